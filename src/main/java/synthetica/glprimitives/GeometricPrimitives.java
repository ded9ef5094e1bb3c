package synthetica.glprimitives;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;
import javax.vecmath.Vector3d;

import synthetica.kinemath.MathFunctions;
import synthetica.mechanism.Joint;

/**
 * GeometricPrimitives is an <code>altglengine</code> class built on top of
 * <code>jogl</code> that allows to draw typical primitive geometric objects
 * like spheres, cylinders, prisms or rectangular boxes without having to
 * define all the vertices and connectivity of the different geometric
 * elements involved in the definition of these primitive objects.
 * It also provides some useful and commonly used models like grids,
 * coordinate axes and different kinds of robot links.
 */

public class GeometricPrimitives extends GLCapability
{
  /**
   * Scale for all the geometric elements defined in this class.
   */         
  public static double scaleAllGeo = 0.5;
  /**
   * Basic radius for cylinders (and link widths).
   */            
  public static double radiusCyl = scaleAllGeo*0.05;
  /**
   * Sets a new scaling factor for all the geometric elements. The scale is
   * given by a multiplicative factor to the current scale and changes the
   * basic value scaleAllGeo and the basic radius value for cylinders.
   *
   * @param newScale new scaling factor to be multiplied with current value.
   */           
  public static void setScaleAllGeo( double newScale )
  {
    // Scaling compounds: each call multiplies the current scale, so calling with 2.0 twice from
    // 0.5 gives 2.0, not 1.0. Passing 1.0 leaves both values unchanged.
    scaleAllGeo *= newScale;
    // The radius must be recomputed here because it was derived from the old scale when the class
    // loaded. Example: a scale of 0.5 gives a radius of 0.025.
    radiusCyl = scaleAllGeo*0.05;
  }
  
  // Section with methods to draw geometric shapes (cylinders, cones or boxes,
  // all of them centered at the coordinate system of interest), separated
  // by axes (X,Y or Z)...
  //
  /**
   * Draws a hollow cylinder along the <b>z</b> axis with independent
   * <b>inner</b> and <b>outer</b> radius, closed by annular disks at
   * both ends. A negative length draws it towards negative <b>z</b>.
   * Cylinder is built with 36 slices and one stack. These parameters can
   * be changed in the method's source code.
   *
   * @param qobj the quadric object that describes the object properties
   * (material, color, etc...).
   * @param r1 inner cylinder radius
   * @param r2 outer cylinder radius
   * @param length cylinder length along the <b>z</b> axis
   * @param update specifies whether only surfaces' geometry is to be
   *        updated or if both geometry and colors.
   *
   */
  
  public static void drawCylAlongZ( GLUquadric qobj, double r1, double r2, double length, boolean update )
  {
    // When update is true the caller owns the matrix state, so no push or pop is done and the
    // translations below stay in effect after return.
    if (!update) {gl.glPushMatrix();}
    // A negative length first moves the origin to the far end and then draws a positive length, so
    // the same solid ends up on the negative z side.
    if (length < 0.0){gl.glTranslated( 0.0, 0.0, length ); length = -length;};
    // The inner wall is drawn first. With r1 equal to 0 this is a degenerate surface and the shape
    // acts as a solid cylinder.
    glu.gluCylinder( qobj, r1, r1, length, 36, 1 );
    glu.gluCylinder( qobj, r2, r2, length, 36, 1 );
    // The bottom disk lies at z=0 and faces negative z, so the orientation is flipped to point its
    // normals outward. It is set back to outside before the top cap.
    glu.gluQuadricOrientation( qobj, GLU.GLU_INSIDE );
    glu.gluDisk( qobj, r1, r2, 36, 1 );
    glu.gluQuadricOrientation( qobj, GLU.GLU_OUTSIDE );
    // This moves to the top end for the second cap. With update true, this translation is left on
    // the caller's matrix.
    gl.glTranslated( 0.0, 0.0, length );
    glu.gluDisk( qobj, r1, r2, 36, 1 );
    if (!update) {gl.glPopMatrix();}
  }
    
  /**
   * Draws a solid cylinder along the <b>z</b> axis, with inner radius
   * equal to zero. Cylinder is built with 36 slices and one stack. These
   * parameters can be changed in the method's source code.
   *
   * @param qobj the quadric object that describes the object properties
   * (material, color, etc...).
   * @param r2 outer cylinder radius
   * @param length cylinder length along the <b>z</b> axis
   * @param update specifies whether only surfaces' geometry is to be
   *        updated or if both geometry and colors.
   *
   */
  
  public static void drawCylAlongZ( GLUquadric qobj, double r2, double length, boolean update ) 
  {  
    // An inner radius of 0 turns the annular end caps into full disks.
    drawCylAlongZ( qobj, 0.0, r2, length, update ); 
  }
  
  /**
   * Draws a hollow cylinder along the <b>z</b> axis with independent
   * <b>inner</b> and <b>outer</b> radius using the static
   * <code>qobj</code> quadric attribute.
   * Cylinder is built using the static method
   * <code>drawCylAlongZ( GLUquadric, double, double, double, boolean )</code>
   * with 36 slices and one stack. These parameters can be changed in
   * the method's source code.
   *
   * @param r1 inner cylinder radius
   * @param r2 outer cylinder radius
   * @param length cylinder length along the <b>z</b> axis
   * @param update specifies whether only surfaces' geometry is to be
   *        updated or if both geometry and colors.
   *
   */
  
  public static void drawCylAlongZ( double r1, double r2, double length, boolean update ) 
  {  
    drawCylAlongZ( qobj, r1, r2, length, update ); 
  }

  /**
   * Draws a solid cylinder along the <b>z</b> axis, with inner radius
   * equal to 0, using the static <code>qobj</code> quadric attribute.
   *
   * @param r2 outer cylinder radius
   * @param length cylinder length along the <b>z</b> axis
   * @param update specifies whether only surfaces' geometry is to be
   *        updated or if both geometry and colors.
   *
   */

  public void drawCylAlongZ( double r2, double length, boolean update )
  {
    // This is an instance method, unlike the other overloads, and it delegates to the static
    // version with the shared quadric.
    drawCylAlongZ( 0.0, r2, length, update );
  }

  /**
   * Draws a hollow cylinder along the <b>z</b> axis with independent
   * <b>inner</b> and <b>outer</b> radius using the static
   * <code>qobj</code> quadric attribute.
   * Cylinder parameters (number of slices and stacks) are defined
   * in the method <code>drawCylAlongZ( GLUquadric, double, double, double, boolean )</code> 
   * code.
   *
   * @param r1 inner cylinder radius
   * @param r2 outer cylinder radius
   * @param length cylinder length along the <b>z</b> axis
   *
   */

  public static void drawCylAlongZ( double r1, double r2, double length ) 
  { 
    // The false here always brackets the drawing in a push and pop, so the caller's matrix is
    // unchanged afterwards.
    drawCylAlongZ( qobj, r1, r2, length, false );
  }

  /**
   * Draws a solid cylinder along the <b>z</b> axis, with inner radius
   * equal to 0, using the static <code>qobj</code> quadric attribute.
   *
   * @param r2 outer cylinder radius
   * @param length cylinder length along the <b>z</b> axis
   *
   */

  public static void drawCylAlongZ( double r2, double length )
  {
    drawCylAlongZ( 0.0, r2, length );	
  }

  /**
   * Draws a hollow cylinder along the <b>z</b> axis with independent
   * <b>inner</b> and <b>outer</b> radius using the specified
   * <code>qobj</code> quadric attribute.
   *
   * @param qobj the quadric object that describes the object properties
   * (material, color, etc...).
   * @param r1 inner cylinder radius
   * @param r2 outer cylinder radius
   * @param length cylinder length along the <b>z</b> axis
   *
   */

  public static void drawCylAlongZ( GLUquadric qobj, double r1, double r2, double length ) 
  { 
    drawCylAlongZ( qobj, r1, r2, length, false ); 
  }

