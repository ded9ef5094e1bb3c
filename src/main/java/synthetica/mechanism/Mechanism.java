package synthetica.mechanism;

import com.jogamp.opengl.util.gl2.GLUT;

import java.io.Serializable;
import java.util.ArrayList;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;
import javax.vecmath.Matrix4d;

import synthetica.kinemath.MathFunctions;
import synthetica.kinemath.SquareMatrix4d;

/**
 * class Mechanism
 * <p> A class describes serial-chain mechanisms in the form of base + links + gripper.
 * <p>
 * 
 */
public abstract class Mechanism extends MathFunctions implements Drawable, Cloneable, Serializable {

	/** The name of the class of serial-chain mechanism. */
	String      m_name = "GeneralMech";

	/** The geometric object, the base that the mechanism sits on. */
	GeometricObject m_base;

	/** The gripper of the mechanism. */
	Gripper m_gripper;

	//************************
	// Constructors
	//************************
	/**
	 * Create a default Mechanism.
	 */
	public Mechanism(){
		m_base= new GeometricObject();
		m_gripper= new Gripper();
	}

	/**
	 * Create a copy of another Mechanism.
	 * @param aMechanism the copied mechanism
	 */
	public Mechanism(Mechanism aMechanism){
		// The copy constructor builds new base and gripper objects, so changing the copy does not
		// alter aMechanism; the name is not copied and stays at its default.
		m_base = new GeometricObject(aMechanism.m_base);
		m_gripper = new Gripper(aMechanism.m_gripper);
	}

	/**
	 * Build a serial-chain mechanism from a GeometricObject and a Gripper.
	 * @param aBase reference to the base
	 * @param aGripper reference to the gripper
	 */
	public Mechanism(GeometricObject aBase, Gripper aGripper){
		// Base and gripper are copied in, not kept by reference, so later changes to the arguments
		// do not reach this mechanism.
		m_base = new GeometricObject(aBase);
		m_gripper = new Gripper(aGripper);
	}

	/**
	 * Build a serial-chain mechanism from a base Matrix4d and a gripper Matrix4d
	 * @param aBase
	 * @param aGripper
	 */
	public Mechanism(Matrix4d aBase, Matrix4d aGripper){
		m_base = new GeometricObject(aBase);
		m_gripper = new Gripper(aGripper);
	}

	/**
	 * Set the name of the mechanism
	 * @param name name of the mechanism
	 */
	public void setName(String name){
		m_name = name;
	}

	public void setBase(Matrix4d aBase){
		m_base.setPose(aBase);
	}
	public void transformBase(Matrix4d m){
	  // Post-multiplies in place, so m is applied in the base's own frame: pose = pose * m.
	  m_base.m_pose.mul(m_base.m_pose, m);
	}
	public void setGripper(Matrix4d aGripper){
		m_gripper.setPose(aGripper);
	}

	public void setBaseGripperPoseOnly(GeometricObject aBase, Gripper aGripper)
  {
    // Only the poses are taken from the arguments; materials and other attributes of the current
    // base and gripper are left as they are.
    m_base.setPose(aBase.m_pose);
    m_gripper.setPose(aGripper.m_pose);
  }
	
	/**
	 * Set the values of the base and gripper. Does not copy other attributes.
	 * @param aBase
	 * @param aGripper
	 */
	public void setBaseGripper(Matrix4d aBase, Matrix4d aGripper)
	{
		m_base.setPose(aBase);
		m_gripper.setPose(aGripper);
	}

	/**
	 * Get the values of the base and gripper. Does not copy other attributes.
	 * @param aBase
	 * @param aGripper
	 */
	public void getBaseGripper(Matrix4d aBase, Matrix4d aGripper)
	{
		m_base.getPose(aBase);
		m_gripper.getPose(aGripper);
	}
	/**
	 * gets the name of the mechanism
	 * @return name
	 */
	public String getName(){
		return m_name;
	}

	/**
	 * gets the gripper of the mechanism
	 * @return gripper
	 */
	public Gripper getGripperRef(){
		// Returns the live gripper, not a copy; changes through it alter this mechanism.
		return m_gripper;
	}

	/**
	 * gets the base of the mechanism
	 * @return base
	 */
	public GeometricObject getBaseRef(){
		// Returns the live base, not a copy; changes through it alter this mechanism.
		return m_base;
	}

	/**
	 * gets the base matrix of the mechanism
	 * @param base matrix4d receiving the base pose
	 */
	public void getBase(Matrix4d base){
		m_base.getPose(base);
	}

	/**
	 * gets the gripper location of the mechanism
	 * @param gripper matrix4d receiving the gripper pose
	 */
	public void getGripper(Matrix4d gripper){
		m_gripper.getPose(gripper);
	}

	/**
	 * Get the number of degrees-of-freedom of this mechanism.
	 * @return the DOF
	 */
	public abstract int getDOF();

	/**
	 * Get the number of joints' DOF
	 * @return the number of Joint DOF
	 */
	public abstract int getNumJointVars();

	/**
	 * Create a String representation of this mechanism.
	 * @return String representation of this mechanism.
	 */
	@Override
	public String toString(){
		String description=m_base.toString()+m_gripper.toString();
		return description;
	}


  public String getTopology(){
	  return "Generic Mechanism";
  }

  /** Method to get a deep copy of this object.
   * 
   * @return a deep copy of this object.
   */
	@Override
	public Object clone(){
		try {
			// The superclass clone copies the references, so base and gripper are cloned again
			// here to keep the copy from sharing them.
			Mechanism cloned = (Mechanism) super.clone();
			cloned.m_base = (GeometricObject) m_base.clone();
			cloned.m_gripper = (Gripper) m_gripper.clone();
			return cloned;
		} catch (CloneNotSupportedException e) {
			// Returns null instead of throwing if cloning is refused, so callers must check the
			// result.
			return null;
		}
	}

	/** 
	 * Applies the base pose to the current OpenGl matrix when it differs
	 * from the identity.
	 *
	 * @param gl	OpenGl object that is an interface to the graphics hardware 
	 * @param glj	the OpenGl context
	 * @param glu	OpenGl object that is an interface to the graphics hardware 
	 * @param glut	OpenGl object that is an interface to the graphics hardware 
	 * @param qobj	GLUqudric object used to draw the OpenGl primitives 
	 * @param flag	drawing flag
	 */
	public void draw(GL2 gl, GLContext glj, GLU glu, GLUT glut, GLUquadric qobj, int flag){
		// Skips the matrix multiply when the base pose is within 1E-8 of identity, because it
		// would not change the result.
		if (!m_base.m_pose.epsilonEquals(ID4, 1E-8)) {
			// The pose is dumped into a flat array to pass to glMultMatrixd, which expects
			// column-major order.
			double[] array = SquareMatrix4d.dumpToThisArray(m_base.m_pose);
			gl.glMultMatrixd(array, 0);
		}
	}
	
	public void computeFrames(ArrayList matrixData, ArrayList jointVarData){

	}
}
