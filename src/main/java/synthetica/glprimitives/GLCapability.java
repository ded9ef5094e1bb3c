package synthetica.glprimitives;

import com.jogamp.opengl.util.gl2.GLUT;
import com.jogamp.opengl.util.texture.TextureIO;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;

import synthetica.kinemath.MathFunctions;

/**
   Basic OpenGL capabilities
*/

public class GLCapability extends MathFunctions {
  /**
   * Multiplying degrees by this converts to radians; 180 degrees gives about 3.14159.
   */
  public final static float DegToArc = (float)(Math.PI/180.0);
  public final static float ArcToDeg = (float)(180.0/Math.PI);

  /**
   * Tessellation counts for quadric shapes: 36 slices gives 10 degrees per slice around the axis.
   */
  public static final int slices = 36, stacks = 1;
  public static GL2 gl;
  public static GLU glu;
  public static GLUT glut;
  public static GLUquadric qobj;
  public static TextureIO texLoader;

/**
   setGLCapability(GL2 glOriginal, GLU gluOriginal,
                   GLUT glutOriginal, GLUquadric qobjOriginal,
                   TextureIO texLoaderOriginal)

   setup capability defined in this class

   @param glOriginal: GL2 object
   @param gluOriginal: GLU object
   @param glutOriginal: GLUT object
   @param qobjOriginal: GLUquadric object
   @param texLoaderOriginal: TextureIO object for texture mapping
*/
  public static void setGLCapability(GL2 glOriginal, GLU gluOriginal,
                                     GLUT glutOriginal, GLUquadric qobjOriginal,
                                     TextureIO texLoaderOriginal) {
    // These static handles are shared by every subclass and must be set before any GL drawing or
    // material update, or those calls dereference null.
    gl = glOriginal;
    glu = gluOriginal;
    glut = glutOriginal;
    qobj = qobjOriginal;
    texLoader = texLoaderOriginal;
  }

}
