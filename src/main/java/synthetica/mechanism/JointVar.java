/*
 * Holds one joint coordinate: a value, a type tag, a min/max range and a passive flag, and
 * notifies registered listeners when the value is written. Only setAll and the two setValue
 * methods fire JointVarChangeEvent; the range, type and passive setters change their fields
 * without notice. Each registered listener is called synchronously, once per write, even when the
 * value does not change.
 */
package synthetica.mechanism;

import java.io.Serializable;

import javax.swing.event.EventListenerList;

import synthetica.kinemath.MathFunctions;

/**
 *  Class for Joint Variable
 *  JOINT_VAR_ANGULAR longular in Rad/Degree<BR>
 *                    should be converted to Rad when reading in, and  <BR>
 *                    from Rad to degree when showing/exporting out<BR>
 *                    by using java.lang.Math.toRadians(double) and toDegrees(double)<BR>
 *  JOINT_VAR_LONGULAR longular in Length scale
 *
 *  @see synthetica.kinemath.MathFunctions
 */

public class JointVar extends MathFunctions implements Cloneable,Serializable{
    /** JointVar ANY Linear or Angular <BR>  */
    public static final int JOINT_VAR_ANY         =0;
    /**
     * Type tags; the constructors map any other int to JOINT_VAR_ANY, but setType stores whatever
     * it is given.
     */
    public static final int JOINT_VAR_ANGULAR     =1;
    public static final int JOINT_VAR_LONGULAR    =2;

    /**
     * Indexed by the type tag, so "Angular" is JOINT_VAR_NAMES[JOINT_VAR_ANGULAR].
     */
    public static final String[] JOINT_VAR_NAMES={"Any","Angular","Longular"};

    int m_type=JOINT_VAR_ANY;
    double m_value=0;
    double m_min=0, m_max=0;
    boolean m_passive=false;

    public JointVar()
    {
        m_type=JOINT_VAR_ANY;
        m_value=0;
        // The range defaults to -10..10 here, the same as for a non-angular JointVar(int).
        m_min=-10;m_max=10;
        m_passive=false;
    }
    public JointVar(int Type, double Value, double Min, double Max, boolean Passive)
    {
        if ( (Type==JOINT_VAR_ANGULAR) || (Type==JOINT_VAR_LONGULAR) || (Type==JOINT_VAR_ANY) )
            m_type=Type;
        else
            m_type=JOINT_VAR_ANY;
        m_value=Value;
        m_min=Min;m_max=Max;
        m_passive=Passive;
    }
    /**
     *  Initialized Joint var with only its type
     *  Passive= false<BR>
     *  Value  = 0<BR>
     *  Min, Max= -PI,PI if JOINT_VAR_ANGULAR<BR>
     *            -10,10 otherwise (JOINT_VAR_ANY or JOINT_VAR_LONGULAR)<BR>
     */
    public JointVar(int Type)
    {
        if ( (Type==JOINT_VAR_ANGULAR) || (Type==JOINT_VAR_LONGULAR) || (Type==JOINT_VAR_ANY) )
            m_type=Type;
        else
            m_type=JOINT_VAR_ANY;
        if (m_type==JOINT_VAR_ANGULAR){
            m_min=-Math.PI;m_max=Math.PI;
        }
        else{
            m_min=-10;m_max=10;
        }
        m_value=0;
        m_passive=false;
    }
    public JointVar(int Type, double Value, double Min, double Max)
    {
        this(Type,Value,Min,Max, false);
    }
    public JointVar(JointVar v)
    {
        // The listener list already exists because field initializers run before this body, so
        // setAll can fire; no listeners are registered yet, so nobody is notified.
        setAll(v);

    }
    public JointVar(int Type, double Value)
    {
        this(Type);
        // Assigned directly, so unlike setValue this fires no event.
        this.m_value=Value;
    }


