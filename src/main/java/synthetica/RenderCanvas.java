package synthetica;

import com.jogamp.opengl.util.gl2.GLUT;
import com.jogamp.opengl.util.texture.TextureIO;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;
import javax.swing.JOptionPane;

import synthetica.glprimitives.ColorMaterial;
import synthetica.glprimitives.GLCapability;
import synthetica.glprimitives.GeometricPrimitives;
import synthetica.kinemath.MathFunctions;
import synthetica.mechanism.AnimationMechanism;
import synthetica.mechanism.Drawable;
import synthetica.mechanism.Gripper;
import synthetica.mechanism.ParallelMechanism;
import synthetica.mechanism.SerialMechanism;
import synthetica.mechanism.Trajectory;

/**
 *   Render canvas.
 *   There are 3 navigation modes:
 *          L-Button - Rotation
 *          M-Button - Panning
 *          R-Button - Scaling
 */
public class RenderCanvas extends GLCanvas implements MouseListener,MouseMotionListener, GLEventListener 
{
   public static int viewMode = 0;

   static double _left = 0.0;
   static double _right = 0.0;
   static double _bottom = 0.0;
   static double _top = 0.0;
   static double _zNear = -10.0;
   static double _zFar = 10.0;
   static int _mouseX = 0;
   static int _mouseY = 0;
   static boolean _mouseLeft = false;
   static boolean _mouseMiddle = false;
   static boolean _mouseRight = false;
   static double _dragPosX = 0.0;
   static double _dragPosY = 0.0;
   static double _dragPosZ = 0.0;
   static double _matrix[] = new double[16];
   static double _matrixInverse[] = new double[16];
   int viewport[] = new int[4];
   
   static boolean navigationChanged = false;
   static double zoomScale = 1.0;
   static double rotation[] = {0.0, 0.0, 0.0, 1.0};
   static double translation[] = {0.0, 0.0, 0.0};
   static GL2 gl;
   static GLU glu;
   static GLUT glut;
   static GLUquadric qobj;
   static GLContext glj;
   static TextureIO texLoader;
   public final static double toDegrees = 180/Math.PI;
	
   public static Map objectList = Collections.synchronizedMap (new HashMap());		//Map of all the objects to display
   public static Map objectOnFlag =Collections.synchronizedMap (new HashMap());
   public static double floorSide = 10;
   public static int floorDivision = 10;
   public static double floorTranslation = -0.6f;
   public static boolean floorFlag = true;
   public static Color floorColor = new Color(0f, 0f, 1f);
   public static boolean backgroundColorChanged = false;

   public static Color backgroundColor = new Color(0.8f,0.8f,0.8f);
   public static boolean coorSysFlag = true;
   
   public static Gripper workPiece = new Gripper();
   public static void resetBackground(){
	   floorFlag = true;
	   coorSysFlag = true;
	   floorSide = 10;
	   floorDivision = 10;
	   floorTranslation = -0.6;
	   backgroundColor = new Color(0.8f,0.8f,0.8f);
	   backgroundColorChanged = true;
	   floorColor= new Color(0f, 0f, 1f);
   }
    
