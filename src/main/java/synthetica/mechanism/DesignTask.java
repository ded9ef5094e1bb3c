package synthetica.mechanism;

import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Color;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeMap;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;
import javax.swing.JOptionPane;
import javax.vecmath.Matrix4d;

import synthetica.kinemath.MathFunctions;
import synthetica.kinemath.SquareMatrix4d;

/** A DesignTask is the task description of a mechanism design prolem, which includes a set of positions (Gripper)
 * and a set of parameters.
 * These can be either used as the design description or as a poitner for saving a target tracjectory.
 */
public class DesignTask extends MathFunctions implements Cloneable, Drawable, Serializable
{
    /** Positions of the gripper.
     * The String key is for naming the position
     */
    public TreeMap m_arrayPositions = new TreeMap();
    /** Parameters for constraints and other params concerned.
     */
    public TreeMap m_arrayConstraints = new TreeMap();

    /** Default constructor */
    public DesignTask()
    {
        // Three default poses given as three angles in degrees followed by three translations;
        // only the angles go through toRadians.
        Matrix4d[] Positions = new Matrix4d[3];
        double defaultAngles[][] ={ {0, 0, 0, 0, 0, 0},
                                    {0, 0, 40, 0, 0, 0.8},
                                    {18.8298, -28.0243, 67.2041, 1.1138, 0.65798, 0.049769} };
        for ( int i = 0; i<Positions.length; i++ )
        {
            Positions[i] = new SquareMatrix4d();
            ( (SquareMatrix4d)Positions[i] ).set_YxZ_XYZ( toRadians( defaultAngles[i][0] ), toRadians( defaultAngles[i][1] ),
                toRadians( defaultAngles[i][2] ), defaultAngles[i][3], defaultAngles[i][4], defaultAngles[i][5] );
            addPosition( "Pos "+( i+1 ), Positions[i] );
        }

        // A fresh task always starts with four parameters, keyed "Param  1" to "Param  4".
        double[] defaultConstraints = { 0.5, 1, 0.5, 2 };
        setConstraints( defaultConstraints );
    }

    /** Construct from an array of positions */
    public DesignTask( Matrix4d[] Positions )
    {
        setPositions( Positions );
    }

    /** Construct from arrays of positions and constraints */
    public DesignTask( Matrix4d[] Positions, double[] Constraints )
    {
        setAll( Positions, Constraints );
    }

    /** Copy constructor */
    public DesignTask( DesignTask Task )
    {
        setAll( Task );
    }

    /** Get a DesignTask with some default values */
    public static DesignTask getDefaultDesignTask()
    {
        DesignTask defaultDesignTask = new DesignTask();

        //clear the array
        defaultDesignTask.m_arrayPositions.clear();
        // The constructor's default constraints are cleared here, so the default task has
        // positions but no parameters.
        defaultDesignTask.m_arrayConstraints.clear();

        Matrix4d[] Positions = new Matrix4d[3];
        double defaultAngles[][] ={ {0, 0, 0, 0, 0, 0},
                                    {0, 0, 40, 0, 0, 0.8},
                                    {18.8298, -28.0243, 67.2041, 1.1138, 0.65798, 0.049769} };
        for ( int i = 0; i<Positions.length; i++ )
        {
            Positions[i] = new SquareMatrix4d();
            ( (SquareMatrix4d)Positions[i] ).set_YxZ_XYZ( toRadians( defaultAngles[i][0] ), toRadians( defaultAngles[i][1] ),
                toRadians( defaultAngles[i][2] ), defaultAngles[i][3], defaultAngles[i][4], defaultAngles[i][5] );
            defaultDesignTask.addPosition( "Pos "+( i+1 ), Positions[i] );
        }

        return defaultDesignTask;
    }

    /** Set from the reference of another design task
     * @param Task Design task to be set
     */
    public void setAll( DesignTask Task )
    {
        Object[] keys = getOrderedKeys( Task.m_arrayPositions );
        Matrix4d[] Positions = new Matrix4d[keys.length];
        for ( int i = 0; i<keys.length; i++ )
            Positions[i] = Task.getPositionValue( ( String )keys[i] );
        keys = getOrderedKeys( Task.m_arrayConstraints );
        double[] Constraints = new double[keys.length];
        for ( int i = 0; i<keys.length; i++ )
            Constraints[i] = Task.getConstraintValue( ( String )keys[i] );
        setAll( Positions, Constraints );
    }

