package synthetica.mechanism;

import com.jogamp.opengl.util.gl2.GLUT;

import java.io.Serializable;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;
import javax.vecmath.Matrix4d;

import synthetica.glprimitives.GeometricPrimitives;
import synthetica.glprimitives.Material;

	public class Gripper extends GeometricObject implements Cloneable, Drawable, Serializable {
		/**
		 * 
			+-------------------------------------------------------------------+
			| Scale of the gripper, relative to the mechanism                   |
			+-------------------------------------------------------------------+
		 */
		private double scale = 1.0;
		/**
		 * Bit flags stored in m_drawFlag; each setter changes only its own bit, so other draw
		 * flags survive.
		 */
		public static final int GRIPPER_ON = 2;
		public static final int GRIPPER_SHADE = 4;
		
		/**
		 * Every constructor turns the gripper on and shaded with a silver material, so a new
		 * gripper is visible by default.
		 */
		public Gripper() {
			super();
			matProperty = Material.getMaterialFromLibrary("silver");
			setGripperOnOff(true);
			setGripperShaded(true);
		}
		public Gripper(Matrix4d Pose, int ID){
			super(Pose, ID);
			matProperty = Material.getMaterialFromLibrary("silver");
			setGripperOnOff(true);
			setGripperShaded(true);
		}
		public Gripper(Matrix4d Pose) {
			super(Pose);
			matProperty = Material.getMaterialFromLibrary("silver");
			setGripperOnOff(true);
			setGripperShaded(true);
		}
		public Gripper(Gripper aObject){
			super();
			matProperty = Material.getMaterialFromLibrary("silver");
			setGripperOnOff(true);
			setGripperShaded(true);
			// setAll runs last so the copied object's state overrides the defaults set just above.
			super.setAll(aObject);
			scale = aObject.scale;
			setGripperOnOff(aObject.isGripperOn());
			setGripperShaded(aObject.isGripperShaded());
		}	
	
		public boolean isGripperOn(){ return (m_drawFlag & GRIPPER_ON) != 0; }
		public boolean isGripperShaded(){ return (m_drawFlag & GRIPPER_SHADE) != 0; }
		
		/**
		 * Set the scale, which affects how big the drawn gripper is relative to 
		 * the mechanism.
		 * 
		 * @param newScale
		 */
		public void setScale(double newScale) { scale = newScale; }
		public double getScale() { return scale; }
		
		/**
		 * Only the base clone is used; scale is a primitive and is copied by that clone.
		 */
		public Object clone() {
			Gripper cloned;
			cloned = (Gripper)super.clone();
			return cloned;
		}
		
		
		
		/**
		 * Turn the gripper on or off, this has influence on the drawing operation.
		 * 
		 * @param on True - The gripper is drawn
		 * 		  False - The gripper is not drawn.
		 */
		public void setGripperOnOff(boolean on){
			if (on) m_drawFlag |= GRIPPER_ON;
			else 	m_drawFlag &= ~GRIPPER_ON;
		}
		/**
		 * Set if the gripper is shaded or not.
		 * @param on True - The gripper is shaded, False - The gripper is drawn as wireframe.
		 */
		public void setGripperShaded(boolean on){
			if (on) m_drawFlag |= GRIPPER_SHADE;
			else 	m_drawFlag &= ~GRIPPER_SHADE;
		}
		

		@Override
		public void draw(GL2 gl, GLContext glj, GLU glu, GLUT glut, GLUquadric qobj, int flag) {
			super.draw(gl, glj, glu, glut, qobj, flag);
			// A loaded model has already been drawn by the base class, so the built-in gripper
			// shape is skipped.
			if (m_model != null) return;
			if (isGripperOn()){
				// Pushing these attribute bits lets the material and colour changes below be
				// undone by the matching pop, so later objects are not tinted by the gripper.
				gl.glPushAttrib(GL2.GL_CURRENT_BIT | GL2.GL_LIGHTING_BIT | GL2.GL_TEXTURE_BIT);
					if (matProperty != null) matProperty.setProperty(7681);
					// Wireframe mode is set only when unshaded; the fill mode is reset to filled
					// polygons before the pop because polygon mode is not part of the pushed bits.
					if (!isGripperShaded()) gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_LINE);
					gl.glPushMatrix();
					// Final size is the per-gripper scale times the shared global scale; for
					// example 0.5 times 2.0 draws at 1.0.
					GeometricPrimitives.drawGripper((float)scale * GeometricPrimitives.scaleAllGeo);
					gl.glPopMatrix();
					gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL); // restore to filled polygons
				gl.glPopAttrib();
			}
		}
		
	}
