package synthetica.mechanism;

import java.util.EventListener;

/**
 * The listener interface for receiving JointVar change events.
 * The object interested in these events is registered with a
 * JointVar using its addJointVarChangeEventListener method.
 * When the JointVar gets modified, that object's
 * jointVarChange method is called.
 */
public interface JointVarChangeEventListener
    extends EventListener
{
    /**
     * Called synchronously from the JointVar setter after the new value is stored.
     */
    public void jointVarChange(JointVarChangeEvent evt);
}
