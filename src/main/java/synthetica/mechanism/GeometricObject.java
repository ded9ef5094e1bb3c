package synthetica.mechanism;

import com.jogamp.opengl.util.gl2.GLUT;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.IntBuffer;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;
import javax.vecmath.Matrix4d;

import synthetica.glprimitives.GeometricPrimitives;
import synthetica.glprimitives.Material;
import synthetica.glprimitives.MaterialProperty;
import synthetica.glprimitives.ObjReader;
import synthetica.kinemath.MathFunctions;
import synthetica.kinemath.SquareMatrix4d;

///////////////////////   Geometric Object Class   //////////////////////////////
/** This is a Geometric object with its geometric information encapsulated in the class
 */
public class GeometricObject extends MathFunctions implements Cloneable, Drawable, Serializable
{
    Matrix4d m_pose = new Matrix4d();//Pose of the frame
    int m_geometryID = -1;//ID of Geometric
    ObjReader m_model = null;
    public MaterialProperty matProperty = Material.getMaterialFromLibrary( "silver" );
    int m_drawFlag = 0;//Frame system on/off

    //Default constructor
    public GeometricObject()
    {
        //set as identity matrix
        m_pose.setIdentity();
    }

    //Construct from a pose and a geometry ID
    public GeometricObject( Matrix4d Pose, int ID )
    {
        this.m_pose.set( Pose );
        m_geometryID = ID;
    }

    //Construct from a pose
    public GeometricObject( Matrix4d Pose )
    {
        this.m_pose.set( Pose );
    }

    //Copy constructor
    public GeometricObject( GeometricObject aObject )
    {
        setAll( aObject );
    }

    //Get Pose of geomertric object
    public void getPose( Matrix4d Pose )
    {
        Pose.set( m_pose );
    }

    //Return the reference of pose
    public Matrix4d getPoseRef()
    {
        return m_pose;
    }

    //Set pose of geometric
    public void setPose( Matrix4d Pose )
    {
        this.m_pose.set( Pose );
    }

    //Set the geometryID
    public void setID( int geomID )
    {
        m_geometryID = geomID;
    }

    //Set every elements in pointer
    public void setAll( Matrix4d Pose, int geomID )
    {
        this.m_pose.set( Pose );
        m_geometryID = geomID;
    }

    //Copy the pose into the given matrix
    public void getAll( Matrix4d Pose, int geomID )
    {
        Pose.set( m_pose );
        geomID = m_geometryID;
    }

    //Set material information
    public void setMaterialProperty( MaterialProperty newMat )
    {
        matProperty = newMat;
    }

    //Get material info., return reference
    public MaterialProperty getMaterialProperty()
    {
        return matProperty;
    }

    //Set every elements in pointer by ref
    public void setAll( GeometricObject object )
    {
        // getAll copies the pose into this object's matrix; the int argument is passed by value,
        // so the ID is set on the next line.
        object.getAll( m_pose, m_geometryID );
        m_geometryID = object.m_geometryID;
        if ( object.matProperty!=null )
            matProperty = object.matProperty;
    }

    //Set every elements in pointer by ref, but not material property
    public void setAllData( GeometricObject object )
    {
        object.getAll( m_pose, m_geometryID );
        m_geometryID = object.m_geometryID;
    }

    //Set the flag for displaying frame system
    public void setDrawFlag( int flag )
    {
        m_drawFlag = flag;
    }

    //Get the flag for displaying frame system; the bit being set means off
    public boolean isFrameSystemOn()
    {
        // The bit works inverted: a cleared FRAME_SYSTEM_ON bit means the axes are drawn, so the
        // default flag 0 shows them.
        return ( ( m_drawFlag&FRAME_SYSTEM_ON )==0 );
    }

    //Set the flag for displaying frame system
    public void setFrameSystemOnOff( boolean on )
    {
        if ( on )
            m_drawFlag = m_drawFlag&( 0xFFFFFFFF-FRAME_SYSTEM_ON );
        else
            m_drawFlag = m_drawFlag|FRAME_SYSTEM_ON;
    }