    /** Keys of a map ordered by length, then alphabetically, so numbered names keep numeric order. */
    private static Object[] getOrderedKeys( TreeMap map )
    {
        Object[] keys = map.keySet().toArray();
        Arrays.sort( keys, new Comparator()
        {
            public int compare( Object a, Object b )
            {
                String sa = ( String )a, sb = ( String )b;
                return sa.length()!=sb.length() ? sa.length()-sb.length() : sa.compareTo( sb );
            }
        } );
        return keys;
    }

    /** Set the value of this design task*/
    public void setAll( Matrix4d[] Positions, double[] Constraints )
    {
        setPositions( Positions );
        setConstraints( Constraints );
    }

    /** Set positions from the reference of an array,
     * clear the existing ones and then reallocate them.
     * @param Positions New Positions to be set
     */
    public void setPositions( Matrix4d[] Positions )
    {
        //clear the array
        m_arrayPositions.clear();

        // Keys are regenerated as "Pos 1", "Pos 2", ..., so any custom names are lost and each
        // matrix is wrapped in a new Gripper.
        for ( int i = 0; i<Positions.length; i++ )
            m_arrayPositions.put( "Pos "+( i+1 ), new Gripper( Positions[i] ) );
    }

    /** Set constraints from the reference of an array.
     * @param Constraints New Constraints to be set
     */
    public void setConstraints( double[] Constraints )
    {
        //clear the array
        m_arrayConstraints.clear();

        for ( int i = 0; i<Constraints.length; i++ )
            m_arrayConstraints.put( "Param  "+( i+1 ), new Double( Constraints[i] ) );
    }

    /** Set the number of constraints and leave the unused ones out.
     * @param n number of constraints to be set
     */
    public void setNumberConstraints( int n )
    {
        // Keys are ordered shortest first, then alphabetically, so trimming removes the
        // highest-numbered entries.
        if ( m_arrayConstraints.size()>n )
        {
            //remove the unused
            Object[] keys = getOrderedKeys( m_arrayConstraints );
            for ( int i = n; i<keys.length; i++ )
                m_arrayConstraints.remove( keys[i] );
        }
        else if ( m_arrayConstraints.size()<n )
        {
            //add new constraint
            for ( int i = m_arrayConstraints.size(); i<n; i++ )
                m_arrayConstraints.put( "Param  "+( i+1 ), new Double( 0 ) );
        }
    }

    /** Get the number of contraints.
     * @return an integer of the number of contraints
     */
    public int getNumberConstraints()
    {
        return m_arrayConstraints.size();
    }

    /** Get the reference of a constraint
     * @param name Name of the corresponding constraint
     * @return a Double referenced to this constraint.
     *  Note that if the name is invalid, it will return null.
     */
    public Double getConstraintRef( String name )
    {
        try
        {
            // An unknown name returns null from TreeMap without throwing; a non-Double value would
            // raise ClassCastException and show the dialog.
            return ( Double )m_arrayConstraints.get( name );
        }
        catch ( Exception e )
        {
            JOptionPane.showMessageDialog(null,
                "Failed to find the constraint "+name,
                "Error",
                JOptionPane.ERROR_MESSAGE);
        }

        return null;
    }