  /**
   * Draws a solid cylinder along the <b>z</b> axis, with inner radius
   * equal to 0, using the specified <code>qobj</code> quadric attribute.
   *
   * @param qobj the quadric object that describes the object properties
   * (material, color, etc...).
   * @param r2 outer cylinder radius
   * @param length cylinder length along the <b>z</b> axis
   *
   */

  public static void drawCylAlongZ( GLUquadric qobj, double r2, double length )
  {
    drawCylAlongZ( qobj, 0.0, r2, length );
  }

  /**
   * Draws a hollow cylinder along a 3D vector given in cartesian
   * coordinates (x, y, z), with inner and outer radius equal to r1 and r2.
   *
   * @param qobj the quadric object that describes the object properties
   * @param direction line along which the cylinder is to be drawn
   * @param r1 inner cylinder radius
   * @param r2 outer cylinder radius
   * @param length cylinder length along the given direction
   * @param update specifies whether only surfaces' geometry is to be
   *        updated or if both geometry and colors.
   *
   */
  
  public static void drawCylAlongVec( GLUquadric qobj, Vector3d direction, double r1, double r2, double length, boolean update ) 
  {    
    // The direction is copied so that normalizing it does not change the caller's vector. A zero
    // vector normalizes to NaN components and gives an undefined rotation.
    Vector3d dir = new Vector3d( direction  );
    dir.normalize();

    // The rotation turns z onto dir around the axis z x dir = (-dir.y, dir.x, 0), with angle
    // acos(dir.z) in degrees. Example: dir=(1,0,0) gives 90 degrees about (0,1,0).
    if (!update) {gl.glPushMatrix();}
    // Rotate the z axis onto the direction (angle in degrees, axis z x dir).
    gl.glRotated( Math.acos( dir.z )*(float)(180.0/Math.PI), -dir.y, dir.x, 0 );
    // When dir is parallel to z the rotation axis is (0,0,0). For dir=(0,0,-1) the 180 degree flip
    // therefore has no valid axis to turn about.
    drawCylAlongZ( qobj, r1, r2, length, update );    
    if (!update) {gl.glPopMatrix();}
  }

  /**
   * Draws a hollow cylinder along a 3D vector given in cartesian
   * coordinates (x, y, z), with inner and outer radius equal to r1 and r2.
   *
   * @param qobj the quadric object that describes the object properties
   * @param direction line along which the cylinder is to be drawn
   * @param r1 inner cylinder radius
   * @param r2 outer cylinder radius
   * @param length cylinder length along the given direction
   *
   */

  public static void drawCylAlongVec( GLUquadric qobj, Vector3d direction, double r1, double r2, double length ) 
  { 
    drawCylAlongVec( qobj, direction, r1, r2, length, false ); 
  }

  /**
   * Draws a solid cylinder along a 3D vector given in cartesian
   * coordinates, with inner radius equal to 0, using the specified
   * <code>qobj</code> quadric attribute.
   *
   * @param qobj the quadric object that describes the object properties
   * (material, color, etc...).
   * @param direction line along which the cylinder is to be drawn
   * @param r2 outer cylinder radius
   * @param length cylinder length along the given direction
   * @param update specifies whether only surfaces' geometry is to be
   *        updated or if both geometry and colors.
   *
   */

  public static void drawCylAlongVec( GLUquadric qobj, Vector3d direction, double r2, double length, boolean update )
  {
    drawCylAlongVec( qobj, direction, 0.0, r2, length, update );
  }

  /**
   * Draws a hollow cylinder along a 3D vector given in cartesian
   * coordinates (x, y, z), with inner and outer radius equal to r1 and
   * r2, using the basic static <code>qobj</code> quadric attribute with
   * parameters established in the <code>drawCylAlongZ</code> method.
   *
   * @param direction line along which the cylinder is to be drawn
   * @param r1 inner cylinder radius
   * @param r2 outer cylinder radius
   * @param length cylinder length along the given direction
   * @param update specifies whether only surfaces' geometry is to be
   *        updated or if both geometry and colors.
   *
   */

  public static void drawCylAlongVec( Vector3d direction, double r1, double r2, double length, boolean update )
  {
    drawCylAlongVec( qobj, direction, r1, r2, length, update );
  }

  /**
   * Draws a hollow cylinder along a 3D vector given in cartesian
   * coordinates (x, y, z), with inner and outer radius equal to r1 and
   * r2, using the basic static <code>qobj</code> quadric attribute with
   * parameters established in the <code>drawCylAlongZ</code> method.
   *
   * @param direction line along which the cylinder is to be drawn
   * @param r1 inner cylinder radius
   * @param r2 outer cylinder radius
   * @param length cylinder length along the given direction
   *
   */

  public static void drawCylAlongVec( Vector3d direction, double r1, double r2, double length )
  {
    drawCylAlongVec( qobj, direction, r1, r2, length, false );
  }

  /**
   * Draws a solid cylinder along a 3D vector given in cartesian
   * coordinates (x, y, z), with inner radius equal to 0, using the basic
   * static <code>qobj</code> quadric attribute with parameters
   * established in the <code>drawCylAlongZ</code> method.
   *
   * @param direction line along which the cylinder is to be drawn
   * @param r2 outer cylinder radius
   * @param length cylinder length along the given direction
   *
   */

  public static void drawCylAlongVec( Vector3d direction, double r2, double length )
  { 
    drawCylAlongVec( direction, 0.0, r2, length ); 
  }

  /**
   * Draws a hollow cylinder along the line going from p1 to p2 (p1 and
   * p2 belong to the same coordinates system) with inner and outer
   * radius equal to r1 and r2, using the specified quadric
   * <code>qobj</code> object for the definition of the object's
   * parameters.
   *
   * @param qobj the quadric object that describes the object properties
   * (material, color, etc...).
   * @param p1 first point of the cylinder.
   * @param p2 second point of the cylinder.
   * @param r1 inner cylinder radius.
   * @param r2 outer cylinder radius.
   * @param update specifies whether only surfaces' geometry is to be
   *        updated or if both geometry and colors.
   * 
   */
  
  public static void drawCyl2Points( GLUquadric qobj, Vector3d p1, Vector3d p2, double r1, double r2, boolean update )
  {
    // The direction is p2 minus p1, and its length becomes the cylinder length. Example:
    // p1=(1,0,0) and p2=(1,0,3) give length 3 along +z.
    Vector3d direction = new Vector3d( p2 );
    direction.sub( p1 );
    if (!update){ gl.glPushMatrix(); }
    // The translation is applied before the rotation, so the cylinder starts at p1 in the caller's
    // frame.
    gl.glTranslated( p1.x, p1.y, p1.z );
    // The length is taken before normalization, because drawCylAlongVec normalizes its own copy of
    // the vector.
    drawCylAlongVec( qobj, direction, r1, r2, direction.length(), update );
    if (!update){ gl.glPopMatrix(); }
  }

  /**
   * Draws a hollow cylinder along the line going from p1 to p2 (p1 and
   * p2 belong to the same coordinates system) with inner and outer
   * radius equal to r1 and r2, using the specified quadric
   * <code>qobj</code> object for the definition of the object's
   * parameters.
   *
   * @param qobj the quadric object that describes the object properties
   * (material, color, etc...).
   * @param p1 first point of the cylinder.
   * @param p2 second point of the cylinder.
   * @param r1 inner cylinder radius.
   * @param r2 outer cylinder radius.
   * 
   */
  public static void drawCyl2Points( GLUquadric qobj, Vector3d p1, Vector3d p2, double r1, double r2 )
  {
    drawCyl2Points( qobj, p1, p2, r1, r2, false );
  }

  /**
   * Draws a solid cylinder along the line going from p1 to p2 (p1 and
   * p2 belong to the same coordinates system) with radius r2, using the
   * specified quadric <code>qobj</code> object for the definition of the
   * object's parameters.
   *
   * @param qobj the quadric object that describes the object properties
   * (material, color, etc...).
   * @param p1 first point of the cylinder.
   * @param p2 second point of the cylinder.
   * @param r2 cylinder radius.
   *
   */

