package synthetica.mechanism;

import com.jogamp.opengl.util.gl2.GLUT;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;

/** Compact the draw (repaint) action of a kinematical chains.
 * Be noted that this interface depends on computers using the OpenGL package.
 */

public interface Drawable
{
    /** Use OpenGL library to display this kinematical chain.
     * Be noted that this interface depends on computers using the OpenGL package.
     * @param gl GL for drawing primitives
     * @param glj GLContext which handles all OpenGL drawing functions
     * @param glu GLU utility functions for OpenGL applications
     * @param glut GLUT utility toolkit wrapper class for the toolkit
     * @param qobj GLUquadric GLU's instance for rendrering
     * @param flag The code for drawing style, including Lighting on/off,
     */
    public void draw( GL2 gl, GLContext glj, GLU glu, GLUT glut, GLUquadric qobj, int flag );
}