    /** Add or change the reference of a constraint
     * @param Cosntraint The reference of the constraint
     * @param name Name of the corresponding constraint
     */
    public void setConstraintRef( Double Cosntraint, String name )
    {
        try
        {
            m_arrayConstraints.put( name, Cosntraint );
        }
        catch ( Exception e )
        {
            JOptionPane.showMessageDialog(null,
                "Failed to add the constraint "+ name + "!",
                "Error",
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Set a single constraint, will create the new constraint if the name does not match an existing one.
     * @param Constraint The value of the constraint
     * @param name Name of the corresponding constraint
     */
    public void setConstraintRef( double Constraint, String name )
    {
        setConstraintRef( new Double( Constraint ), name );
    }

    /** Get a single constraint.
     * @param name Name of the corresponding constraint
     */
    public double getConstraintValue( String name )
    {
        double constraint = 0.0;
        try
        {
            // An unknown name makes get return null and the unboxing throws NullPointerException,
            // which this catch does not handle.
            constraint = ( ( Double )m_arrayConstraints.get( name ) ).doubleValue();
        }
        catch ( IndexOutOfBoundsException e )
        {
            JOptionPane.showMessageDialog(null,
                "Param  "+name+" is not found!",
                "Error",
                JOptionPane.ERROR_MESSAGE);
        }

        return constraint;
    }

    /** Get the values of the constraints from the reference of an array.
     * @return a double array of the values
     */
    public double[] getAllConstraintValues()
    {
        // Values come out in the map's sorted key order, not insertion order.
        Object[] keys = m_arrayConstraints.keySet().toArray();
        double[] constraints = new double[keys.length];

        for ( int i = 0; i<constraints.length; i++ )
            constraints[i] = getConstraintValue( ( String )keys[i] );

        return constraints;
    }

    /** Get all the names of the constraints from the reference of an array.
     * @return a String array of the values
     */
    public String[] getAllConstraintNames()
    {
        Object[] names = m_arrayConstraints.keySet().toArray();
        String[] conNames = new String[names.length];

        for ( int i = 0; i<names.length; i++ )
            conNames[i] = ( String )names[i];

        return conNames;
    }

    /** Set the number of positions and leave the unused ones out.
     * @param n number of positions to be set
     */
    public void setNumberPositions( int n )
    {
        if ( m_arrayPositions.size()>n )
        {
            //remove the unused
            Object[] keys = getOrderedKeys( m_arrayPositions );
            // Trimming removes by the same key order as with parameters.
            for ( int i = n; i<keys.length; i++ )
                m_arrayPositions.remove( keys[i] );
        }
        else if ( m_arrayPositions.size()<n )
        {
            //add new position
            for ( int i = m_arrayPositions.size(); i<n; i++ )
            {
                Matrix4d m = new Matrix4d();
                m.setIdentity();
                // Added positions are identity poses and may overwrite an existing key of the same
                // generated name.
                m_arrayPositions.put( "Pos "+( i+1 ), new Gripper( m ) );
            }
        }
    }

    /** Interpolation the positions with G2
     * @param n Number of frames between two key points. (generally should be n_period/m)
     * @param delta Portion of parallel transportation, the rest informs the smooth ends
     * driectly.
     * @return an interpolated trajectory, i.e. frames matrix array, an implict order of the frames are set up automatically.
     */
    public Matrix4d[] getInterpoPath( int n, double delta )
    {
        Matrix4d[] keyFrames = getAllPositionValues();
        return SquareMatrix4d.G2Interpolation( keyFrames, n, delta );
    }

    /** Interpolation the positions with G2
     * @param n Number of frames between two key points. (generally should be n_period/m)
     * @param delta Portion of parallel transportation, the rest informs the smooth ends
     * driectly.
     * @return an interpolated trajectory with the key frames marked.
     */
    public Trajectory getInterpoTrajectory( int n, double delta )
    {
        Matrix4d[] keyFrames = getAllPositionValues();
        Matrix4d[] allFrames = SquareMatrix4d.G2Interpolation( keyFrames, n, delta );
        int[] keyFrameIndex = new int[keyFrames.length];
        for ( int i = 0; i<keyFrames.length; i++ )
            keyFrameIndex[i] = i*( n+1 );
        // Key frames passed to G2Interpolation follow sorted key order, so names decide the path
        // order.
        return new Trajectory( allFrames, Color.blue, keyFrameIndex, 0 );
    }

    /** Delete a position which matches the name.
     * @param name Name of the corresponding position to delete
     * @return boolean on whether the operation is successful
     */
    public boolean deletePosition( String name )
    {
        if ( m_arrayPositions.containsKey( name ) )
        {
            m_arrayPositions.remove( name );
            return true;
        }
        else
            return false;
    }

    /** Add a new position from a matrix.
     * @param name String of the position key; if empty, the key is formatted as "Pos N"
     * @param m Matrix4d to be wrapped in a Gripper and added to the position array
     * @return the name of position added into the vector.
     * 'null' tells there is an error while adding
     */
    public String addPosition( String name, Matrix4d m )
    {
        Gripper g = new Gripper( m );
        return addPosition( name, g );
    }

    /** Add a new position.
     * @param name String of the position key; if empty, the key is formatted as "Pos N"
     * @param g Gripper to be added to the position array
     * @return the name of position added into the vector.
     * 'null' tells there is an error while adding
     */
    public String addPosition( String name, Gripper g )
    {
        String posName = name;

        //now should not be null!
        if ( posName==null )
            return null;

        //not assign a name, the use default name
        if ( posName.length()==0 )
            posName = "Pos "+( getNumberPositions()+1 );

        //if used
        if ( m_arrayPositions.containsKey( posName ) )
            return null;

        m_arrayPositions.put( posName, g );
        return posName;
    }

    /** Change the key of an existing position.
     * @param oldKey The old key, if not found will report error.
     * @param newKey The new key for the position, if duplicated will report error.
     * @return True or False
     */
    public boolean changePositionKey( String oldKey, String newKey )
    {
        if ( m_arrayPositions.containsKey( oldKey ) )
        {
            if ( m_arrayPositions.containsKey( newKey ) )
            {
                JOptionPane.showMessageDialog(null,
                    newKey+" is used, please use another name!",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // The pose is copied into a new Gripper, so any material or other Gripper state of the
            // old entry is not carried over.
            Matrix4d m = getPositionValue( oldKey );
            m_arrayPositions.remove( oldKey );
            m_arrayPositions.put( newKey, new Gripper( m ) );
            return true;
        }
        else
        {
            JOptionPane.showMessageDialog(null,
                "Pos "+oldKey+" is not found!",
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /** Change the key of an existing parameter.
     * @param oldKey The old key, if not found will report error.
     * @param newKey The new key for the param, if duplicated will report error.
     * @return True or False
     */
    public boolean changeConstraintKey( String oldKey, String newKey )
    {
        if ( m_arrayConstraints.containsKey( oldKey ) )
        {
            if ( m_arrayConstraints.containsKey( newKey ) )
            {
                JOptionPane.showMessageDialog(null,
                    newKey+" is used, please use another name!",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }

            double a = getConstraintValue( oldKey );
            m_arrayConstraints.remove( oldKey );
            m_arrayConstraints.put( newKey, new Double( a ) );
            return true;
        }
        else
        {
            JOptionPane.showMessageDialog(null,
                "Param  "+oldKey+" is not found!",
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /** Add a new parameter.
     * @param name String of the parameter key; if empty, the key is formatted as "Param  N"
     * @param a Parameter value to be added to the parameter array
     * @return the name of parameter added into the vector.
     * 'null' tells there is an error while adding
     */
    public String addConstraint( String name, double a )
    {
        String conName = name;

        //now should not be null!
        if ( conName==null )
            return null;

        //not assign a name, the use default name
        if ( conName.length()==0 )
            conName = "Param  "+( getNumberConstraints()+1 );

        //if used
        if ( m_arrayConstraints.containsKey( conName ) )
        {
            JOptionPane.showMessageDialog(null,
                conName+" is used, please use another name!",
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return null;
        }

        m_arrayConstraints.put( conName, new Double( a ) );

        return conName;
    }

    /** Delete a parameter which matches the name.
     * @param name Name of the parameter to delete
     * @return boolean on whether the operation is successful
     */
    public boolean deleteConstraint( String name )
    {
        if ( m_arrayConstraints.containsKey( name ) )
        {
            m_arrayConstraints.remove( name );
            return true;
        }
        else
        {
            JOptionPane.showMessageDialog(null,
                "Param  "+name+" is not found!",
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    //####Get functions
    /** Get the number of m_arrayPositions.
     * @return an integer of the number of m_arrayPositions
     */
    public int getNumberPositions()
    {
        return m_arrayPositions.size();
    }

    /** Get all the names of the m_arrayPositions from the reference of an array.
     * @return a String array of the values
     */
    public String[] getAllPositionNames()
    {
        Object[] names = m_arrayPositions.keySet().toArray();
        String[] posNames = new String[names.length];

        for ( int i = 0; i<names.length; i++ )
            posNames[i] = ( String )names[i];

        return posNames;
    }

    /** Get the reference of a position
     * @param name Name of the corresponding position
     * @return a Matrix4d referenced to this position.
     *  Note that if the name is invalid, it will return null.
     */
    public Matrix4d getPositionMtxRef( String name )
    {
        Gripper aGripper = getPositionRef( name );
        if ( aGripper!=null )
            return aGripper.getPoseRef();
        else
            return null;
    }

    /** Get the reference of a gripper.
     * @param name Name of the corresponding position
     * @return a Gripper referenced to this position.
     *  Note that if the name is invalid, it will return null.
     */
    public Gripper getPositionRef( String name )
    {
        try
        {
            return ( Gripper )m_arrayPositions.get( name );
        }
        catch ( IndexOutOfBoundsException e )
        {
            JOptionPane.showMessageDialog(null,
                "Pos "+name+" is not found!",
                "Error",
                JOptionPane.ERROR_MESSAGE);
        }

        return null;
    }

    public void setPositionRef( Matrix4d Position, String name )
    {
        try
        {
            // Wraps the matrix in a Gripper, as getPositionRef and draw expect.
            m_arrayPositions.put( name, new Gripper( Position ) );
        }
        catch ( IndexOutOfBoundsException e )
        {
            JOptionPane.showMessageDialog(null,
                "Failed to add the position "+ name,
                "Error",
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Get the value of a position
     * @param name Name of the corresponding position
     * @return a copy of the Matrix4d of this position.
     *  Note that if the name is invalid, it will return null.
     */
    public Matrix4d getPositionValue( String name )
    {
        Matrix4d m = new Matrix4d();
        Matrix4d mm = getPositionMtxRef( name );
        if ( mm!=null )
            m.set( mm );
        else
            m = null;

        return m;
    }

    /** Get an array of the position matrices
     * @return an array of copies of the position matrices
     */
    public Matrix4d[] getAllPositionValues()
    {
        Object[] keys = m_arrayPositions.keySet().toArray();
        Matrix4d[] pos = new Matrix4d[keys.length];
        for ( int i = 0; i<pos.length; i++ )
            pos[i] = getPositionValue( ( String )keys[i] );

        return pos;
    }

    /** Print all the positions */
    public void printPositions()
    {
        Object[] keys = m_arrayPositions.keySet().toArray();
        for ( int i = 0; i<keys.length; i++ )
            System.out.println( getPositionMtxRef( ( String )keys[i] ).toString() );
    }

    /** Print all the constraints */
    public void printConstraints()
    {
        Object[] keys = m_arrayConstraints.keySet().toArray();
        for ( int i = 0; i<keys.length; i++ )
            System.out.println( getConstraintRef( ( String )keys[i] ).toString() );
    }

    //Clone
    /** Clone this object
     * Note that this clone accomplishes deeper clone, i.e. clones the Gripper class instead of its position Matrix4d
     * reference
     */
    public Object clone()
    {
        try
        {
            DesignTask cloned = (DesignTask)super.clone();

            // The shallow map clones are then refilled with cloned Grippers and new Doubles, so
            // the copy shares no values with this task.
            cloned.m_arrayPositions = (TreeMap)m_arrayPositions.clone();
            cloned.m_arrayConstraints = (TreeMap)m_arrayConstraints.clone();
            Object[] keys = m_arrayPositions.keySet().toArray();
            for ( int i = 0; i<keys.length; i++ )
                cloned.m_arrayPositions.put( keys[i], ( (Gripper)m_arrayPositions.get( keys[i] )).clone() );
            keys = m_arrayConstraints.keySet().toArray();
            for ( int i = 0; i<keys.length; i++ )
                cloned.m_arrayConstraints.put( keys[i], ( new Double( ( ( Double )m_arrayConstraints.get( keys[i] )).doubleValue() ) ) );

            return cloned;
        }
        catch ( CloneNotSupportedException e )
        {
            return null;
        }
    }

    //////////////////Graphics///////////////////
    /** Use OpenGL to display the positions of this task in the window
     * @param gl GL for drawing primitives
     * @param glj GLContext which handles all OpenGL drawing functions
     * @param glu GLU utility functions for OpenGL applications
     * @param glut GLUT utility toolkit wrapper class for the toolkit
     * @param qobj GLUquadric GLU's instance for rendrering
     * @param flag The code for drawing style; ignored, the grippers are always drawn with style 7
     */
    public void draw( GL2 gl, GLContext glj, GLU glu, GLUT glut, GLUquadric qobj, int flag )
    {
        Object[] keys = m_arrayPositions.keySet().toArray();
        for ( int i = 0; i<keys.length; i++ )
        {
            gl.glPushMatrix();
            Gripper aGripper = ( Gripper )m_arrayPositions.get( ( String )keys[i] );
            // The incoming flag is ignored; every gripper uses style 7.
            aGripper.draw( gl, glj, glu, glut, qobj, 7 );
            gl.glPopMatrix();
        }
    }
}