  public static void drawCyl2Points( GLUquadric qobj, Vector3d p1, Vector3d p2, double r2 )
  {
    drawCyl2Points( qobj, p1, p2, 0.0, r2, false );
  }

  /**
   * Draws a hollow cylinder along the line going from p1 to p2 (p1 and
   * p2 belong to the same coordinates system) with inner and outer
   * radius equal to r1 and r2, using the static <code>qobj</code> object
   * for the definition of the object's parameters.
   *
   * @param p1 first point of the cylinder.
   * @param p2 second point of the cylinder.
   * @param r1 inner cylinder radius.
   * @param r2 outer cylinder radius.
   * @param update specifies whether only surfaces' geometry is to be
   *        updated or if both geometry and colors.
   * 
   */
  
  public static void drawCyl2Points( Vector3d p1, Vector3d p2, double r1, double r2, boolean update )
  {
    drawCyl2Points( qobj, p1, p2, r1, r2, update );
  }

  /**
   * Draws a hollow cylinder along the line going from p1 to p2 (p1 and
   * p2 belong to the same coordinates system) with inner and outer
   * radius equal to r1 and r2, using the static object <code>qobj</code>
   * for the definition of the object's parameters. Cylinder parameters
   * (number of slices and stacks) are defined in the method
   * <code>drawCylAlongZ( GLUquadric, double, double, double, boolean )</code> 
   * code.
   *
   * @param p1 first point of the cylinder.
   * @param p2 second point of the cylinder.
   * @param r1 inner cylinder radius.
   * @param r2 outer cylinder radius.
   * 
   */
  
  public static void drawCyl2Points( Vector3d p1, Vector3d p2, double r1, double r2 )
  {
    drawCyl2Points( qobj, p1, p2, r1, r2, false );
  }

  /**
   * Draws a solid cylinder along the line going from p1 to p2 (p1 and
   * p2 belong to the same coordinates system) with radius r2, using the
   * same static object for the definition of the object's parameters.
   * Cylinder parameters (number of slices and stacks) are defined in the
   * method <code>drawCylAlongZ( GLUquadric, double, double, double, boolean )</code> 
   * code.
   *
   * @param p1 first point of the cylinder.
   * @param p2 second point of the cylinder.
   * @param r2 cylinder radius.
   * 
   */
  
  public static void drawCyl2Points( Vector3d p1, Vector3d p2, double r2 )
  {
    drawCyl2Points( qobj, p1, p2, 0.0, r2, false );
  }

  
  /**
   * Draws a cylinder along a line going from (0, 0, 0) to the
   * specified point <code>endPoint</code>. Cylinder's base is centered
   * at (0, 0, 0) and has a radius equal to <code>r2</code>. Parameters
   * for the definition of the surface of the cylinder (quadric object)
   * are defined in the <code>drawCylAlongZ( GLUquadric, double, double, double, boolean )</code>
   * method.
   *
   * @param endPoint end point of the cylinder. Base is centered at (0,0,0).
   * @param r2 radius of the cylinder.
   * 
   */
  
  public static void drawCylToPoint( Vector3d endPoint, double r2 )
  {
    // The origin is passed as p1, so the translation inside drawCyl2Points has no effect.
    drawCyl2Points( new Vector3d(0.0,0.0,0.0), endPoint, r2 );
  }

  /**
   * Draws a cone along the <b>z</b> axis with independent
   * <b>bottom</b> and <b>top</b> radius using the Jogl GLU method
   * <code>gluCylinder</code>. A negative length draws it towards
   * negative <b>z</b>. Cone parameters (number of slices and stacks)
   * are defined in the method and can be changed in this method's
   * source code.
   *
   * @param r1 bottom cone radius
   * @param r2 top cone radius
   * @param length length of the cone along the <b>z</b> axis
   *
   */
  
  public static void drawConeCylAlongZ( double r1, double r2, double length )
  {
    // This always pushes and pops, unlike the cylinder methods, and there is no update flag.
    gl.glPushMatrix();
    // The cone is open: gluCylinder draws only the side surface, with no end disks.
    if (length >= 0.0) {glu.gluCylinder( qobj, r1, r2, length, 36, 1 );}
    else{gl.glRotated( 180.0, 1.0, 0.0, 0.0 ); glu.gluCylinder( qobj, r1, r2, -length, 36, 1 );}
    gl.glPopMatrix();
  }
  /**
   * Draws a cone along a 3D vector given in cartesian coordinates
   * (<code>direction</code>), with independent <b>bottom</b> (at cone's
   * origin) and <b>top</b> radius (r1 and r2). Cone parameters (number
   * of slices and stacks) are defined in the method
   * <code>drawConeCylAlongZ( double, double, double )</code>.
   *
   * @param direction line along which the cone is to be drawn.
   * @param r1 bottom cone radius (at cone's origin)
   * @param r2 top cone radius
   * @param length length of the cone along the given direction
   *
   */
  
  public static void drawConeCylAlongVector( Vector3d direction, double r1, double r2, double length )
  {
    Vector3d dir = new Vector3d( direction  );
    dir.normalize();
    gl.glPushMatrix();
    // This uses the same z-to-dir rotation as drawCylAlongVec. It is also undefined for a zero
    // vector or a direction along -z.
    gl.glRotated( Math.acos( dir.z )*(float)(180.0/Math.PI), -dir.y, dir.x, 0 );
    drawConeCylAlongZ( r1, r2, length );
    gl.glPopMatrix();
  }
  
  /**
   * Draws a cone along a line going from (0, 0, 0) to the
   * specified point <code>point</code>. Cone's base is centered
   * at (0, 0, 0) and has a radius equal to <code>r1</code>. Cone
   * parameters are defined in the <code>drawConeCylAlongZ( double, double, double )</code>
   * method.
   *
   * @param point last point of the cone.
   * @param r1 bottom radius of the cone.
   * @param r2 top radius of the cone.
   *
   */
  
  public static void drawConeCylToPoint( Vector3d point, double r1, double r2 )
  {
    // The normalized copy is used only for its direction. The length comes from the original
    // point, so a zero point gives NaN.
    Vector3d dir = new Vector3d( point  );
    dir.normalize();
    gl.glPushMatrix();
    // The extra push and pop here are redundant with those inside drawConeCylAlongVector, but they
    // are harmless.
    drawConeCylAlongVector( dir, r1, r2, point.length() );
    gl.glPopMatrix();
  }

  /**
   * Draws a cone along the line going from point p1 to p2.
   * Cone's geometric parameters are defined in the
   * <code>drawConeCylAlongZ( double, double, double )</code>
   * method.
   *
   * @param p1 first point of the cone.
   * @param p2 last point of the cone.
   * @param r1 bottom radius of the cone (at p1).
   * @param r2 top radius of the cone (at p2).
   *
   */
  
  public static void drawConeCyl2Points( Vector3d p1, Vector3d p2, double r1, double r2 )
  {
    Vector3d direction = new Vector3d( p2 );
    direction.sub( p1 );
    gl.glPushMatrix();
    gl.glTranslated( p1.x, p1.y, p1.z );
    // The translated direction plays the role of the end point relative to p1, so the cone runs
    // from p1 to p2.
    drawConeCylToPoint( direction, r1, r2 );
    gl.glPopMatrix();
  }

  /**
   * Draws a basic <b>z</b> axis (a cylinder oriented along <b>z</b>,
   * from 0.0 to +0.8 units, and a cone from +0.8 to +1.0 units). The
   * returned axis fits then a sphere of radius 1.0 before scaling.
   *
   * @param scale scaling factor applied to the whole axis.
   *
   */

