/*
 * Models a revolute joint whose variable is a rotation about z, combined with a fixed translation
 * along z held in m_offset. The angle variable is aliased from m_vars[0]. forwardK builds the
 * matrix from both, inverseK recovers the angle, and gotoMatrix applies that angle and checks the
 * result; draw is empty.
 */
package synthetica.mechanism;

import com.jogamp.opengl.util.gl2.GLUT;

import java.io.Serializable;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;
import javax.vecmath.Matrix4d;

	public class JointR extends Joint implements ForwardKinematics, InverseKinematics, Cloneable, Drawable, Serializable {
		/**
		 * Fixed z translation, not a joint variable; setAll, clone and setDHParam carry it over.
		 */
		double m_offset = 0.0;
		JointVar m_angle = null;
		
		public JointR(){
			super(JOINT_REVOLUTE);
			m_angle = m_vars[0];
			// A new revolute joint starts active.
			m_angle.setPassive(false);
		}
		// Constructors
		public JointR(double jointValue, boolean Passive) {
			this();
			setJointValue(jointValue);
			m_angle.setPassive(Passive);
		}
		public JointR(double jointValue) {
			this(jointValue, false);
		}
		/**
		 * The offset comes first and the joint value second, unlike the one-argument form.
		 */
		public JointR(double Offset, double jointValue){
			this(jointValue, false);
			m_offset = Offset;
		}
		
		public void setJointValue(double Value) { m_angle.setValue(Value); }
		public void setPassive(boolean Passive) { m_angle.setPassive(Passive); }
		public double getJointValue(){ return m_angle.getValue(); }
		public int getDOF(){ return 1; }
		public double getOffset(){ return m_offset; }
		public void setOffset(double offset){ m_offset = offset; }
		public boolean isPassive(){ return m_angle.isPassive();}
		public void setAll(Joint aJoint){
			super.setAll(aJoint);
			// The offset is taken from aJoint even when the types differ; a base Joint supplies 0.
			m_offset = aJoint.getOffset();
		}		
		/******************************************************************************************
		 * 						SCHEME ROUTINES
		 ******************************************************************************************/
		public int getNumInternalLink(){ return 0; }
		
		
		/******************************************************************************************
		 * 				DENAVIT-HARTENBERG PARAMETERS
		 ******************************************************************************************/
		public int getDHParam(double[][] DHtable, int rowStart, int colStart) {
			DHtable[rowStart][colStart + 0] = m_offset;
			DHtable[rowStart][colStart + 1] = m_angle.getValue();
			return 0;
		}
		public void setDHParam(double[][] DHtable, int rowStart, int colStart) {
			// Only the offset column is read back; the angle stays under the joint variable.
			m_offset = DHtable[rowStart][colStart + 0];
		}
		public String getName(){
			String name = JOINT_NAMES[m_type];
			if (isPassive()) name = name.toLowerCase();
			return name;
		}
	
		public Object clone() {
			JointR cloned;

			cloned = (JointR)super.clone();
			// Re-points the alias at the clone's own variable; without this the clone would drive
			// this joint's angle.
			cloned.m_angle = cloned.m_vars[0];
			cloned.m_offset = m_offset;
			return cloned;
		}
		public String toString(){
			return super.toString() + "Offset\t= " + m_offset + "\n";
		}

		public Matrix4d getTransform(int i){
			Matrix4d m = new Matrix4d();
			forwardK(m);
			if (i == 0)
				return m;
			else
				return null;
		}
		/**
		 * Get transform from the next index to the start index
		 * @param mm
		 * @param start
		 */
		public void getAllTransform(Matrix4d[] mm, int start){
			if (mm.length >= start + getDOF())
				forwardK(mm[start + 0]);
		}
		public void getAllTransform(Matrix4d[] mm){ getAllTransform(mm, 0); }
		
		public void forwardK(Matrix4d T) {
			double angle = getJointValue();
			double offset = getOffset();
			T.setRow(0, cos(angle), -sin(angle), 0, 0);
			T.setRow(1, sin(angle), cos(angle), 0, 0);
			T.setRow(2, 0, 0, 1, offset);
			T.setRow(3, 0, 0, 0, 1);
		}
		public void forwardK(Matrix4d[] T) {
			forwardK(T[0]);
		}
		
		public boolean gotoMatrix(Matrix4d T){
			double[][] th = inverseK(T);
			m_angle.setValue(th[0][0]);
			Matrix4d m = new Matrix4d();
			forwardK(m);
			// The offset is not solved for, so a T whose z translation differs from m_offset, or
			// that tilts out of the xy plane, returns false even though the new angle stays
			// applied.
			return m.epsilonEquals(T, 1e-10);
		}
		
		public double[][] inverseK(Matrix4d T){
			double[][] th = {{0}};
			// In the rows forwardK writes, m10 is the sine and m11 the cosine of the angle, so
			// angle 0.5 gives atan2(sin 0.5, cos 0.5) = 0.5; results lie between -PI and PI.
			th[0][0] = atan2(T.m10, T.m11);
			return th;
		}
		
		public void draw(GL2 gl, GLContext glj, GLU glu,
				GLUT glut, GLUquadric qobj, int flag) {
			
		}
	}