   RenderCanvas(){
	   addGLEventListener(this);
   }
   public void init (GLAutoDrawable gLDrawable) {
       
      gl = ((GL2) gLDrawable.getGL().getGL2());
      glj = gLDrawable.getContext ();
      
      // Creates a new instance of a GLU object.
      glu = new GLU ();
      qobj = glu.gluNewQuadric ();
      // Creates a new instance of the GLUT library.
      glut = new GLUT();
      
      // Creates a new instance of a TextureLoader object.
      texLoader = new TextureIO();
      
      glu.gluQuadricNormals(qobj, GLU.GLU_SMOOTH);//Force to use normals  
      glu.gluQuadricTexture(qobj, true);  
      GLCapability.setGLCapability(gl, glu, glut, qobj, texLoader);
      // Values for ambient, diffuse and specular lighting and the light position.
      // The last element of the position array indicates directional (0.0) or
      // a positional (1.0) light source.
      float LightAmbient[] = { 0.2f, 0.2f, 0.2f, 1.0f };
      float LightDiffuse[] = { 1.0f, 1.0f, 1.0f, 1.0f };
      float LightSpecular[] = { 0.8f, 0.8f, 0.8f, 1.0f };
      // The w component is 0, so this is a directional light along -y, not a point light.
      float LightPosition[] = { 0.0f, -4f, 0.0f, 0.0f };
      // Material parameters for ambient, diffuse, specular light.
      float mat_ambient[] = { 0.7f, 0.7f, 0.7f, 1.0f };
      float mat_diffuse[] = { 0.8f, 0.8f, 0.8f, 1.0f };
      float mat_specular[] = { 1.0f, 1.0f, 1.0f, 1.0f };  
      float high_shininess[] = { 100f };
 
      gl.glEnable (GL2.GL_LIGHTING);
      // Enables OpenGL-Core Functions
      
      gl.glEnable (GL2.GL_LIGHT0);
      gl.glDepthFunc (GL2.GL_LESS);
      gl.glEnable (GL2.GL_DEPTH_TEST);
      gl.glEnable (GL2.GL_NORMALIZE);
      gl.glEnable (GL2.GL_COLOR_MATERIAL);
      gl.glEnable (GL2.GL_LINE_SMOOTH);
      gl.glEnable (GL2.GL_BLEND);
      gl.glBlendFunc (GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
      gl.glHint (GL2.GL_LINE_SMOOTH_HINT, GL2.GL_DONT_CARE);
                        
      // This forces display to set the clear color on the first frame.
      backgroundColorChanged = true;
      getMatrix();
      
      workPiece.setFrameSystemOnOff(true);
      workPiece.setGripperOnOff(true);
      workPiece.setGripperShaded(false);
      workPiece.setScale(1.5);
      workPiece.setMaterialProperty(ColorMaterial.getColorMaterialFromLibrary("Orange"));
      
      addMouseListener(this);
	  addMouseMotionListener(this);
   }
	
	public void reshape (GLAutoDrawable gLDrawable, int x, int y, int width, int height) 
	{
	// Setting the visible area. 
	gl.glViewport(0, 0, width, height);
	_top = 1.0;
	_bottom = -1.0;
	// The vertical range is fixed at [-1,1] and the horizontal range follows the aspect ratio, so
	// shapes are not stretched. A height of 0 would make this divide by zero and give infinity.
	_left = -((double) width) / height;
	_right = -_left;
	 // Setting the actual camera parameters
	gl.glMatrixMode (GL2.GL_PROJECTION);
	gl.glLoadIdentity ();
	gl.glOrtho(_left, _right, _bottom, _top, _zNear, _zFar);
	gl.glMatrixMode (GL2.GL_MODELVIEW);
	// The viewport is cached here because pos() and the rotation angle read it from mouse handlers
	// outside the GL callbacks.
	gl.glGetIntegerv(GL2.GL_VIEWPORT, viewport, 0);
	repaint();
	}
	
	 public void display (GLAutoDrawable gLDrawable) 
	 {
		 if (navigationChanged) {
	         switch (viewMode) 
	         {
	            // The rotation is applied on top of the current modelview matrix, so drags
	            // accumulate. rotation[1..3] was already mapped into model coordinates in
	            // mouseDragged.
	            case 0: gl.glRotated (rotation[0], rotation[1], rotation[2], rotation[3]);
	                    break;
	            // Panning rebuilds the matrix from identity. It translates by the step since the
	            // last drag position and then reapplies the saved _matrix, so the earlier rotation
	            // and zoom are kept.
	            case 1: gl.glLoadIdentity        ();
	                    gl.glTranslated (translation[0]- _dragPosX,
	                                     translation[1]- _dragPosY,
	                                      translation[2]- _dragPosZ);
	                    gl.glMultMatrixd (_matrix, 0);
	                    // Saving the new position makes the next pan step relative to it; without
	                    // this the offset would be counted again on every repaint.
	                    _dragPosX = translation[0];
	                    _dragPosY = translation[1];
	                    _dragPosZ = translation[2];
	                    break;
	            case 2: gl.glScaled     (zoomScale, zoomScale, zoomScale);
	                    break;
	         }
	         // This must run after the view matrix changes. _matrix feeds the next pan and
	         // _matrixInverse maps the next rotation axis.
	         getMatrix();
	         navigationChanged = false;
	      }
	      
	    // The order matters: the clear color is set before clearing, so a changed background
	    // shows in this frame. It is only reset when it has been flagged as changed.
	    if (backgroundColorChanged)
	        gl.glClearColor(backgroundColor.getRed()/255f,backgroundColor.getGreen()/255f,backgroundColor.getBlue()/255f,0.f);
	    gl.glClear (GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
	    // The drawing pushes current values for lighting, current color and texture 
	    // attributes onto the attribute stack. Later after the drawing functions, 
	    // the stack is "popped" to reset the parameters of the attributes. Also 
	    // the current modelview matrix is pushed onto the stack. Operations executed 
	    // on the modelview matric will be deleted after popping the modelview matrix 
	    // again after drawing.
	    gl.glPushAttrib (GL2.GL_LIGHTING_BIT | GL2.GL_CURRENT_BIT | GL2.GL_TEXTURE_BIT);
	    gl.glPushMatrix ();
	    workPiece.draw(gl, glj, glu, glut, qobj, 0);
	    gl.glPopMatrix ();
	    gl.glPopAttrib ();
	    
	    drawObjects();
	    // The axes and floor are drawn after the objects, so the transparent floor blends over
	    // geometry that has already been drawn.
	    drawBackground();
	    backgroundColorChanged = false;
	}

	 public void displayChanged (GLAutoDrawable gLDrawable, boolean modeChanged, boolean deviceChanged) {
	 }

   //////////////////////////////////////////////////////////////////////
   //
   //      MouseListener/MouseMotionListener:
   //
   //////////////////////////////////////////////////////////////////////
   /**
    * Invoked when the mouse enters a component.
    */
   public void mouseEntered (java.awt.event.MouseEvent evt) 
      {
      Component comp = evt.getComponent();
			
      if(comp.equals(this)) requestFocus();
      }   
   /**
    * Invoked when the mouse press a button on a component.
    */
   public void mousePressed(java.awt.event.MouseEvent evt)
	{
	   int x = evt.getX();
	   int y = evt.getY();
	 // Encoding the last position of the mouse in the class variable _mouse and _mouseY
	   _mouseX = x;
	   _mouseY = y;
	   switch(evt.getButton()){
	   	case MouseEvent.BUTTON1:
	   							viewMode = 0;
	   							break;
	       case MouseEvent.BUTTON2:
	       							viewMode = 1;
	       							break;
   	   	case MouseEvent.BUTTON3:
   	   							  viewMode = 2;
   	   							break;
	   }
	   // Transform the mouse position from the window coordinate system into
	   // the reference coordinate system of the OpenGL canvas.
	   double[] pxyz = new double[3];
       pos(pxyz, x, y, viewport);
       _dragPosX = pxyz[0];
       _dragPosY = pxyz[1];
       _dragPosZ = pxyz[2]; 
	}
   public void mouseDragged(java.awt.event.MouseEvent evt) 
   {
      // The flag is cleared first so that a zero-movement event, which returns early, does not
      // reapply the last transform.
      navigationChanged = false;
	  
      int x = evt.getX();
	  int y = evt.getY();	
      
      // _mouseX/_mouseY hold the previous mouse position, so dx/dy measure the step since the
      // previous drag event.
      int dx = x - _mouseX;
      int dy = y - _mouseY;
       
	  if (dx == 0 && dy == 0) return;
	  _mouseX = x;
	  _mouseY = y;

	  switch (viewMode) 
      {
	      // The axis is perpendicular to the drag: horizontal motion turns about the screen y axis
	      // and vertical motion about the screen x axis.
	      case 0:  double ax = dy;
	                double ay = dx;
	                double az = 0.0;
	                // Calulation of rotation axis and angle
	                double angle = Math.sqrt(ax * ax + ay * ay + az * az)/(viewport[2]+1) * 45.0f;
	                // Solving the axis of rotation from the viewers coordinate system to the model coordinate system.
	                double bx = _matrixInverse[0]*ax+_matrixInverse[4]*ay+_matrixInverse[8]*az;  
	                double by = _matrixInverse[1]*ax+_matrixInverse[5]*ay+_matrixInverse[9]*az;  
	                double bz = _matrixInverse[2]*ax+_matrixInverse[6]*ay+_matrixInverse[10]*az;  
	                
	                rotation[0] = angle;
	                rotation[1] = bx;
	                rotation[2] = by;
	                rotation[3] = bz;
	                //All the drawing procedure is in the display(), thus repaint() is needed after changing global variables such as rotation
	                navigationChanged = true;
	                repaint();
	         break;
	      case 1:
            pos(translation,x,y,viewport);
            repaint();
	    	navigationChanged = true;
            break;
	      // The zoom factor per event is exp(0.0005*dy), so dy=100 scales by about 1.051 and
	      // dy=-100 by about 0.951. Because the factor multiplies the current matrix, opposite
	      // drags cancel and the scale never reaches zero or goes negative.
	      case 2: zoomScale = Math.exp(0.0005*dy);
	      		   navigationChanged = true;
	      			repaint();
	                break;
      }
   }
   
   public void mouseReleased(java.awt.event.MouseEvent evt) 
	{
	}
   /**
    * Invoked when the mouse leaves a component.
    */
	
   public void mouseExited(MouseEvent evt) 
	{
	}	
	   
     public void mouseClicked(java.awt.event.MouseEvent evt) 
   {
      Component comp = evt.getComponent();
			
      if(comp.equals(this)) requestFocus();
   }   
	
	 /**
	 * Invoked when the mouse has moved on a component.
	 */
	 public void mouseMoved(MouseEvent evt){
	 }
    
   private static void getMatrix() 
   {
      gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX , _matrix, 0);
      MathFunctions.invertMatrix(_matrix , _matrixInverse);
   }
   
   private void drawBackground ()
   {
	    gl.glPushMatrix();
		if(coorSysFlag) 	GeometricPrimitives.drawXYZAxes(1.25*GeometricPrimitives.scaleAllGeo);
		if(floorFlag){
			gl.glPushMatrix();
			gl.glTranslated(0,0,floorTranslation);
			drawRefPlane();
			gl.glPopMatrix();
		}
		gl.glPopMatrix();
	}
	
	
	private void drawRefPlane(){
	    // The floor is a square plane drawn once as a grid of lines and once
	    // filled with a transparent version of the floor color.
        gl.glPushAttrib(GL2.GL_LIGHTING_BIT | GL2.GL_CURRENT_BIT);
        // The first pass draws the grid lines at full opacity. The second pass fills the plane at
        // alpha 0.2, which relies on the GL_BLEND setup done in init.
        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_LINE);
	     
	    float blueColor[] = {floorColor.getRed()/255f, floorColor.getGreen()/255f, floorColor.getBlue()/255f, 1.0f};
	    ColorMaterial.updateMaterial(blueColor);
	    
        gl.glPushMatrix();
        GeometricPrimitives.drawSquarePlane(floorSide, floorDivision);
        gl.glPopMatrix();
        
        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);
        blueColor[3]=0.2f;//Set transparent
        ColorMaterial.updateMaterial(blueColor);
        gl.glPushMatrix();
        GeometricPrimitives.drawSquarePlane(floorSide, floorDivision);
        gl.glPopMatrix();
        //Reset	       	        
        