    //Load an obj file to the object
    public void loadObj( String modelFilename )
    {
        //sanity test
        if ( modelFilename!=null )
        {
            try
            {
                // The name is resolved on the classpath, not the file system.
                InputStream in = getClass().getClassLoader().getResourceAsStream( modelFilename );
                if ( in==null )
                    throw new IOException( "Unable to open model file " + modelFilename );
                m_model = new ObjReader( in );

                if ( m_model.getVerticesPerFace()!=3 )
                    throw new IOException( "Sorry, only triangle-based WaveFront OBJ files supported" );

                // Scales the model to unit radius so its size is set by the pose and scene scale
                // alone.
                m_model.rescale( 1.0f/m_model.getRadius() );
            }
            catch ( IOException e )
            {
                e.printStackTrace();
                // Any load failure, including a non-triangle model, ends the whole program.
                System.exit( 1 );
            }
        }
    }

    //Print itself
    public String toString()
    {
        String str = "Pose = \n" + m_pose.toString() + "Geometry ID = " + m_geometryID + "\n";
        return str;
    }

    //Clone itself
    public Object clone()
    {
        try
        {
            // The model and material are shared with the clone; only the pose matrix is copied.
            GeometricObject cloned = (GeometricObject)super.clone();

            //clone matrix
            cloned.m_pose = new Matrix4d();
            cloned.m_pose.set( m_pose );

            return cloned;
        }
        catch ( CloneNotSupportedException e )
        {
            return null;
        }
    }

    //////////////////////////   Graphics Part   //////////////////////////////
    public static final int FRAME_SYSTEM_ON = 1<<28;


    /** Use OpenGL to display the object in the window
     * @param gl GL for drawing primitives
     * @param glj GLContext which handles all OpenGL drawing functions
     * @param glu GLU utility functions for OpenGL applications
     * @param glut GLUT utility toolkit wrapper class for the toolkit
     * @param qobj GLUquadric GLU's instance for rendering
     * @param flag The code for drawing style, including Lighting on/off,
     * see (SquareMatrix4d) or (GeometricPrimitives)
     */
    public void draw( GL2 gl, GLContext glj, GLU glu, GLUT glut, GLUquadric qobj, int flag )
    {
        //change the drawing matrix to the frame of the object
        //the caller is responsible for pushing and popping the matrix
        double[] array = SquareMatrix4d.dumpToThisArray( m_pose );
        // Multiplies into the current matrix without push/pop, so the caller must save and restore
        // it.
        gl.glMultMatrixd( array, 0 );

        if ( isFrameSystemOn() )
            GeometricPrimitives.drawXYZAxes( 0.5*GeometricPrimitives.scaleAllGeo );

        if ( m_model!=null )
        {
            // Culling and client arrays are enabled only for the model and turned off afterwards
            // so other drawing is unaffected.
            gl.glEnable( GL2.GL_CULL_FACE );

            // Enable vertex arrays
            gl.glEnableClientState( GL2.GL_VERTEX_ARRAY );
            gl.glEnableClientState( GL2.GL_NORMAL_ARRAY );

            // Specify the location for the vertex data
            gl.glVertexPointer( 3, GL2.GL_FLOAT, 0, m_model.getVertices() );

            // Specify the location for the per-vertex normal data
            gl.glNormalPointer( GL2.GL_FLOAT, 0, m_model.getVertexNormals() );

            // Draw all the faces
            //Get a standard array
            int[] indices = m_model.getFaceIndices();
            //Pass into OpenGL
            gl.glDrawElements( GL2.GL_TRIANGLES, indices.length, GL2.GL_UNSIGNED_INT, IntBuffer.wrap( indices ) );
            gl.glDisableClientState( GL2.GL_VERTEX_ARRAY );
            gl.glDisableClientState( GL2.GL_NORMAL_ARRAY );

            gl.glDisable( GL2.GL_CULL_FACE );
        }
    }    
}
