package synthetica.mechanism;

import java.util.EventObject;

/**
 *  A JointVarChangeEvent is created from JointVar,
 *  when it got modified.
 */
public class JointVarChangeEvent extends EventObject{


    /**
     * Creates a event.
     */
    public JointVarChangeEvent(Object source){
        // The source is the JointVar that changed.
        super(source);
    }
}