        gl.glPopAttrib(); 

    }
	    
	   private static void pos(double[] pxyz, int x, int y, int[] viewport)
	   {
	      // Using the position of the mouse, the x and y coordinate of the 
	      // current position are computed. The z coordinate is always the
	      // near clipping plane.
	      pxyz[0] = ((double) (x-viewport[0])) / viewport[2];
	      pxyz[1] = ((double) (y-viewport[1])) / viewport[3];
	      pxyz[0] = _left + pxyz[0] * (_right - _left);
	      pxyz[1] = _top + pxyz[1] * (_bottom - _top);
	      pxyz[2] = _zNear;
	   }

		public static int getNumObjects(){
			return objectList.size();
		}
		
		public static int getNumSerialMech(){
			Object[] keys= objectList.keySet().toArray();
			int num = 0;
			for (int i=0;i<keys.length; i++)
				if (objectList.get(keys[i]) instanceof SerialMechanism)
					num++;
			return num;
		}
		
		public static void addObject( String name, Drawable aDrawableObject ) {
			addObject(name, aDrawableObject, true);
		}
		
		public static void addObject( String name, Drawable aDrawableObject, boolean onFlag ) {
			// Generated names use the current count. After a removal, that count can repeat an
			// existing name, which then goes through the replace prompt.
			if (name == null) {
				if(aDrawableObject instanceof SerialMechanism)
					name = "SerialMech "+ objectList.size();
				else if(aDrawableObject instanceof ParallelMechanism)
					name = "ParallelMech "+ objectList.size();
				else if(aDrawableObject instanceof Trajectory)
					name = "Trajectory "+ objectList.size();
				else 
					if(aDrawableObject instanceof AnimationMechanism)
				name = "Animation "+ objectList.size();
				else
					name = "Object "+ objectList.size();
			}
			// An existing name asks the user before replacing. Choosing No keeps the old object
			// and skips the repaint. Closing the dialog returns neither No nor Yes here, so it
			// replaces the object.
			if ( objectList.containsKey( name ) ) {
				int choice = JOptionPane.showConfirmDialog(null,
						name + " exists in the list. Choose yes to replace the old object.",
						"Choose yes to replace and no to keep the old object",
						JOptionPane.YES_NO_OPTION);
				if(choice == JOptionPane.NO_OPTION) return;
			} 
			objectList.put(name, aDrawableObject); 
			objectOnFlag.put(name, new Boolean(onFlag));
			MainFrame.theRendercanvas.repaint();
		}
	
		public static Drawable getObject( String name ) {
			try { 
				// A value that is not a Drawable gives null rather than throwing; a missing name
				// also gives null.
				Object anObject =  objectList.get(name);
				return (Drawable) anObject;
			} 
			catch ( Exception e ) {
				return null;
			}
		}
	
		public static boolean removeObject( String name ) {
			if (objectList.containsKey(name)){
				Drawable anObject = getObject(name);
				objectList.remove(name);
				objectOnFlag.remove(name);
				MainFrame.theRendercanvas.repaint();
				return true;
			}
			return false;
		}
	
		public static boolean renameObject( String oldName, String newName ) {
			if (hasObject(oldName)){
				Drawable obj = getObject(oldName);
				boolean on = isObjectOn(oldName);
				objectList.remove(oldName);
				objectOnFlag.remove(oldName);
				// The renamed object keeps its onFlag. If newName is already taken, the prompt
				// applies, and choosing No keeps the object under its old name.
				addObject(newName,obj,on);
				if (objectList.get(newName) != obj) {
					objectList.put(oldName, obj);
					objectOnFlag.put(oldName, new Boolean(on));
					return false;
				}
				return true;
			}
			return false;
		}
		
		public static boolean hasObject(String name){
			if (objectList.containsKey(name))
				return true;
			else
				return false;
		}

		public static boolean isObjectOn(String name){
			if (objectList.containsKey(name)){
				if (objectOnFlag.containsKey(name)){
					// An object counts as on only when it is present in both maps. A missing flag
					// means off.
					return ((Boolean)objectOnFlag.get(name)).booleanValue();				
				}
				else return false;
			}
			else return false;
		}
		
		public static void turnOnOffObject(String name){
			// Unknown names are ignored and cause no repaint.
			if (objectOnFlag.containsKey(name)){
				if (isObjectOn(name)){
					objectOnFlag.remove(name);
					objectOnFlag.put(name, new Boolean(false));
				}
				else{
					objectOnFlag.remove(name);
					objectOnFlag.put(name,new Boolean(true));
				}
				MainFrame.theRendercanvas.repaint();
			}
		}
		
		public static void turnOnObject(String name){
			if (objectOnFlag.containsKey(name)){
					objectOnFlag.remove(name);
					objectOnFlag.put(name, new Boolean(true));
				MainFrame.theRendercanvas.repaint();
			}
		}
		
		public static void turnOffObject(String name){
			if (objectOnFlag.containsKey(name)){
				objectOnFlag.remove(name);
				objectOnFlag.put(name, new Boolean(false));
			MainFrame.theRendercanvas.repaint();
		}
		}
		
		private void drawObjects(){
			gl.glPushMatrix();
			drawObjectsNoReflection();
			gl.glPopMatrix();
		}
		
		private void drawObjectsNoReflection(){
			 Set objecKeys = objectList.keySet();
			 Iterator keyIterator = objecKeys.iterator();	   
			 // The key set of a synchronized map is iterated without holding its lock, so adding
			 // or removing objects from another thread while drawing can throw
			 // ConcurrentModificationException.
			 while (keyIterator.hasNext()){
				 String key = (String)keyIterator.next();
				 if (isObjectOn(key)){
					Drawable thisObject = getObject(key);
					// Each object is drawn between its own attribute and matrix push/pop, so one
					// object's transforms or material changes do not leak into the next.
					gl.glPushAttrib (GL2.GL_LIGHTING_BIT | GL2.GL_CURRENT_BIT | GL2.GL_TEXTURE_BIT);
					gl.glPushMatrix();
					thisObject.draw(gl, glj, glu, glut, qobj, 0);
					gl.glPopMatrix ();
					gl.glPopAttrib ();	
				}
			}    
		}


	@Override
	public void dispose(GLAutoDrawable drawable) {
	}

}