  public static void drawZAxis( double scale )
  {
   // Graphic representation parameters (relation between scale and
   // lengths and diameters)...
   //
    double gdr = 0.80f; // scale and length factor
    // The cone takes the remaining 0.2 of the unit length. With r1 = 0.2*0.618/3, which is about
    // 0.0412, the cylinder radius r2 is about 0.0206.
    double coneLength = 1.0-gdr;
    double r1 = coneLength*0.618f/3.0; // cone radius for axes representation
    double r2 = r1*0.5;    // cylinder radius for axes representation

    gl.glPushMatrix();
    // The scale is applied to everything drawn after it. The gdr value is a float literal widened
    // to double, so it is about 0.8 but not exactly 0.8.
    gl.glScaled( scale, scale, scale );
    // This overload pushes and pops internally, so the translation on the next line starts again
    // from the base of the axis.
    drawCylAlongZ( r2, gdr );
    gl.glTranslated( 0.0, 0.0, gdr );    
    // This disk closes the base of the cone. Its normals face +z, toward the inside of the cone.
    glu.gluDisk( qobj, 0.0, r1, 36, 1 );
    glu.gluCylinder( qobj, r1, 0.0, coneLength, 36, 1 );
    gl.glPopMatrix();
  }

  /**
   * Draws a basic <b>x</b> axis (a cylinder from 0.0 to +0.8 units and
   * a cone from +0.8 to 1.0 units). The returned axis fits a sphere of
   * radius 1.0 before scaling.
   *
   * @param scale scaling factor applied to the whole axis.
   *
   * @see #drawZAxis
   */
  
  public static void drawXAxis( double scale )
  {
    // Rotate the z axis to construct the X axis...
    //
    gl.glPushMatrix();
    // Rotating +90 degrees about y maps +z onto +x.
    gl.glRotated( 90.0, 0.0, 1.0, 0.0 );
    drawZAxis( scale );
    gl.glPopMatrix();
  }

  /**
   * Draws a basic <b>y</b> axis (a cylinder from 0.0 to +0.8 units and
   * a cone from +0.8 to 1.0 units). The returned axis fits a sphere of
   * radius 1.0 before scaling.
   *
   * @param scale scaling factor applied to the whole axis.
   *
   * @see #drawZAxis
   */
  
  public static void drawYAxis( double scale )
  {
    // Rotate the z axis to construct the Y axis...
    //
    gl.glPushMatrix();
    // Rotating -90 degrees about x maps +z onto +y.
    gl.glRotated( -90.0, 1.0, 0.0, 0.0 );
    drawZAxis( scale );
    gl.glPopMatrix();
  }

  
  /**
   * Draws a basic RGB axis set (red color for <b>x</b> axis, green
   * color for <b>y</b> axis and blue color for <b>z</b> axis), using
   * {@link #drawXAxis}, {@link #drawYAxis} and {@link #drawZAxis}.
   *
   * @param scale scaling factor applied to the three axes.
   *
   */
  
  public static void drawXYZAxes( double scale )
  {
    // The colour material must be on for updateMaterial to affect lighting. It is turned off again
    // at the end, which overrides any earlier enabled state.
    gl.glEnable( GL2.GL_COLOR_MATERIAL );
    gl.glPushMatrix();

    // x axis in red
    //
    ColorMaterial.updateMaterial( "Red" );
    drawXAxis( scale );
    // y axis in green
    //
    ColorMaterial.updateMaterial( "Green" );
    drawYAxis( scale );
    // z axis in blue
    //
    ColorMaterial.updateMaterial( "Blue" );
    drawZAxis( scale );

    gl.glPopMatrix();
    gl.glDisable( GL2.GL_COLOR_MATERIAL );
    }

  /**
   * Draws a basic parallel jaws gripper.
   *
   * @param scale scaling factor applied to the whole gripper.
   *
   */
  