    public void setAll(JointVar v)
    {
        // Copies every field except the listener list, so this object keeps its own listeners, and
        // they are the ones notified.
        m_value=v.m_value; m_type=v.m_type; m_min=v.m_min; m_max=v.m_max; m_passive=v.m_passive;
        fireJointVarChangeEvent(new JointVarChangeEvent(this));
    }
    public void setValue(JointVar v)
    {
        m_value=v.m_value;
        fireJointVarChangeEvent(new JointVarChangeEvent(this));
    }
    public void setValue(double Value)
    {
        m_value=Value;
        fireJointVarChangeEvent(new JointVarChangeEvent(this));
    }
    public void setMinMax(double Min, double Max){
        // Neither clamps the current value nor fires an event; applyMinMax must be called to bring
        // an angle into range.
        m_min=Min;m_max=Max;
    }

    public double getValue(){return m_value;}
    public boolean isPassive(){ return m_passive;}
    public void setPassive(boolean Passive){m_passive=Passive;}

    public int getType(){return m_type;}
    public void setType( int type){m_type=type;}

    public double getMin(){return m_min;}
    public void   setMin(double min){m_min=min;}
    public double getMax(){return m_max;}
    public void   setMax(double max){m_max=max;}

    public void applyMinMax(){
        // Only angular values are adjusted, through keepRadInRange; other types are left as they
        // are, and no event fires in either case.
        if(m_type==JointVar.JOINT_VAR_ANGULAR) {
            m_value=keepRadInRange(m_value, m_min, m_max);
        }
    }

    public String toString(){
        String TypeStr="";
        String PassiveStr="";
        switch(m_type){
         case JOINT_VAR_ANY:     TypeStr="any";break;
         case JOINT_VAR_ANGULAR:  TypeStr="angle";break;
         case JOINT_VAR_LONGULAR: TypeStr="length";break;
         default:                 TypeStr="Error";
        }
        if(m_passive)   PassiveStr="Passive";
        else            PassiveStr="Active";
        String text;
        // Angular values are printed in degrees, and other types are printed as stored.
        if(m_type==JointVar.JOINT_VAR_ANGULAR)
            text= "Type\t= "+TypeStr+"\n"+
                "Value\t= "+toDegrees(m_value)+" (deg)"+"\n"+
                "Min\t= "+toDegrees(m_min)+" (deg)"+"\n"+
                "Max\t= "+toDegrees(m_max)+" (deg)"+"\n"+
                "Passive\t= "+m_passive+"\n";
        else
            text= "Type\t= "+TypeStr+"\n"+
                "Value\t= "+(m_value)+"\n"+
                "Min\t= "+(m_min)+"\n"+
                "Max\t= "+(m_max)+"\n"+
                "Passive\t= "+m_passive+"\n";
        return text;
    }

    public Object clone(){
        try{
            // The copy is made field by field, so the clone refers to the same listenerList as the
            // original and notifies the same listeners.
            JointVar cloned=(JointVar)super.clone();
            return cloned;
        }
        catch(CloneNotSupportedException e){
            return null;
        }
    }

    protected EventListenerList listenerList = new EventListenerList();

    public void addJointVarChangeEventListener(JointVarChangeEventListener listener){
        listenerList.add(JointVarChangeEventListener.class, listener);
    }

    public void removeJointVarChangeEventListener(JointVarChangeEventListener listener){
        listenerList.remove(JointVarChangeEventListener.class, listener);
    }

    private void fireJointVarChangeEvent(JointVarChangeEvent evt)
    {
        // EventListenerList keeps class and listener pairs in one flat array, hence the step of 2;
        // listeners run in the order of that array.
        Object[] listeners=listenerList.getListenerList();
        
        for(int i=0; i < listeners.length; i+=2)
        {
            if(listeners[i]==JointVarChangeEventListener.class)
            {
                ((JointVarChangeEventListener)listeners[i+1]).jointVarChange(evt);
                
            }
        }
    }
}
