/*
 * Helical joint stub: forward kinematics leaves the matrix untouched and the only transform is the
 * identity.
 */
package synthetica.mechanism;

import java.io.Serializable;

import javax.vecmath.Matrix4d;

	public class JointH extends synthetica.mechanism.Joint implements ForwardKinematics, InverseKinematics, Serializable {

		public int getDOF(){ return 1; }
		public void forwardK(Matrix4d T){}
		
		public int getNumInternalLink(){ return 0; }
		public Matrix4d getTransform(int i){
			Matrix4d m = new Matrix4d();
			m.setIdentity();
			// Only index 0 exists; other indices give null.
			if (i == 0){
				return m;
			} else {
				return null;
			}
		}

		/**
		 * Get transform from the next index to the start index
		 * @param mm
		 * @param start
		 */
		public void getAllTransform(Matrix4d[] mm, int start){}
		public void getAllTransform(Matrix4d[] mm){ getAllTransform(mm, 0); }
		public void forwardK(Matrix4d[] T) {
			forwardK(T[0]);
		}
		
		/**
		 * This no-argument inverseK is a separate overload; inverseK(Matrix4d) is still the
		 * inherited one that returns null.
		 */
		public void inverseK(){}
	}