  public static void drawGripper( double scale )
  {
    // aux float
    //
    double half_width = 0.2f;

    // NORMALIZE is needed because the non-uniform scale and the unnormalized normals, such as
    // (5,2,0), would otherwise make the lighting wrong. It is disabled before the pop, regardless
    // of its earlier state.
    gl.glEnable( GL2.GL_NORMALIZE );
    gl.glPushMatrix();

    // General scale
    //
    gl.glScaled( scale, scale, scale );
    // The outer scale and this fixed 0.4/0.4/0.3 scale multiply together. The -90 degree z
    // rotation that follows turns the finger direction from +y to +x.
    gl.glScaled( 0.4, 0.4, 0.3 );   // general scale of all the gripper

    gl.glRotated( -90.0, 0.0, 0.0, 1.0);
    
    // Whole front surface
    //
    gl.glBegin( GL2.GL_POLYGON );
    // The front face is a single GL_POLYGON covering the right finger outline. That outline must
    // stay convex for the polygon to render correctly.
    gl.glNormal3d( 0.0, 0.0, 1.0 );

    // Upper right transition: and the upper finger plane

    gl.glTexCoord2d( 0.00, 1.00);
    gl.glVertex3d( 0.2, 0.5, half_width );

    gl.glTexCoord2d( 0.33, 1.00);
    gl.glVertex3d( 0.3, 0.5, half_width );

    // Lower right transition: from the upper finger plane to the lower
    //                         finger plane
    //
    gl.glTexCoord2d( 1.00, 0.00);
    gl.glVertex3d( 0.5, 0.00, half_width );

    gl.glTexCoord2d( 1.00, -0.66);
    gl.glVertex3d( 0.5,-0.3, half_width );  

    gl.glTexCoord2d( 0.66, -1.00);
    gl.glVertex3d( 0.4,-0.4, half_width );

    gl.glTexCoord2d( 0.00, -1.00);
    gl.glVertex3d( 0.2,-0.4, half_width );
    
    gl.glEnd();

    // Gripper body
    //
    gl.glBegin( GL2.GL_POLYGON );
    gl.glNormal3d( 0.0, 0.0, 1.0 );

    gl.glTexCoord2d( 1.00,  0.00 );
    gl.glVertex3d( 0.2,  0.0, half_width );

    gl.glTexCoord2d( 0.20, -1.00 );
    gl.glVertex3d( 0.2, -0.4, half_width );

    gl.glTexCoord2d(-1.00, -1.00 );
    gl.glVertex3d(-0.2, -0.4, half_width );

    gl.glTexCoord2d(-1.00,  0.0 );
    gl.glVertex3d(-0.2,  0.0, half_width );

    gl.glEnd();

    // Upper left transition: upper finger plane
    //
    gl.glBegin( GL2.GL_POLYGON );
    gl.glNormal3d( 0.0, 0.0, 1.0);

    gl.glTexCoord2d( 0.00, 1.00);
    gl.glVertex3d(-0.2, 0.5, half_width );

    gl.glTexCoord2d( 0.33, 1.00);
    gl.glVertex3d(-0.3, 0.5, half_width );
    
    // Lower left transition: from upper finger plane to lower finger plane
    //
    
    gl.glTexCoord2d( 1.00, 0.00);
    gl.glVertex3d(-0.5, 0.00, half_width );

    gl.glTexCoord2d( 1.00, -0.66);
    gl.glVertex3d(-0.5, -0.3, half_width );  

    gl.glTexCoord2d( 0.66, -1.00);
    gl.glVertex3d(-0.4,-0.4, half_width );

    gl.glTexCoord2d( 0.00, -1.00);
    gl.glVertex3d(-0.2,-0.4, half_width );
    
    gl.glEnd();

    // Whole central surface
    //
    gl.glBegin( GL2.GL_POLYGON );
    gl.glNormal3d( 0.0, 1.0, 0.0);

    gl.glTexCoord2d(-1.0,  1.0 );
    gl.glVertex3d(-0.2,  0.0, half_width );

    gl.glTexCoord2d(-1.0, -1.0 );
    gl.glVertex3d(-0.2,  0.0, -half_width );
    
    gl.glTexCoord2d( 1.0, -1.0 );
    gl.glVertex3d( 0.2,  0.0, -half_width );

    gl.glTexCoord2d( 1.0,  1.0 );
    gl.glVertex3d( 0.2,  0.0, half_width );

    gl.glEnd();

    // Upper side
    //
    gl.glBegin( GL2.GL_POLYGON );
    gl.glNormal3d( -1.0, 0.0, 0.0);

    gl.glTexCoord2d( 0.0,  1.0 );
    gl.glVertex3d(  0.2,  0.0, half_width );

    gl.glTexCoord2d( 0.0, -1.0 );
    gl.glVertex3d(  0.2,  0.0, -half_width );

    gl.glTexCoord2d( 1.0, -1.0 );
    gl.glVertex3d(  0.2,  0.5, -half_width );

    gl.glTexCoord2d( 1.0,  1.0 );
    gl.glVertex3d(  0.2,  0.5, half_width );

    gl.glEnd();
    
    // Upper finger external plane (x,y positive)
    //
    gl.glBegin( GL2.GL_POLYGON);
    gl.glNormal3d( 0.0, 1.0 , 0.0);

    gl.glTexCoord2d( 0.0,  1.0 );
    gl.glVertex3d(  0.2,  0.5, half_width );
    
    gl.glTexCoord2d( 0.0, -1.0 );
    gl.glVertex3d(  0.2,  0.5, -half_width );

    gl.glTexCoord2d( 1.0, -1.0 );
    gl.glVertex3d(  0.3,  0.5, -half_width );
    
    gl.glTexCoord2d( 1.0,  1.0 );
    gl.glVertex3d(  0.3,  0.5, half_width );

    gl.glEnd();

    // Upper finger external side (x,y positive)
    //
    gl.glBegin( GL2.GL_POLYGON );
    // The normal (5,2,0) is perpendicular to the slanted edge from (0.3,0.5) to (0.5,0), whose
    // direction is (0.2,-0.5). This normal relies on GL_NORMALIZE.
    gl.glNormal3d( 5.0, 2.0, 0.0 );

    gl.glTexCoord2d(  0.0, 0.0 );
    gl.glVertex3d(  0.3, 0.5, half_width );

    gl.glTexCoord2d(  1.0, 0.0 );
    gl.glVertex3d(  0.3, 0.5,-half_width );

    gl.glTexCoord2d(  0.0, 1.0 );
    gl.glVertex3d(  0.5, 0.0,-half_width );

    gl.glTexCoord2d(  1.0, 1.0 );
    gl.glVertex3d(  0.5, 0.0, half_width );

    gl.glEnd();
    
    // Lower finger external side (x positive)
    //
    gl.glBegin( GL2.GL_POLYGON );
    gl.glNormal3d( 1.0, 0.0, 0.0 );

    gl.glTexCoord2d(  0.0, 0.0 );
    gl.glVertex3d(  0.5, 0.00, half_width );

    gl.glTexCoord2d(  1.0, 0.0 );
    gl.glVertex3d(  0.5, 0.00,-half_width );

    gl.glTexCoord2d(  0.0, 1.0 );
    gl.glVertex3d(  0.5,-0.3,-half_width );

    gl.glTexCoord2d(  1.0, 1.0 );
    gl.glVertex3d(  0.5,-0.3, half_width );

    gl.glEnd();

    // Lower finger external corner (x,y positive)
    //
    gl.glBegin( GL2.GL_POLYGON );
    gl.glNormal3d( 1.0, -1.0, 0.0 );

    gl.glTexCoord2d(  0.0, 0.0 );
    gl.glVertex3d(  0.5,-0.3, half_width );

    gl.glTexCoord2d(  1.0, 0.0 );
    gl.glVertex3d(  0.5,-0.3,-half_width );

    gl.glTexCoord2d(  0.0, 1.0 );
    gl.glVertex3d(  0.4,-0.4, -half_width );

    gl.glTexCoord2d(  1.0, 1.0 );
    gl.glVertex3d(  0.4,-0.4,  half_width );

    gl.glEnd();

    // Lower finger external plane
    gl.glBegin( GL2.GL_POLYGON );
    gl.glNormal3d( 0.0, -1.0, 0.0);

    gl.glTexCoord2d(  0.0, 0.0 );
    gl.glVertex3d(  0.4,-0.4,  half_width );

    gl.glTexCoord2d(  1.0, 0.0 );
    gl.glVertex3d(  0.4,-0.4, -half_width );
    
    gl.glTexCoord2d(  0.0, 1.0 );
    gl.glVertex3d( -0.4,-0.4, -half_width );

    gl.glTexCoord2d(  1.0, 1.0 );
    gl.glVertex3d( -0.4,-0.4,  half_width );

    gl.glEnd();
    
    // Lower finger external transition
    gl.glBegin( GL2.GL_POLYGON );
    gl.glNormal3d( -1, -1.0, 0);

    gl.glTexCoord2d(  0.0, 0.0 );
    gl.glVertex3d( -0.4,-0.4,  half_width );

    gl.glTexCoord2d(  1.0, 0.0 );
    gl.glVertex3d( -0.4,-0.4, -half_width );

    gl.glTexCoord2d(  0.0, 1.0 );
    gl.glVertex3d( -0.5,-0.3, -half_width );

    gl.glTexCoord2d(  1.0, 1.0 );
    gl.glVertex3d( -0.5,-0.3,  half_width );

     gl.glEnd();

    // Lower finger external back
    gl.glBegin(GL2.GL_POLYGON);
    gl.glNormal3d( -1.0, 0.0, 0.0);

    gl.glTexCoord2d(  0.0, 0.0 );
    gl.glVertex3d( -0.5,-0.3,  half_width );

    gl.glTexCoord2d(  1.0, 0.0 );
    gl.glVertex3d( -0.5,-0.3, -half_width );

    gl.glTexCoord2d(  0.0, 1.0 );
    gl.glVertex3d( -0.5, 0.0, -half_width );

    gl.glTexCoord2d(  1.0, 1.0 );
    gl.glVertex3d( -0.5, 0.0,  half_width );

     gl.glEnd();

    // Upper finger external back
    gl.glBegin( GL2.GL_POLYGON );
    // This is the mirror of the slanted right edge, with the normal x component negated.
    gl.glNormal3d( -5.0, 2.0, 0.0 );

    gl.glTexCoord2d(  0.0, 0.0 );
    gl.glVertex3d( -0.5, 0.0,  half_width );

    gl.glTexCoord2d(  1.0, 0.0 );
    gl.glVertex3d( -0.5, 0.0, -half_width );

    gl.glTexCoord2d(  0.0, 1.0 );
    gl.glVertex3d( -0.3, 0.5, -half_width );

    gl.glTexCoord2d(  1.0, 1.0 );
    gl.glVertex3d( -0.3, 0.5,  half_width );

    gl.glEnd();
    
    // Upper finger external face
    //
    gl.glBegin( GL2.GL_POLYGON );
    gl.glNormal3d( 0.0, 1.0, 0.0 );

    gl.glTexCoord2d(  0.0, 0.0 );
    gl.glVertex3d( -0.3, 0.5,  half_width );

    gl.glTexCoord2d(  1.0, 0.0 );
    gl.glVertex3d( -0.3, 0.5, -half_width );

    gl.glTexCoord2d(  0.0, 1.0 );
    gl.glVertex3d( -0.2, 0.5, -half_width );

    gl.glTexCoord2d(  1.0, 1.0 );
    gl.glVertex3d( -0.2, 0.5,  half_width );

    gl.glEnd();
    
    // Upper left side
    //
    gl.glBegin( GL2.GL_POLYGON );
    gl.glNormal3d( 1.0, 0.0, 0.0 );

    gl.glTexCoord2d(  0.0, 0.0 );
    gl.glVertex3d( -0.2, 0.5,  half_width );

    gl.glTexCoord2d(  1.0, 0.0 );
    gl.glVertex3d( -0.2, 0.5, -half_width );

    gl.glTexCoord2d(  0.0, 1.0 );
    gl.glVertex3d( -0.2, 0.0, -half_width );

    gl.glTexCoord2d(  1.0, 1.0 );
    gl.glVertex3d( -0.2, 0.0,  half_width );

    gl.glEnd();

    // Whole back surface
    //
    gl.glBegin( GL2.GL_POLYGON );
    // The back faces repeat the front outlines at -half_width, with their normals pointing toward
    // -z.
    gl.glNormal3d( 0.0, 0.0, -1 );

    gl.glTexCoord2d( 0.00, 1.00 );
    gl.glVertex3d( 0.2, 0.5,-half_width );

    gl.glTexCoord2d( 0.33, 1.00 );
    gl.glVertex3d( 0.3,0.5,-half_width );

    gl.glTexCoord2d( 1.00, 0.00 );
    gl.glVertex3d( 0.5, 0.0,-half_width );

    gl.glTexCoord2d( 1.00,-0.66 );
    gl.glVertex3d( 0.5, -0.30,-half_width );

    gl.glTexCoord2d( 0.66,-1.00);
    gl.glVertex3d( 0.4, -0.4,-half_width );

    gl.glTexCoord2d( 0.00, -1.00 );
    gl.glVertex3d( 0.2, -0.4,-half_width );
    
    gl.glEnd();

    // Hand body
    //
    gl.glBegin( GL2.GL_POLYGON );
    gl.glNormal3d( 0.0, 0.0, -1 );

    gl.glTexCoord2d( 1.00,  0.00);
    gl.glVertex3d( 0.2,  0.0,-half_width );

    gl.glTexCoord2d( 0.20, -1.00);
    gl.glVertex3d( 0.2, -0.4,-half_width );

    gl.glTexCoord2d(-1.00, -1.00);
    gl.glVertex3d(-0.2, -0.4,-half_width );

    gl.glTexCoord2d(-1.00,  0.00);
    gl.glVertex3d(-0.2,  0.0,-half_width );

    gl.glEnd();

    // Back of the left finger
    //
    gl.glBegin( GL2.GL_POLYGON );
    gl.glNormal3d( 0.0, 0.0, -1 );

    gl.glTexCoord2d( 0.00, 1.00 );
    gl.glVertex3d(-0.2, 0.5,-half_width );

    gl.glTexCoord2d( 0.33, 1.00);
    gl.glVertex3d(-0.3, 0.5,-half_width );

    gl.glTexCoord2d( 1.00, 0.00 );
    gl.glVertex3d(-0.5, 0.0,-half_width );

    gl.glTexCoord2d( 1.00,-0.66);
    gl.glVertex3d(-0.5,-0.30,-half_width );

    gl.glTexCoord2d( 0.66,-1.00 );
    gl.glVertex3d(-0.4,-0.4 ,-half_width );

    gl.glTexCoord2d( 0.0 ,-1.00 );
    gl.glVertex3d(-0.2,-0.4, -half_width );
    
    gl.glEnd();
    
    gl.glDisable( GL2.GL_NORMALIZE );
    gl.glPopMatrix();
  }

