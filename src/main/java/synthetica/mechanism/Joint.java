/*
 * Holds a joint's type code and its array of JointVar variables, and serves as the fallback for
 * joint types that have no subclass of their own. The kinematic, angle, offset and
 * Denavit-Hartenberg methods here return identity, zero, -1 or null, or do nothing; the subclasses
 * built by newJoint override them. Subclasses keep fields that alias entries of m_vars, so any
 * code that replaces that array or clones it must re-point those fields. min, cos, sin and atan2
 * come from the inherited MathFunctions.
 */
package synthetica.mechanism;

import java.io.Serializable;

import javax.vecmath.Matrix4d;

import synthetica.kinemath.MathFunctions;

	/**
	 * +-----------------------------------------------------------------------+
	 * | Joint type package.                                                   |
	 * |                                                                       |
	 * | This class stores the information of a joint structure.               |
	 * | The individual types of joint is implemental in the specific subclass |
	 * | and this class is intended as a last resort type structure in case    |
	 * | there is no specialized joint structure                               |
	 * +-----------------------------------------------------------------------+
	 * 
	 *
	 */
	public class Joint extends MathFunctions implements Cloneable, ForwardKinematics, InverseKinematics, Serializable {
		
		/*******************************
		 * Type of joints
		 *******************************/
		public static final int JOINT_REVOLUTE = 0, JOINT_PRISMATIC = 1, JOINT_HELICAL = 2, 
							   JOINT_UNIVERSAL = 3, JOINT_CYLINDRIC = 4, JOINT_SPHERICAL = 5, 
							   JOINT_UNKOWN = 6, JOINT_NOTAJOINT = 15;
		/**
		 * Names of the joints, should match the indeces above.
		 */
		public static final String[] JOINT_NAMES 	 = {"R","P","H","T","C","S", "N", "U"};
		public static final String[] JOINT_FULL_NAMES= {"Revolute", "Prismatic", "Helical", "Universal", "Cylinder", "Spherical", "Not a joint", "Unkown Joint"};
		/**
		 * Type code, one of the JOINT_ constants; it drives getDOF, getName and which variables
		 * the int constructor creates.
		 */
		int m_type = JOINT_REVOLUTE;
		/**
		 * One JointVar per degree of freedom of the type; subclasses read and write these entries
		 * through their own aliasing fields.
		 */
		JointVar[] m_vars;
		
		public Joint(){
			// The no-argument form builds a revolute joint with one variable.
			this(JOINT_REVOLUTE);
		}
		public Joint(JointVar[] Variables, int Type){
			m_type = Type;
			// Each variable passed in is copied into a new JointVar, so the caller's objects are
			// not the ones this joint holds.
			m_vars = new JointVar[Variables.length];
			for (int i = 0; i < m_vars.length; i++){
				m_vars[i] = new JointVar(Variables[i]);
			}
		}
		public Joint(JointVar Variable, int Type){
			m_type = Type;
			m_vars = new JointVar[1];
			m_vars[0] = new JointVar(Variable);
		}
		public Joint(int Type){
			m_type = Type;
			// A type without a case here, such as JOINT_UNKOWN, leaves m_vars null.
			switch(m_type){
			case JOINT_REVOLUTE:
				m_vars = new JointVar[1];
				m_vars[0] = new JointVar(1);
				break;
			case JOINT_PRISMATIC:
				m_vars = new JointVar[1];
				m_vars[0] = new JointVar(2);
				break;
			case JOINT_HELICAL:
				m_vars = new JointVar[1];
				m_vars[0] = new JointVar(0);
				break;
			case JOINT_UNIVERSAL:
				m_vars = new JointVar[2];
				m_vars[0] = new JointVar(1);
				m_vars[1] = new JointVar(1);
				break;
			case JOINT_CYLINDRIC:
				m_vars = new JointVar[2];
				m_vars[0] = new JointVar(1);
				m_vars[1] = new JointVar(2);
				break;
			case JOINT_SPHERICAL:
				// A spherical joint gets three variables; the middle one is built with a second
				// constructor argument of PI/4.
				m_vars = new JointVar[3];
				m_vars[0] = new JointVar(1);
				m_vars[1] = new JointVar(1, Math.PI / 4);
				m_vars[2] = new JointVar(1);
				break;
			}
		}
		public void setPassive(boolean[] Passive){
			// Only the first min(m_vars.length, Passive.length) variables change; surplus flags or
			// surplus variables are left as they are.
			for (int i = 0; i < min(m_vars.length, Passive.length); i++){
				m_vars[i].setPassive(Passive[i]);
			}
		}
		public void setPassive(boolean Passive){
			// Builds a flag array the length of m_vars with every entry set to the same value,
			// then reuses the array form.
			boolean[] pass = new boolean[m_vars.length];
			for (int i = 0; i < m_vars.length; i++){
				pass[i] = Passive;
			}
			setPassive(pass);
		}
		public void setJointVars(JointVar[] Variables){
			// With equal lengths the existing JointVar objects are overwritten in place, so
			// subclass fields aliasing them stay valid; with different lengths a new array of
			// copies replaces m_vars and those aliases keep pointing at the old objects.
			if (m_vars.length == Variables.length){
				for (int i = 0; i < min(m_vars.length, Variables.length); i++){
					m_vars[i].setAll(Variables[i]);
				}
			}
			else{
				m_vars = new JointVar[Variables.length];
				for (int i = 0; i < min(m_vars.length, Variables.length); i++){
					m_vars[i] = new JointVar(Variables[i]);
				}
			}
		}
		public void setJointValues(double[] Values){
			// Values beyond the number of variables are ignored; with fewer values the remaining
			// variables keep their old values.
			for (int i = 0; i < min(m_vars.length, Values.length); i++){
				m_vars[i].setValue(Values[i]);
			}
		}
		public void setType(int Type) { m_type = Type; }
		public void setAll(Joint aJoint){
			// Variables are copied only when both joints share a type; with differing types this
			// method changes nothing.
			if (aJoint.getType() == m_type) {
				setJointVars(aJoint.getJointVars());
			}
		}
		
		/*********************
		 * Joint access methods 
		 *********************/
		public void setAngle(double aAngle) { return; }
		/**
		 * The base access methods return 0 or do nothing; subclasses that have an angle or offset
		 * override them.
		 */
		public double getAngle() { return 0; }
		public void setOffset(double aOffset) { return; }
		public double getOffset() { return 0; }
		public double getJointValue() { return 0; }
		public int getType() { return m_type; }
		public String getName() {return JOINT_NAMES[m_type];}
		public void getJointVars(JointVar[] Variables){
			// Copies into caller-supplied JointVar objects, filling at most the shorter of the two
			// arrays.
			for (int i = 0; i < min(m_vars.length, Variables.length); i++){
				Variables[i].setAll(m_vars[i]);
			}
		}
		public JointVar[] getCopiedJointVars(){
			// Returns independent copies, unlike getJointVars(), which hands out the live internal
			// array whose changes act on this joint.
			JointVar[] Variables = new JointVar[m_vars.length];
			for (int i = 0; i < Variables.length; i++){
				Variables[i] = new JointVar(m_vars[i]);
			}
			return Variables;
		}
		public JointVar[] getJointVars(){
			return m_vars;
		}
		public JointVar getJointVar(int i){
			// Indices at or past the end give null; a negative index throws
			// ArrayIndexOutOfBoundsException.
			if (i < m_vars.length)
				return m_vars[i];
			else
				return null;
		}
		public void getJointValues(double[] Values){
			for (int i = 0; i < min(m_vars.length, Values.length); i++){
				Values[i] = m_vars[i].getValue();
			}
		}
		public double[] getJointValues(){
			double[] Values = new double[m_vars.length];
			getJointValues(Values);
			return Values;
		}
		
		public int getNumInternalLink(){ return 0; }
		public Link getInternalLinkRef(int indexLink){ return null; }
		public Object clone() {
			Joint cloned;
			int i;
			try{
				// super.clone copies only the reference to m_vars, so a fresh array of cloned
				// JointVars is built to keep the clone's variables apart from this joint's.
				cloned = (Joint)super.clone();
				cloned.m_vars = new JointVar[m_vars.length];
				for (i = 0; i < m_vars.length; i++) cloned.m_vars[i] = (JointVar)m_vars[i].clone();
			} catch(CloneNotSupportedException e){
				// If cloning is refused, the caller receives null.
				cloned = null;
			}
			return cloned;
		}

		
		/******************************
		 * DOF from joint type
		 */
		public int getDOF(){
			int dof = 0;
			// Degrees of freedom follow the type code alone, not the length of m_vars; codes
			// without a case give 0.
			switch (m_type){
				case JOINT_REVOLUTE : 	dof = 1; break;
				case JOINT_PRISMATIC: 	dof = 1; break;
				case JOINT_HELICAL : 	dof = 1; break;
				case JOINT_UNIVERSAL : 	dof = 2; break;
				case JOINT_CYLINDRIC : 	dof = 2; break;
				case JOINT_SPHERICAL : 	dof = 3; break;
				default: dof = 0;
			}
			return dof;
		}
		
		/******************************************************************************************
		 * 						KINEMATICS OF THE JOINT
		 ******************************************************************************************/
		public Matrix4d getTransform(int i) { 
			// The base joint contributes no motion, so its transform for any index is the
			// identity.
			Matrix4d m = new Matrix4d();
			m.setIdentity();
			return m;
		}
		/**
		 * Get transform from the next index to the start index
		 * @param mm
		 * @param start
		 */
		public void getAllTransform(Matrix4d[] mm, int start) { }
		public void getAllTransform(Matrix4d[] mm) { getAllTransform(mm, 0); }
		
		public void forwardK(Matrix4d T){}
		public void forwardK(Matrix4d[] T) {}
		
		/**
		 * The base gotoMatrix solves nothing and reports success, and the base inverseK returns
		 * null.
		 */
		public boolean gotoMatrix(Matrix4d T){ return true; }
		
		
		public double[][] inverseK(Matrix4d T) { return (double[][])null; }
		
		public String toString(){
			// Example: a revolute joint prints its letter R, followed by one block headed JointVar
			// 1 Information.
			String str = "Joint Type\t= " + JOINT_NAMES[m_type] + "\n";
			for (int i = 0; i < m_vars.length; i++){
				str += "JointVar " + (i + 1) + " Information: " + "\n";
				str += m_vars[i].toString();
			}
			return str;
		}
			
		
		/******************************************************************************************
		 * 				DENAVIT-HARTENBERG PARAMETERS
		 ******************************************************************************************/
		public int getDHParam(double[][] DHtable, int rowStart, int colStart) {return -1; }
		/**
		 * The base setDHParam reads nothing, and the base getDHParam writes nothing and returns
		 * -1.
		 */
		public void setDHParam(double[][] DHtable, int rowStart, int colStart) {}

		/******************************************************************************************
		 * 						SCHEME ROUTINES
		 ******************************************************************************************/
		
		public static Joint newJoint(int Type){
			// Maps a type code to its subclass with default settings; any code without a case, for
			// example JOINT_UNKOWN, returns null.
			Joint returnJoint = null;
			switch(Type){
				case JOINT_REVOLUTE:
					returnJoint = new JointR();
					break;
				case JOINT_PRISMATIC:
					returnJoint = new JointP();
					break;
				case JOINT_HELICAL:
					returnJoint = new JointH();
					break;
				case JOINT_UNIVERSAL:
					returnJoint = new JointT();
					break;
				case JOINT_CYLINDRIC:
					returnJoint = new JointC();
					break;
				case JOINT_SPHERICAL:
					returnJoint = new JointS();
					break;
			}
			return returnJoint;
		}
	
	}
