/*
 * Models a prismatic joint whose variable is a translation along z, combined with a fixed rotation
 * about z held in m_angle. forwardK builds that matrix, inverseK reads the translation back out,
 * and gotoMatrix applies it and checks the result.
 */
package synthetica.mechanism;

import java.io.Serializable;

import javax.vecmath.Matrix4d;

	public class JointP extends Joint implements ForwardKinematics, InverseKinematics, Serializable {
		/**
		 * Fixed angle, not a joint variable; setAll, clone and setDHParam carry it over.
		 */
		double m_angle = 0.0;
		JointVar m_offset = null;
		
		public JointP(){
			super(JOINT_PRISMATIC);
			m_offset = m_vars[0];
			// A new prismatic joint starts active.
			m_offset.setPassive(false);
		}
		public JointP(double Value){
			this();
			setJointValue(Value);
		}
		public JointP(double Value, double Angle){
			this(Value);
	 		m_angle = Angle;
		}
		public JointP(double jointValue, boolean Passive) {
			this(jointValue);
			m_offset.setPassive(Passive);
		}
		public void setJointValue(double Value) { m_offset.setValue(Value); }
		public int getDOF(){ return 1; }
		public double getJointValue(){ return m_offset.getValue(); }
		public boolean isPassive(){ return m_offset.isPassive();}
		public double getAngle(){ return m_angle;}
		public void setAngle(double aAngle) { m_angle = aAngle; }
		public void setAll(Joint aJoint){
			super.setAll(aJoint);
			// The angle is taken from aJoint even when the types differ and no variables were
			// copied; a base Joint supplies 0.
			m_angle = aJoint.getAngle();
		}

		public int getDHParam(double[][] DHtable, int rowStart, int colStart) {
			DHtable[rowStart][colStart + 0] = m_offset.getValue();
			DHtable[rowStart][colStart + 1] = m_angle;
			return 1;
		}
		public void setDHParam(double[][] DHtable, int rowStart, int colStart) {
			// Only the angle column is read; the translation stays under the joint variable.
			m_angle = DHtable[rowStart][colStart + 1];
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
		public String getName(){
			String name = JOINT_NAMES[m_type];
			// A passive joint is named p, an active one P.
			if (isPassive()) name = name.toLowerCase();
			return name;
		}
		
		public Object clone() {
			JointP cloned;
			cloned = (JointP)super.clone();
			// Re-points the alias at the clone's own variable, so the clone does not move this
			// joint.
			cloned.m_offset = cloned.m_vars[0];
			cloned.m_angle = m_angle;
			return cloned;
		}
		
		public void forwardK(Matrix4d T) {
			double offset = getJointValue();
			double angle = getAngle();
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
			m_offset.setValue(th[0][0]);
			Matrix4d m = new Matrix4d();
			forwardK(m);
			// The angle is never solved for, so this returns true only if T rotates by the stored
			// angle and matches within 1e-10 per element; the new translation stays applied either
			// way.
			return m.epsilonEquals(T, 1e-10);
		}
		public double[][] inverseK(Matrix4d T){
			double[][] th = {{0}};
			th[0][0] = T.m23;
			return th;
		}
		public String toString(){
			return super.toString() + "Angle\t= " + m_angle + "\n";
		}
		
	}
