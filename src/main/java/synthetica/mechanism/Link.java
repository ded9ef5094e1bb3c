package synthetica.mechanism;

import com.jogamp.opengl.util.gl2.GLUT;

import java.io.Serializable;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import synthetica.glprimitives.GeometricPrimitives;
import synthetica.glprimitives.Material;
import synthetica.glprimitives.MaterialProperty;

/**
 * class Link
 * <p>
 * A class that models a kinematic link between two joints.
 * <p>
 * 
 */
public class Link extends GeometricObject implements Cloneable, Drawable,
		Serializable {

	/**
	 * Implementation using OpenGl primitives to realise drawable and pickable
	 * shapes of link.
	 */

	/** length of the link. */
	double m_length = 0.5;

	/** twist angle (radians) of the link. */
	double m_twist = 0.0;

	// Joint Status should be 4 bit integer
	private static final int LINK_PREV_JOINT_TYPE = 0xF;

	/**
	 * The next joint's type sits in bits 4-7 of the draw flag; it is shifted down by 4 after
	 * masking, so 0x41 gives next type 4 and previous type 1.
	 */
	private static final int LINK_NEXT_JOINT_TYPE = 0xF0;

	/**
	 * Create a default Link object with 0.5 length and 0.0 twist angle.
	 * 
	 */
	public Link() {
		matProperty = Material.getMaterialFromLibrary("gold");
		m_length = 0.5;
		m_twist = 0.0;
	}

	/**
	 * Create a Link object with the given length and twist angle.
	 * 
	 * @param Length
	 *            length (m) of the link.
	 * @param Twist
	 *            twist angle (radians) of the link.
	 */
	public Link(double Length, double Twist) {
		matProperty = Material.getMaterialFromLibrary("gold");
		setAll(Length, Twist);
	}

	/**
	 * Construct a Link object with aLink's dimensions.
	 * 
	 * @param aLink
	 *            the Link which the new Link object is based on.
	 */
	public Link(Link aLink) {
		matProperty = Material.getMaterialFromLibrary("gold");
		super.setAll(aLink);
		setAll(aLink.getLength(), aLink.getTwist());
	}

	/**
	 * Set the length of this Link.
	 * 
	 * @param Length
	 *            length (m) of the link.
	 */
	public void setLength(double Length) {
		m_length = Length;
	}

	/**
	 * Get the length of this Link
	 * 
	 * @return the length of this Link.
	 */
	public double getLength() {
		return m_length;
	}

	/**
	 * Set the twist angle of this Link.
	 * 
	 * @param Twist
	 *            twist angle (radians) of the link.
	 */
	public void setTwist(double Twist) {
		m_twist = Twist;
	}

	/**
	 * Get the twist angle of this Link
	 * 
	 * @return the twist angle of this Link.
	 */
	public double getTwist() {
		return m_twist;
	}

	/** Set the Link to have the same values as aLink.
	 * 
	 * @param aLink
	 *            Link object with the values set to this object
	 */
	public void setAll(Link aLink) {
		super.setAll(aLink);
		setAll(aLink.m_length, aLink.m_twist);
	}
	public void setAllData(Link aLink){
    super.setAllData(aLink);
    setAll(aLink.m_length, aLink.m_twist);
	}

	/**
	 * Set the length and twist angle of this Link.
	 * 
	 * @param Length
	 *            length (m) of the link.
	 * @param Twist
	 *            twist angle (radians) of the link.
	 */
	public void setAll(double Length, double Twist) {
		setLength(Length);
		setTwist(Twist);
	}

	/**
	 * Compute the 4x4 homogeneous transform that corresponds to the state of
	 * this Link.
	 * 
	 * @param T
	 *            the 4x4 homogeneous transform returned to the caller.
	 */
	public void getTransform(Matrix4d T) {
		// Row-major 4x4: a translation of m_length along x followed by a rotation of m_twist about
		// x. With twist 0 and length 0.5 this is the identity plus 0.5 in the x translation slot.
		double[] m = { 1.0, 0.0, 0.0, m_length, 0.0, cos(m_twist),
				-sin(m_twist), 0.0, 0.0, sin(m_twist), cos(m_twist), 0.0, 0.0,
				0.0, 0.0, 1.0 };

		T.set(m);
	}

	/**
	 * Form a String representation using this Link's length and twist angle.
	 * 
	 * @return a String representation of this Link.
	 */
	@Override
	public String toString() {
		String description;
		description = "[length = " + m_length + "\t twist = "
				+ toDegrees(m_twist) + " (deg)]\n";
		return description;
	}

	/**
	 * Create a copy of the current Link object.
	 * 
	 * @return the copied Link clone of this Link.
	 */
	@Override
	public Object clone() {
		// Shallow copy from the superclass clone; the two double fields are copied by value, so
		// length and twist are independent in the copy.
		Link cloned = (Link) super.clone();
		return cloned;
	}

	@Override
	public void setMaterialProperty(MaterialProperty mat) {
		// A null material is ignored, so the current material stays in place and draw always has
		// one to apply.
		if (mat != null) {
			this.matProperty = mat;
		}
	}

	/**
	 * Draw the link using OpenGl primitive modeling functions
	 * 
	 * @param gl
	 *            OpenGl object that is an interface to the graphics hardware.
	 * @param glj
	 *            the OpenGl context.
	 * @param glu
	 *            OpenGl object that is an interface to the graphics hardware.
	 * @param glut
	 *            OpenGl object that is an interface to the graphics hardware.
	 * @param qobj
	 *            GLUqudric object used to draw the OpenGl primitives.
	 * @param flag
	 *            0x000F Previous link joint type 0x00F0 Next link joint type
	 * 
	 */
	@Override
	public void draw(GL2 gl, GLContext glj, GLU glu, GLUT glut,
			GLUquadric qobj, int flag) {
		double radius = GeometricPrimitives.radiusCyl;
		gl.glPushMatrix();
		// The superclass draw runs between a push and pop, so its transforms do not leak into the
		// joint geometry drawn below.
		super.draw(gl, glj, glu, glut, qobj, 1);
		gl.glPopMatrix();
		// Low nibble of the flag selects the previous joint shape; 15 means no previous joint and
		// draws a plain centred box.
		int prevJointType = flag & LINK_PREV_JOINT_TYPE;
		int nextJointType = (flag & LINK_NEXT_JOINT_TYPE) >>> 4;
		// Colour, lighting and texture state changed by the material is restored by the matching
		// pop after both joints are drawn.
		gl.glPushAttrib(GL2.GL_CURRENT_BIT | GL2.GL_LIGHTING_BIT
				| GL2.GL_TEXTURE_BIT);
		if (matProperty != null) {
			matProperty.setProperty(GL2.GL_REPLACE);
		}
		// Draw prev joint
		gl.glPushMatrix();
		switch (prevJointType) {
		case 0:
			// LINK_PREV_JOINT_REVOLUTE:
			GeometricPrimitives.drawJointRPart2(m_length / 2);
			break;
		case 1:
			// LINK_PREV_JOINT_PRISMATIC:
			gl.glPushMatrix();
			GeometricPrimitives.drawJointPPart1(m_length * 1.4);
			GeometricPrimitives.drawOffsetBoxYZ(m_length * 0.5, 2 * radius, 3
					* radius);
			gl.glPopMatrix();
			break;
		case 4:
			gl.glPushMatrix();
			GeometricPrimitives.drawCyl2Points(new Vector3d(0, 0, -2 * radius),
					new Vector3d(0, 0, 2 * radius), 2 * radius);
			GeometricPrimitives.drawOffsetBoxYZ(m_length * 0.5, 2 * radius, 3
					* radius);
			gl.glPopMatrix();
			break;
		case 15:
			// LINK_PREV_JOINT_NONE:
			GeometricPrimitives.drawCenterBox(3 * radius, 3 * radius, 3
					* radius);
			break;
		default:
			break;
		}
		// Joint geometry for the next joint is placed at the link's midpoint after the twist,
		// inside the outer push so this move is undone before the final transform.
		gl.glTranslated(m_length / 2, 0.0, 0.0); // Draw next joint
		gl.glRotated(toDegrees(m_twist), 1, 0.0, 0.0);
		switch (nextJointType) {
		case 0:
			// LINK_NEXT_JOINT_REVOLUTE:
			gl.glPushMatrix();
			// Type 0 draws nothing for the next joint.
			gl.glPopMatrix();
			break;
		case 1:
			// LINK_NEXT_JOINT_PRISMATIC:
			gl.glPushMatrix();
			GeometricPrimitives.drawOffsetBoxYZ(m_length * 0.5, 2 * radius, 3
					* radius);
			gl.glTranslated(m_length * 0.5, 0.0, 0.0);
			GeometricPrimitives.drawJointPPart1(m_length * 0.4);
			gl.glPopMatrix();
			break;
		case 4:
			gl.glPushMatrix();
			// sign is the sign of the length, so the geometry points the same way
			// for negative lengths; a zero length is treated as positive.
			double sign = m_length < 0 ? -1.0 : 1.0;
			gl.glTranslated(
					-sign * 2 * radius,
					0.0,
					0.0);
			GeometricPrimitives.drawOffsetBoxYZ(m_length * .5 + sign
					* 3 * radius, 4 * radius, 4 * radius);
			GeometricPrimitives.drawCyl2Points(new Vector3d(m_length * .5
					+ sign * 2 * radius, 0,
					-2 * radius), new Vector3d(m_length * .5 + sign
					* 2 * radius, 0, 2 * radius),
					2 * radius);
			gl.glPopMatrix();
			break;
		default:
			break;
		}
		gl.glPopMatrix();
		gl.glPopAttrib();
		// After the pops, the same twist and length as getTransform are applied to the current
		// matrix so the next drawn element starts at this link's far end; rotating before
		// translating along x gives the same result as the matrix order because both act about x.
		gl.glRotated(toDegrees(m_twist), 1, 0.0, 0.0);
		gl.glTranslated(m_length, 0.0, 0.0);
	}
}
