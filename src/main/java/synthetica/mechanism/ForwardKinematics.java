package synthetica.mechanism;

import javax.vecmath.Matrix4d;

/**Interface for forward kinematical analysis.
 */
public interface ForwardKinematics
{
    /**Forward kinematics (forward transformation, or just internal structures)
     * @param Link_i_i_Transform : From data structure to Mtx (List)
     */
    public void forwardK( Matrix4d[] Link_i_i_Transform );
}
