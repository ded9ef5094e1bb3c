package synthetica.mechanism;

import com.jogamp.opengl.util.gl2.GLUT;

import java.io.Serializable;
import java.util.ArrayList;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;
import javax.swing.JOptionPane;
import javax.vecmath.Matrix4d;

import synthetica.glprimitives.Material;
import synthetica.kinemath.MathFunctions;

/** AnimationMechanism is a class which can be ready for drawing a mechanism real-time
 * and an array of generalized coordinators frame by frame as the animation.
 */
public class AnimationMechanism implements Drawable, Serializable
{
    /** Reference of the mechanism to be animated */
    public Mechanism mech = null;
    /** Trajectory traversed by the real mechanism */
    public Trajectory realTraj = new Trajectory();
    /** Joint variables traversed by the real mechanism */
    public ArrayList jointVarFrames = new ArrayList();
    /** Mechanism on/off flag*/
    private boolean mechFlag = true;
    /** Trajectory on/off flag*/
    private boolean realTrajFlag = true;

    /** Default constructor */
    public AnimationMechanism()
    {}

    /** Construct from an existing mechanism, the goal and real frames, and an array for recording the joint variables.
     * Note that the above mentioned members will be cloned; the goal frames are not used.
     * @param newMech New mechanism of this animation
     * @param newGoalTraj New goal frames
     * @param newRealTraj New real frames
     * @param newJointVarFrames New joint variables in each time step
     */
    public AnimationMechanism( Mechanism newMech, Trajectory newGoalTraj, Trajectory newRealTraj, ArrayList newJointVarFrames )
    {
        // The goal trajectory is accepted for the caller's convenience but never stored; only the
        // mechanism, real frames and joint variables are copied.
        setAnimationAll( newMech, newRealTraj, newJointVarFrames );
    }

    /** Set all the members of this object.
     * @param animation Animation object
     */
    public void setAll(AnimationMechanism animation)
    {
        // Copies from the other animation through the cloning setters, so the two objects share no
        // mechanism, trajectory or joint-variable arrays afterwards.
        setAnimationAll( animation.mech, animation.realTraj, animation.jointVarFrames );
    }

    /** Set all the members of this object.
     * @param newMech New mechanism of this animation
     * @param newRealTraj New real frames
     * @param newJointVarFrames New joint variables in each time step
     */
    public void setAnimationAll(Mechanism newMech, Trajectory newRealTraj, ArrayList newJointVarFrames )
    {
        setAnimationMech( newMech );
        setAnimationRealTraj( newRealTraj );
        setAnimationJointVar( newJointVarFrames );
        // The material is reapplied after the trajectory is cloned or replaced, so the real
        // trajectory is always drawn in "Navy" whatever material the source carried.
        realTraj.setMaterialProperty( Material.getMaterialFromLibrary("Navy") );
    }

    /** Set the mechanism to be animated.
     * @param newMech New mechanism of this animation
     */
    public void setAnimationMech( Mechanism newMech )
    {
        if ( newMech!=null )
            mech = ( Mechanism )newMech.clone();
        else
            mech = null;
    }

    /** Set the frames of the trajectory to be the real ones.
     * @param newRealTraj New real frames
     */
    public void setAnimationRealTraj( Trajectory newRealTraj )
    {
        // A null trajectory becomes an empty one rather than null, so later calls such as
        // setMaterialProperty and removeAllFrames need no null check.
        if ( newRealTraj!=null )
            realTraj = ( Trajectory )newRealTraj.clone();
        else
            realTraj = new Trajectory();
    }

    /** Turn on/off the drawing of the mechanism.
     */
    public void turnOnOffMechanism()
    {
        this.mechFlag = !this.mechFlag;
    }

    /** Turn on/off the drawing of the real trajectory.
     */
    public void turnOnOffRealTraj()
    {
         this.realTrajFlag = !this.realTrajFlag;
    }