  /**
   * Draws a square oriented along the X-Y plane centered at the
   * origin of coordinates, made of <code>divisions*divisions</code>
   * quadrilateral elements.
   *
   * @param side side of the square
   * @param divisions number of identical division per side
   *
   */

  public static void drawSquarePlane( double side, int divisions ){
    // A divisions value of 0 makes ds infinite and skips the loops, so nothing is drawn. A
    // negative value also draws nothing.
    double s = side/2.0;
    double ds = side/divisions;

    for (int i=0; i<divisions; i++){
      for (int j=0; j<divisions; j++){
        // Begin and End are called per quad, so the cost grows with divisions squared. Example:
        // side 2 and divisions 4 give ds=0.5 and 16 quads.
        gl.glBegin( GL2.GL_QUADS );
        gl.glNormal3d( 0.0, 0.0, 1.0 );
        gl.glTexCoord2d( 0, 0 );
        gl.glVertex3d( -s+ds*j,  s-ds*i,       0.0 );
        gl.glTexCoord2d( 1.0, 0.0 );
        gl.glVertex3d( -s+ds*j,  s-ds*(i+1.0), 0.0 );
        gl.glTexCoord2d( 1.0, 1.0 );
        gl.glVertex3d( -s+ds*(j+1.0), s-ds*(i+1.0), 0.0 );
        // The fourth texture coordinate is (0,1), so the texture is mapped as a regular
        // unit square.
        gl.glTexCoord2d( 0.0, 1.0 );
        gl.glVertex3d( -s+ds*(j+1.0), s-ds*i,       0.0 );
        gl.glEnd();
      }
    }
  } 
  
  /**
   * Draws a <code>deltax</code> x <code>deltay</code> x
   * <code>deltaz</code> box centered at z=deltaz/2.0 with edges parallel
   * to x, y and z axes. 6 different polygons are used in the definition
   * of the edges for normal vector adjustments due to specific lighting
   * functionalities.
   *
   * @param deltax size of the box along the <b>x</b> axis
   * @param deltay size of the box along the <b>y</b> axis
   * @param deltaz size of the box along the <b>z</b> axis (box centered
   *        at the z/2.0 coordinate)
   *
   */

  public static void drawOffsetBoxXY( double deltax, double deltay, double deltaz )
  {
    gl.glPushMatrix();
    // Translating by half the depth puts the box base on z=0, so it spans 0 to deltaz.
    gl.glTranslated( 0.0, 0.0, deltaz/2.0 );    
    drawCenterBox( deltax, deltay, deltaz ); 
    gl.glPopMatrix();
  }

  /**
   * Draws a <code>deltax</code> x <code>deltay</code> x
   * <code>deltaz</code> box centered at x=deltax/2.0 with edges parallel
   * to x, y and z axes. 6 different polygons are used in the definition
   * of the edges for normal vector adjustments due to specific lighting
   * functionalities.
   *
   * @param deltax size of the box along the <b>x</b> axis (box centered
   *        at the x/2.0 coordinate)
   * @param deltay size of the box along the <b>y</b> axis
   * @param deltaz size of the box along the <b>z</b> axis
   *
   */

  public static void drawOffsetBoxYZ( double deltax, double deltay, double deltaz )
  {
    gl.glPushMatrix();
    // The box spans x from 0 to deltax. A negative deltax puts it on the negative side.
    gl.glTranslated( deltax/2.0, 0.0, 0.0 );    
    drawCenterBox( deltax, deltay, deltaz ); 
    gl.glPopMatrix();
  }
  
  /**
   * Draws a <code>deltax</code> x <code>deltay</code> x
   * <code>deltaz</code> box centered at the origin with edges parallel
   * to x, y and z axes. 6 different polygons are used in the definition
   * of the edges for normal vector adjustments due to specific lighting
   * functionalities.
   *
   * @param deltax size of the box along the <b>x</b> axis
   * @param deltay size of the box along the <b>y</b> axis
   * @param deltaz size of the box along the <b>z</b> axis
   *
   */

