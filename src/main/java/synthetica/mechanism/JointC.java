/*
 * Models a cylindrical joint: a rotation about z by the angle variable combined with a translation
 * along z by the slide variable, both aliased from m_vars and starting passive. forwardK builds
 * that matrix, inverseK reads both values back out of one, and gotoMatrix chains the two to apply
 * a target and check it.
 */
package synthetica.mechanism;

import java.io.Serializable;

import javax.vecmath.Matrix4d;

	public class JointC extends Joint implements ForwardKinematics, InverseKinematics, Serializable {
		JointVar m_angle = null;
		JointVar m_slide = null;
		
		public JointC(){
			super(JOINT_CYLINDRIC);
			m_angle = m_vars[0];
			m_slide = m_vars[1];
			m_angle.setPassive(true);
			m_slide.setPassive(true);
		}
		public JointC(double angle, double translation){
			this();
			setJointValues(angle, translation);
		}
		public JointC(boolean Passive1, boolean Passive2){
			this();
			m_angle.setPassive(Passive1);
			m_slide.setPassive(Passive2);
		}
		public JointC(boolean Passive){
			this(Passive, Passive);
		}
		public void setJointValues(double angle, double translation){
			double[] values = {angle, translation};
			setJointValues(values);
		}
		public double getAngle(){ return m_angle.getValue(); }
		public double getSlide(){ return m_slide.getValue(); }
		public void setPassive(boolean Passive1, boolean Passive2){
			m_angle.setPassive(Passive1);
			m_slide.setPassive(Passive2);
		}
		public void setPassive(boolean Passive){
			setPassive(Passive, Passive);
		}
		public int getDOF(){ return 2; }
		public int getDHParam(double[][] DHtable, int rowStart, int colStart) {
			// Writes slide, then angle, into adjacent columns of the row.
			DHtable[rowStart][colStart + 0] = m_slide.getValue();
			DHtable[rowStart][colStart + 1] = m_angle.getValue();
			return 2;
		}
		public void setDHParam(double[][] DHtable, int rowStart, int colStart){
			
		}
		public Object clone() {
			JointC cloned;
			cloned = (JointC)super.clone();
			// The cloned array holds new JointVars, so both aliases are re-pointed; otherwise the
			// clone would move this joint's variables.
			cloned.m_angle = cloned.m_vars[0];
			cloned.m_slide = cloned.m_vars[1];
			return cloned;
		}
		public void forwardK(Matrix4d T){
			double angle = m_angle.getValue();
			double slide = m_slide.getValue();
			T.setRow(0, cos(angle), -sin(angle), 0, 0);
			T.setRow(1, sin(angle), cos(angle), 0, 0);
			T.setRow(2, 0, 0, 1, slide);
			T.setRow(3, 0, 0, 0, 1);
		}
		public int getNumInternalLink(){ return 0; }
		public Matrix4d getTransform(int i){
			double angle = m_angle.getValue();
			double slide = m_slide.getValue();
			Matrix4d m = new Matrix4d();
			m.setIdentity();
			// Index 0 is the rotation alone and index 1 the rotation plus slide; other indices
			// give null.
			if (i == 0){
				m.rotZ(angle);
			} else if (i == 1){
				forwardK(m);
			} else {
				m = null;
			}
			return m;
			
		}

		/**
		 * Get transform from the next index to the start index
		 * @param mm
		 * @param start
		 */ 
		public void getAllTransform(Matrix4d[] mm, int start){
			// mm[start] and mm[start+1] must already exist; rotZ overwrites the whole first
			// matrix, and the second is a copy of it with the z translation set to the slide. An
			// array that is too short is left unchanged.
			if (mm.length >= start + getDOF()){
				double angle = m_angle.getValue();
				double slide = m_slide.getValue();
				mm[start + 0].rotZ(angle);
				mm[start + 1].set(mm[start + 0]); mm[start + 1].m23 = slide;
			}
		}
		public void getAllTransform(Matrix4d[] mm){ getAllTransform(mm, 0); }
		public void forwardK(Matrix4d[] T) {
			forwardK(T[0]);
		}
		
		public boolean gotoMatrix(Matrix4d T){
			double[][] values = inverseK(T);
			// Values are stored before the check, so they stay applied even when it fails; the
			// result is true only if T is a z rotation with a z translation, within 1e-10 per
			// element.
			m_angle.setValue(values[0][0]);
			m_slide.setValue(values[0][1]);
			Matrix4d m = new Matrix4d();
			forwardK(m);
			return m.epsilonEquals(T, 1e-10);
		}
		public double[][] inverseK(Matrix4d T){
			double[][] values = {{0, 0}};
			// Example: angle PI/2 gives m10 = 1 and m00 = 0, and atan2(1, 0) returns PI/2.
			values[0][0] = atan2(T.m10, T.m00);
			values[0][1] = T.m23;
			return values;
		}
	}