    /** Set an array frames of Object which could be of type double[] or double[][].
     * @param newJointVarFrames New joint variables in each time step
     */
    public void setAnimationJointVar( ArrayList newJointVarFrames )
    {
        if ( newJointVarFrames!=null )
        {
            // The shallow clone only sizes the list; each element is then replaced by a deep copy
            // so edits to the caller's arrays do not reach this animation.
            jointVarFrames = (ArrayList)newJointVarFrames.clone();

            Object temp;
            Object temp2;
            for ( int i = 0; i<newJointVarFrames.size(); i++ )
            {
                temp = newJointVarFrames.get( i );
                temp2 = null;

                if ( temp instanceof double[] )
                {
                    temp2 = MathFunctions.cloneArray( (double[])temp );
                }
                else if ( temp instanceof double[][] )
                    temp2 = MathFunctions.cloneArray( (double[][])temp );
                // Elements that are neither double[] nor double[][] are stored as null, so the
                // list keeps the caller's length but drops unsupported entries.
                jointVarFrames.set( i, temp2 );
            }
        }
        else
            jointVarFrames = new ArrayList();
    }

    /** Get the ArrayList containing the type of joint variables at each frame, including passive ones and the first virtual
     * passive joint variable
     * @return an Object array contains other Object arrays from two layers, first : chains, second: number of actuators
     * will return null if the mechanism is not available
     */
    public Object getJointVarTypes()
    {
        Object jointVarTypes = null;
        // Any other mechanism type, or a null mechanism, falls through and yields null.
        if ( mech instanceof ParallelMechanism )
            jointVarTypes = ( ( ParallelMechanism )mech ).getAllJointVarTypesAllChains();
        else if ( mech instanceof SerialMechanism )
            jointVarTypes = ( ( SerialMechanism )mech ).getAllJointVarTypes();
        return jointVarTypes;
    }

    /** Run an inverse kinematical analysis using position info from the trajectory, knowing the joint variables too,
     * and store the result as the real trajectory and an array list of joint variables for the use of animation.
     * Be noted that the goal trajectory is just used to set up an initial position of the mechanism, and the end point may be
     * different from the original goal trajectory as the mechanism becomes a real one.
     * Therefore, once the real trajectory is obtained, it should be better to set the two trajectories (goal and real)
     * the same as that of the real one.
     * @param goalTraj Goal trajectory to be approached by this mechanism.
     */
    public void approachGoalTrajectory( Trajectory goalTraj )
    {
        // Nothing changes when there is no mechanism or the goal has no frames; the existing real
        // trajectory and joint variables are kept.
        if ( mech==null || !( goalTraj!=null && goalTraj.getNumFrames()>0 ) )
            return;

        Matrix4d[] goalFrames = goalTraj.getAllFrames();
        // One real frame per goal frame, preset to identity so frames the solver leaves untouched
        // still hold a valid pose.
        Matrix4d[] realFrames = new Matrix4d[goalFrames.length];
        for ( int i = 0; i<realFrames.length; i++ )
        {
            realFrames[i] = new Matrix4d();
            realFrames[i].setIdentity();
        }

        ArrayList jointVar = new ArrayList();

        try
        {
            if ( mech instanceof ParallelMechanism )
                ( ( ParallelMechanism )mech ).approachTrjectory( goalFrames, jointVar, realFrames );
            else if ( mech instanceof SerialMechanism )
                ( ( SerialMechanism )mech ).approachTrjectory( goalFrames, jointVar, realFrames );

            // The old results are cleared only after the solver returns; if it throws, the
            // previous animation stays as it was.
            jointVarFrames.clear();
            realTraj.removeAllFrames();

            for ( int i = 0; i<jointVar.size(); i++ )
                jointVarFrames.add( jointVar.get( i ) );
            for ( int i = 0; i<realFrames.length; i++ )
                realTraj.appendAFrame( new Gripper( realFrames[i] ) );

            realTraj.setMaterialProperty( Material.getMaterialFromLibrary("Navy") );
        }
        catch ( Exception e )
        {
            // Failures are reported to the user rather than propagated, so callers cannot tell
            // whether the trajectory was updated.
            JOptionPane.showMessageDialog(null,
                "Exception "  + e.toString(),
                "Error",
                JOptionPane.ERROR_MESSAGE);
        }
    }

    //////////////////Graphics///////////////////
    public void draw( GL2 gl, GLContext glj, GLU glu, GLUT glut, GLUquadric qobj, int flag )
    {
        if ( mech!=null && mechFlag )
        {
            // Push/pop isolates each drawable, since the drawn objects multiply their own pose
            // into the current matrix.
            gl.glPushMatrix();
            mech.draw( gl, glj, glu, glut, qobj, flag  );
            gl.glPopMatrix();
        }

        if ( realTraj!=null && realTrajFlag )
        {
            gl.glPushMatrix();
            realTraj.draw( gl, glj, glu, glut, qobj, flag );
            gl.glPopMatrix();
        }
     }
}