  public static void drawCenterBox( double deltax, double deltay, double deltaz ){
    // These are half extents, so the box spans from -x to x on each axis.
    double x = deltax/2.0;
    double y = deltay/2.0;
    double z = deltaz/2.0;
    
    // RFU coordinate system (like OpenGL and in opposition to Denavit-Hartenberg
    // notation).
    //
    gl.glBegin( GL2.GL_QUADS );

    // Right face (x axes)    
    
    gl.glNormal3d( 1, 0, 0 );
    gl.glTexCoord2d( 0.0, 0.0 );
    gl.glVertex3d(  x,  y, -z );
    gl.glTexCoord2d( 1.0, 0.0 );
    gl.glVertex3d(  x,  y,  z );
    gl.glTexCoord2d( 0.0, 1.0 );    
    gl.glVertex3d(  x, -y,  z );
    gl.glTexCoord2d( 1.0, 1.0 );
    gl.glVertex3d(  x, -y, -z );

    // Front face (-z axes)
    //
    
    gl.glNormal3d( 0, 0,-1 );
    gl.glTexCoord2d( 0.0, 0.0 );
    gl.glVertex3d( -x,  y, -z );
    gl.glTexCoord2d( 1.0, 0.0 );
    gl.glVertex3d(  x,  y, -z );
    gl.glTexCoord2d( 0.0, 1.0 );
    gl.glVertex3d(  x, -y, -z );
    gl.glTexCoord2d( 1.0, 1.0 );
    gl.glVertex3d( -x, -y, -z );

    // Left face (-x axes)    
    
    gl.glNormal3d(-1, 0, 0 );
    gl.glTexCoord2d( 0.0, 0.0 );    
    gl.glVertex3d( -x,  y,  z );
    gl.glTexCoord2d( 1.0, 0.0 );    
    gl.glVertex3d( -x,  y, -z );
    gl.glTexCoord2d( 0.0, 1.0 );    
    gl.glVertex3d( -x, -y, -z );
    gl.glTexCoord2d( 1.0, 1.0 );    
    gl.glVertex3d( -x, -y,  z );
     
    // Back face (z axes)
    //
    
    gl.glNormal3d( 0, 0, 1 );
    gl.glTexCoord2d( 0.0, 0.0 );    
    gl.glVertex3d(  x,  y,  z );
    gl.glTexCoord2d( 1.0, 0.0 );    
    gl.glVertex3d( -x,  y,  z );
    gl.glTexCoord2d( 0.0, 1.0 );    
    gl.glVertex3d( -x, -y,  z );
    gl.glTexCoord2d( 1.0, 1.0 );    
    gl.glVertex3d(  x, -y,  z );

    // Upper face (y axes)
    //
    
    gl.glNormal3d( 0, 1, 0 );
    gl.glTexCoord2d( 0.0, 0.0 );    
    gl.glVertex3d(  x,  y, -z );
    gl.glTexCoord2d( 1.0, 0.0 );    
    gl.glVertex3d( -x,  y, -z );
    gl.glTexCoord2d( 0.0, 1.0 );    
    gl.glVertex3d( -x,  y,  z );
    gl.glTexCoord2d( 1.0, 1.0 );    
    gl.glVertex3d(  x,  y,  z );
    
    // Down face (-y axes)
    //
    
    gl.glNormal3d( 0,-1, 0 );
    gl.glTexCoord2d( 0.0, 0.0 );    
    gl.glVertex3d(  x, -y,  z );
    gl.glTexCoord2d( 1.0, 0.0 );    
    gl.glVertex3d( -x, -y,  z );
    gl.glTexCoord2d( 0.0, 1.0 );    
    gl.glVertex3d( -x, -y, -z );
    gl.glTexCoord2d( 1.0, 1.0 );    
    gl.glVertex3d(  x, -y, -z );

    gl.glEnd();
  }

  /**
   * Draws a sphere of <code>radius</code> centered at coordinate (0, 0, 0).
   * Number of slices and stacks are defined in this method's
   * source code.
   *
   * @param radius radius of the sphere.
   *
   */

  public static void drawSphere( double radius )
  {
    // This uses the shared static quadric, so its draw style and normals apply here.
    glu.gluSphere( qobj, radius, 36, 36 );
  }

  /**
   * Draws a hollow cylinder of height <code>thickness</code> centered on
   * the <b>z</b> axis, joined to a box of size <code>length</code>
   * along the negative <b>x</b> axis.
   *
   * @param r1 inner radius of the hollow cylinder
   * @param r2 outer radius of the hollow cylinder (and half the box width)
   * @param length length of the box along the <b>x</b> axis
   * @param thickness size of the assembly along the <b>z</b> axis
   *   
   */
  
  public static void drawPart1( double r1, double r2, double length, double thickness )
  {
    gl.glPushMatrix();
    // The half turn about z makes the box, which the offset puts on +x, extend along -x.
    gl.glRotated( 180.0, 0.0, 0.0, 1.0 );
    // The cylinder is centred on z=0. The translate back leaves the box, which is centred in z, at
    // the same height.
    gl.glTranslated( 0.0, 0.0, -thickness/2.0 );
    drawCylAlongZ( r1, r2, thickness );
    gl.glTranslated( 0.0, 0.0, thickness/2.0 );
    drawOffsetBoxYZ( length, 2.0*r2, thickness );  	  
    gl.glPopMatrix();
  }

  /**
   * Draws a distribution of shapes made of cylinders and boxes.
   *
   * @param r1 radius of the central cylinder
   * @param r2 outer radius of the side pieces
   * @param length size of the side pieces along the <b>x</b> axis
   * @param thickness thickness of the side pieces and of the back box
   * @param height size of the assembly along the <b>z</b> axis
   *   
   * @see #drawPart1
   */
  
  public static void drawPart2( double r1, double r2, double length, double thickness, double height )
  {
    // Central cylinder
    //
    gl.glPushMatrix();
    // The central cylinder is 1.1 times the height and is centred on z=0, so it sticks out 5% past
    // each end.
    gl.glTranslated( 0.0, 0.0, -height*0.55 );
    drawCylAlongZ( r1, height*1.1 );
    gl.glPopMatrix();
    
    // Upper and lower side pieces
    //
    gl.glPushMatrix();
    // The two side pieces sit at ±(height-thickness)/2, so their outer faces meet the ends of the
    // height.
    gl.glTranslated( 0.0, 0.0, (height-thickness)/2.0 );
    drawPart1( r1, r2, length, thickness );
    gl.glTranslated( 0.0, 0.0, -(height-thickness) );
    drawPart1( r1, r2, length, thickness );
    gl.glPopMatrix();
    
    // External square box
    //
    gl.glPushMatrix();
    // With a positive length, the back box starts at x=-length, which is the far end of the side
    // pieces.
    gl.glTranslated( -length, 0.0, 0.0 );
    drawOffsetBoxYZ( thickness, 1.5*r2, height );
    gl.glPopMatrix();
    
  }
  
  /**
   * Draws a type R kind of joint. Many of the transformations were made
   * with no rigor, over the basis of a constant ratio for the relationship
   * between radius and length.
   *
   * @param link_length length of the link made by a R joint
   *   
   * @see #drawPart2
   */
  
  public static void drawJointRPart1( double link_length )
  {
    double r1        = radiusCyl;
    // The default joint length is six radii, with the sign of the link. Example: a radius of 0.025
    // gives 0.15.
    double length    = MathFunctions.sgn(link_length)*6*r1;
    // Short links shrink the joint to fit
    if ((Math.abs(link_length) < Math.abs(length)) && (link_length > 1.0e-4f)){
      length = 0.6f*link_length;
      r1     = Math.abs(length/6.0f);      
    }
    double r2        = 2.0*r1;
    double thickness = 1.0*r1;
    double height    = 8.0*r1;
    
    gl.glPushMatrix();
    
    // The connecting box is drawn only when the link is longer than the joint piece, measured in
    // the link's direction. Its length is the remaining gap.
    if (MathFunctions.sgn(link_length)*(link_length - length) > 0.0){
      drawOffsetBoxYZ( link_length-length, 3.5*thickness, 4.5*thickness );
    }
    // The joint piece is placed at the end of the link, and its parts reach back by length along
    // -x.
    gl.glTranslated( link_length, 0.0, 0.0 );
    drawPart2( r1, r2, length, thickness, height );
    gl.glPopMatrix();
    
  }
  
  /**
   * Draws a type R kind of joint with an offset in the <b>z</b>
   * coordinate.
   *
   * @param link_length length of the link made by a R joint
   * @param offset offset of the joint along the <b>z</b> axis
   *
   * @see #drawJointRPart1
   */
  
  public static void drawJointRPart1Alba( double link_length, double offset )
  {
	    double r1        = radiusCyl;
	    double length    = MathFunctions.sgn(link_length)*6*r1;
	    // This follows the same shrink rule as drawJointRPart1.
	    if ((Math.abs(link_length) < Math.abs(length)) && (link_length > 1.0e-4f)){
	      length = 0.6f*link_length;
	      r1     = Math.abs(length/6.0f);      
	    }
	    double r2        = 2.0*r1;
	    double thickness = 1.0*r1;
	    double height    = 8.0*r1;
	    
	    gl.glPushMatrix();
	    
	    if (MathFunctions.sgn(link_length)*(link_length - length) > 0.0){
	      drawOffsetBoxYZ( link_length-length, 3.5*thickness, 4.5*thickness );
	    }
	    // The offset is applied only to the joint piece. The connecting box stays at z=0.
	    gl.glTranslated( link_length, 0.0, 0.0 );
	    
	    // Offset of z coordinate
	    gl.glTranslated(0., 0., offset);
	    
	    drawPart2( r1, r2, length, thickness, height );
	    gl.glPopMatrix();
	    
	  }
    
  /**
   * Draws a type R kind of joint. 
   * @param link_length length of the link made by a R joint
   *   
   * @see #drawPart1    
   */
  
  public static void drawJointRPart2( double link_length )
  {
    // All measures are in relationship to the basic radius radiusCyl
    double r1 = radiusCyl;
    double r2 = 2.0*r1;
    double thickness = 6.0*r1;

    gl.glPushMatrix();
    // This half turn cancels the one inside drawPart1, so the box points along +x here.
    gl.glRotated( 180.0, 0.0, 0.0, 1.0 );    
    drawPart1( r1, r2, link_length, thickness );
    gl.glPopMatrix();
    
  }

    
  /**
   * Draws the last link of a mechanism, from the given joint to the
   * gripper position. The shape depends on the type of the joint:
   * <ul>
   * <li><b>0</b> revolute joint piece and a cylinder</li>
   * <li><b>1</b> and <b>4</b> prismatic joint piece and a cone</li>
   * <li><b>3</b> rotated revolute joint piece and a cylinder</li>
   * <li><b>5</b> only a cone</li>
   * </ul>
   *
   * @param joint joint at the start of the last link
   * @param posGripper position of the gripper
   *   
   */
  
  public static void drawLastLink( Joint joint, Vector3d posGripper )
  {
    // All measures are in relationship to the basic radius radiusCyl
    double r1 = radiusCyl;
    // Joint types other than 0, 1, 3, 4 and 5 draw nothing.
    int jointType = joint.getType();
    
    gl.glPushMatrix();
    
    switch( jointType ){

    case 0: // Rotation

      drawJointRPart2( r1*5.0 );
      // The cylinder runs from the gripper back to the joint piece's tip at 4 radii on x.
      drawCyl2Points( posGripper, new Vector3d( r1*4.0, 0.0, 0.0 ), r1 );
      break;
      
    case 1: // Prismatic

      drawJointPPart1( r1*5.0);
      // This cone starts at the origin, not at the joint piece, and narrows from r1 at the gripper
      // end.
      drawConeCylToPoint( posGripper, r1*0.6f, r1 );
      break;

    case 3: // Rotation, mirrored joint piece

      gl.glPushMatrix();
      gl.glRotated( 180.0, 0.0, 0.0, 1.0 );
      // The half turn mirrors the piece, and the translate places its joint end at the origin.
      gl.glTranslated( -6.0*r1, 0.0, 0.0 );      
      drawJointRPart1( 6.0*r1 );      
      gl.glPopMatrix();
      drawCyl2Points( posGripper, new Vector3d( 6.0*r1, 0.0, 0.0), r1 );
      break;
      
    case 4: // Prismatic

      drawJointPPart1( r1*5.0 );
      drawConeCylToPoint( posGripper, r1*0.6f, r1 );
      break;

    case 5: // Fixed...

      drawConeCylToPoint( posGripper, r1*0.6f, r1 );
      break;	      

    default:
      break;

    } // End of switch block...
    
    gl.glPopMatrix();    
  }

  /**
   * Draws a 3D hollow rectangle parallel to the z axis.
   *   
   * @param width size along the <b>x</b> axis
   * @param height size along the <b>y</b> axis
   * @param thickness thickness of the hollow rectangle
   * @param length size along the <b>z</b> axis
   */
  
  public static void drawRectangleTubeAlongZ( double width, double height, double thickness, double length )
  {
    // Upper wall
    gl.glPushMatrix();
    // Each wall is moved inward by half its thickness, so its outer face sits at ±height/2.
    gl.glTranslated( 0.0, (height-thickness)/2.0, 0.0 );
    drawOffsetBoxXY( width, thickness, length );
    gl.glPopMatrix();

    // Lower wall
    gl.glPushMatrix();
    gl.glTranslated( 0.0, -(height-thickness)/2.0, 0.0 );
    drawOffsetBoxXY( width, thickness, length );
    gl.glPopMatrix();
    
    // Right side. Note: height -> thickness
    //              thickness -> height
    gl.glPushMatrix();
    // The side walls span the full height, so they overlap the upper and lower walls at the
    // corners.
    gl.glTranslated( (width-thickness)/2.0, 0.0, 0.0 );
    drawOffsetBoxXY( thickness, height, length );
    gl.glPopMatrix();
    
    // Left side. Note: height -> thickness
    //               thickness -> height
    gl.glPushMatrix();
    gl.glTranslated( -(width-thickness)/2.0, 0.0, 0.0 );
    drawOffsetBoxXY( thickness, height, length );
    gl.glPopMatrix();
   
  }
  
  /**
   * Draws a 3D hollow rectangle parallel to a 3D vector given in
   * cartesian coordinates (x, y, z).
   *   
   * @param direction line along which the tube is to be drawn
   * @param width size along the <b>x</b> axis
   * @param height size along the <b>y</b> axis
   * @param thickness thickness of the hollow rectangle
   * @param length size along the given direction
   *
   * @see #drawRectangleTubeAlongZ
   * 
   */
  
  public static void drawRectangleTubeAlongVec( Vector3d direction, double width, double height, double thickness, double length )
  {
    Vector3d dir = new Vector3d( direction  );
    dir.normalize();
    gl.glPushMatrix();    
    // This uses the same z-to-direction rotation as the cylinder methods, with the same zero and
    // -z limits.
    gl.glRotated( Math.acos(dir.z)*(float)(180.0/Math.PI), -dir.y, dir.x, 0.0 );
    drawRectangleTubeAlongZ( width, height, thickness, length );
    gl.glPopMatrix();
  }
  
  /**
   * Draws part of a type P kind of joint (prismatic).
   * @param link_length length of the link, used to shrink the joint
   *        for short links
   *   
   */

  public static void drawJointPPart1( double link_length )
  {
    double r1 = radiusCyl;
    double width = 4.0*r1;
    // The shrink uses a double threshold here, while the other methods use a float literal.
    // Example: a link of 0.05 gives a radius of 0.0125.
    if ((width > link_length) && (link_length > 1.0e-4)){
      r1 = link_length/4.0;
      width = 4.0*r1;
    }

    double height = 3.0*r1;
    double thickness = 0.5*r1;

    double length    = 5.0*r1;
    
    gl.glPushMatrix();
    // The tube is moved down by 3 radii and spans 5 radii, so it runs from -3r1 to +2r1 in z.
    gl.glTranslated( 0.0, 0.0, -3.0*r1 );    
    drawRectangleTubeAlongZ( width, height, thickness, length );
    gl.glPopMatrix();

  }

  /**
   * Draws the second part of the model for a type P kind of joint (prismatic).
   * @param link_length size of the link along the <b>z</b> axis
   *   
   */

  public static void drawJointPPart2( double link_length )
  {
    double r1 = radiusCyl;
    double width = 3.0*r1;
    // A zero or negative link skips the shrink and draws a tube of that length.
    if ((width > link_length) && (link_length > 1.0e-4f)){
      r1 = link_length/3.0;
      width = 3.0*r1;
    }

    double height = 2.0*r1;
    double thickness = 0.5*r1;
    
    gl.glPushMatrix();
    drawRectangleTubeAlongZ( width, height, thickness, link_length );
    gl.glPopMatrix();

  }
  
}

//
// End of class definition for GeometricPrimitives...
//
