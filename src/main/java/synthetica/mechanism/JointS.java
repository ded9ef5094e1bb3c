/*
 * Models three revolute axes in series, each a rotation about its local z followed by a shift
 * along z by its offset, with the fixed links r12 and r23 between them. The three angles live in
 * the base class's variable slots, aliased as m_angle1 to m_angle3, so setting them fires JointVar
 * change events. getTransform and getAllTransform build the cumulative frame after each axis by
 * chaining Rz(θ)·Tz(d) with the links, and forwardK takes the frame after the third axis. inverseK
 * turns a target frame into two candidate angle triples, and gotoMatrix applies the first one and
 * checks it by running forwardK again.
 */
package synthetica.mechanism;

import java.io.Serializable;

import javax.vecmath.Matrix4d;

public class JointS extends Joint implements ForwardKinematics,InverseKinematics,Serializable{

    /**
     * Twists between axes 1–2 and 2–3; setAngleBetween only lets them take values of magnitude
     * π/2, and inverseK divides by the product of their sines.
     */
    double angleS1=Math.PI/2, angleS2=-Math.PI/2;
    /**
     * Fixed links between the axes, kept in step with angleS1 and angleS2 by setAngleBetween and
     * rebuilt by clone.
     */
    private Link r12=new Link(0, angleS1), r23=new Link(0, angleS2);

    JointVar m_angle1=null, m_angle2=null, m_angle3=null;
    /**
     * Offsets along each axis's z; m_offset2 is only ever set to 0 in this class, so only the
     * first and third offsets can be configured, through setOffsets13 or setDHParam.
     */
    double m_offset1=0,m_offset2=0,m_offset3=0;


    public JointS(){
        super(5);
        // Aliases the first three base-class variables as the three axis angles, all of which
        // start passive.
        m_angle1=m_vars[0]; m_angle2=m_vars[1]; m_angle3=m_vars[2];
        m_offset1=0;m_offset2=0;m_offset3=0;
        m_angle1.setPassive(true); m_angle2.setPassive(true);m_angle3.setPassive(true);
    }
    public JointS(boolean Passive1,boolean Passive2,boolean Passive3)
    {
        this();
        m_angle1.setPassive(Passive1); m_angle2.setPassive(Passive2);m_angle3.setPassive(Passive3);
    }
    public JointS(boolean Passive){
        this(Passive,Passive,Passive);
    }
    public JointS(double Angle1,double Angle2,double Angle3)
    {
        this();
        this.setJointValues(Angle1,Angle2,Angle3);
    }

    public JointS(double Angle1,double Angle2,double Angle3,double d1, double d3)
    {
        this(Angle1,Angle2,Angle3);
        this.setOffsets13(d1,d3);
    }

    public JointS(double Angle1,double Angle2,double Angle3,double d1, double d3, double intAngle1, double intAngle2)
    {
        this(Angle1,Angle2,Angle3);
        this.setOffsets13(d1,d3);
        // The twists are applied last; a value not within 1e-10 of ±π/2 leaves the default π/2 or
        // -π/2 in place.
        this.setAngleBetween(intAngle1, intAngle2);
    }

    public JointS(double Angle1,double Angle2,double Angle3, boolean Passive){
        this(Passive);
        this.setJointValues(Angle1,Angle2,Angle3);
    }
    public JointS(double[] Angle123)
    {
        this();
        this.setJointValues(Angle123);
    }
    public JointS(double[] Angle123, boolean Passive)
    {
        this(Passive);
        this.setJointValues(Angle123);
    }

    public void setJointValues(double[] Angle123)
    {
        // Reads exactly indices 0 to 2, so a shorter array throws ArrayIndexOutOfBoundsException;
        // each setValue fires its own change event.
        m_angle1.setValue(Angle123[0]); m_angle2.setValue(Angle123[1]);m_angle3.setValue(Angle123[2]);
    }

    public void setJointValues(double Angle1,double Angle2, double Angle3)
    {
        m_angle1.setValue(Angle1); m_angle2.setValue(Angle2); m_angle3.setValue(Angle3);
    }

    public void setJointValues(JointS aJoint)
    {
        double[] Angle123 =new double[3];
        // Copies the other joint's values through a three-element buffer, so the two joints keep
        // separate JointVar objects.
        aJoint.getJointValues(Angle123);
        setJointValues(Angle123);
    }

    public void setAngleBetween(double angle1, double angle2)
    {
        // Each angle is accepted only if |angle| is within 1e-10 of π/2, and any other value is
        // silently ignored; for example, setAngleBetween(π/3, -π/2) changes only the second twist.
        if (Math.abs(Math.PI/2-Math.abs(angle1))<1e-10)
        {
            angleS1=angle1; r12.setAll(0, angleS1);
        }
        if (Math.abs(Math.PI/2-Math.abs(angle2))<1e-10)
        {
            angleS2=angle2; r23.setAll(0, angleS2);
        }
    }
    public double getAngleBetweenTh1Th2()
    {
        return angleS1;
    }
    public double getAngleBetweenTh2Th3()
    {
        return angleS2;
    }

    public double getValue1(){return m_angle1.getValue();}
    public double getValue2(){return m_angle2.getValue();}
    public double getValue3(){return m_angle3.getValue();}

    public void setOffsets13(double d1, double d3){
        m_offset1=d1;  m_offset3=d3;
    }

    public double getOffset1(){return m_offset1;}
    public double getOffset3(){return m_offset3;}

    public void setPassive(boolean Passive1,boolean Passive2,boolean Passive3)
    {
        m_angle1.setPassive(Passive1); m_angle2.setPassive(Passive2);m_angle3.setPassive(Passive3);
    }

    public void setPassive(boolean Passive){
        this.setPassive(Passive,Passive,Passive);
    }


    public int getDOF(){
        return 3;
    }


    public int getNumInternalLink()
    {
        return 2;
    }

    /**
     * Index 0 gives the link between axes 1 and 2 and index 1 the link between axes 2 and 3; any
     * other index returns null.
     */
    public Link getInternalLinkRef(int indexLink){
        if (indexLink==0)
            return r12;
        else if (indexLink==1)
            return r23;
        else
            return null;
    }
    /**
     * Writes the offsets and the three angles into three DH rows starting at rowStart, and
     * returns 3, the table flag of a row that shows d and labels theta.
     */
    public int getDHParam(double[][] DHtable, int rowStart, int colStart)
    {
        DHtable[rowStart+0][colStart+0]=m_offset1; DHtable[rowStart+0][colStart+1]=m_angle1.getValue();
        DHtable[rowStart+1][colStart+0]=m_offset2; DHtable[rowStart+1][colStart+1]=m_angle2.getValue();
        DHtable[rowStart+2][colStart+0]=m_offset3; DHtable[rowStart+2][colStart+1]=m_angle3.getValue();
        return 3;
    }

    public void setDHParam(double[][] DHtable, int rowStart, int colStart)
    {
        // Only the offset column is read, from the first and third rows; the middle offset is
        // forced to 0, which matches m_offset2 staying zero.
        m_offset1=DHtable[rowStart+0][colStart+0];
        // Note: ignore angle value
        m_offset2=0;
        m_offset3=DHtable[rowStart+2][colStart+0];
    }

    public Object clone(){
        JointS cloned=(JointS) super.clone();
        // Re-points the angle aliases at the clone's own m_vars entries so they stay in step with
        // what the clone's base class holds.
        cloned.m_angle1=cloned.m_vars[0];
        cloned.m_angle2=cloned.m_vars[1];
        cloned.m_angle3=cloned.m_vars[2];
        // Fresh links keep the clone from sharing r12 and r23 with the original, so a later
        // setAngleBetween on one does not change the other.
        cloned.r12=new Link(0, cloned.angleS1);
        cloned.r23=new Link(0, cloned.angleS2);
        return cloned;
    }

    /**
     * Returns a new matrix holding the cumulative frame after axis i, for i equal to 0, 1 or 2,
     * and null for any other index. Each case rebuilds the chain from the first axis instead of
     * reusing the previous result.
     */
    public Matrix4d getTransform(int i){
        Matrix4d T=new Matrix4d();
        if(i==0) {
            T.rotZ(m_angle1.getValue());
            T.setColumn(3, 0,0,m_offset1,1);
        } else if(i==1) {
            T.rotZ(m_angle1.getValue());
            T.setColumn(3, 0,0,m_offset1,1);
            Matrix4d m12=new Matrix4d();
            r12.getTransform(m12);
            T.mul(m12);
            Matrix4d m2=new Matrix4d();
            m2.rotZ(m_angle2.getValue());
            m2.setColumn(3, 0,0,m_offset2,1);
            T.mul(m2);
        } else if(i==2) {
            T.rotZ(m_angle1.getValue());
            T.setColumn(3, 0,0,m_offset1,1);
            Matrix4d m12=new Matrix4d();
            r12.getTransform(m12);
            T.mul(m12);
            Matrix4d m2=new Matrix4d();
            m2.rotZ(m_angle2.getValue());
            m2.setColumn(3, 0,0,m_offset2,1);
            T.mul(m2);
            Matrix4d m23=new Matrix4d();
            r23.getTransform(m23);
            T.mul(m23);
            Matrix4d m3=new Matrix4d();
            m3.rotZ(m_angle3.getValue());
            m3.setColumn(3, 0,0,m_offset3,1);
            T.mul(m3);
        } else
            T=null;
        return T;
    }

    public void getAllTransform(Matrix4d[]mm, int start) {
        // Does nothing when the array has fewer than start+3 slots; the entries in that range must
        // already hold matrices, since they are written in place.
        if(mm.length>=start+getDOF()) {
            Matrix4d tmp=new Matrix4d();
            mm[start+0].rotZ(m_angle1.getValue());
            mm[start+0].setColumn(3, 0,0,m_offset1,1);
            
            // Each frame starts from the one before it, so the slots must be filled in this order;
            // tmp can be reused because each mul has finished reading it before it is overwritten.
            mm[start+1].set(mm[start+0]);
            r12.getTransform(tmp);
            mm[start+1].mul(tmp);
            tmp.rotZ(m_angle2.getValue());
            tmp.setColumn(3, 0,0,m_offset2,1);
            mm[start+1].mul(tmp);
            
            mm[start+2].set(mm[start+1]);
            r23.getTransform(tmp);
            mm[start+2].mul(tmp);
            tmp.rotZ(m_angle3.getValue());
            tmp.setColumn(3, 0,0,m_offset3,1);
            mm[start+2].mul(tmp);
        }
    }

    public void getAllTransform(Matrix4d[]mm) {
        getAllTransform(mm, 0);
    }
    
    public void forwardK(Matrix4d T)
    {
        Matrix4d T1=getTransform(2);
        T.set(T1);
    }

    public void forwardK(Matrix4d[]T)
    {
        // Only the first element is written, and it receives the frame after the third axis.
        forwardK(T[0]);
    }


    public boolean gotoMatrix(Matrix4d T) {
        // Uses the first of the two solutions. The joint values stay changed even when the check
        // fails, and the result is true only if every element of the recomputed frame is within
        // 1e-10 of T.
        double[][] th123=inverseK(T);
        this.setJointValues(th123[0]);
        Matrix4d m=new Matrix4d();
        this.forwardK(m);
        return m.epsilonEquals(T, 1e-10);
    }

    public double[][] inverseK(Matrix4d T)
    {

        // Pre-multiplying by a z-shift of -d1 and post-multiplying by a z-shift of -d3 strips the
        // first and third offsets, leaving only the rotations and the links in T1.
        Matrix4d T1=new Matrix4d(1,0,0,0,
                     0,1,0,0,
                     0,0,1,-m_offset1,
                     0,0,0,1);
        Matrix4d T3=new Matrix4d(1,0,0,0,
                     0,1,0,0,
                     0,0,1,-m_offset3,
                     0,0,0,1);
        T1.mul(T); T1.mul(T3);


        double sa1=Math.sin(angleS1);
        double sa2=Math.sin(angleS2);
        // Each row is one solution {θ1, θ2, θ3}, and the two rows differ only in the sign of θ2.
        // The acos argument must lie in [-1, 1], otherwise the result is NaN. With the default
        // twists sa1·sa2 = -1, so θ2 = ±acos(m22).
        double[][] th123={{0,Math.acos(-T1.m22/(sa1*sa2)),0},
                  {0,-Math.acos(-T1.m22/(sa1*sa2)),0}};

        for (int i=0;i<th123.length; i++)
        {
            double s2=Math.sin(th123[i][1]);
            // When sin θ2 is near zero the first and third axes line up. For example, T equal to
            // the identity with zero offsets gives m22 = 1, so θ2 = 0 in both rows, and then θ1 =
            // 0 and θ3 = atan2(0, 1) = 0.
            if (Math.abs(s2)>1e-10)
            {

                // Dividing by these signed products keeps the quadrant right: when s2 is negative,
                // both atan2 arguments flip sign together and the angle moves by π.
                th123[i][0]=Math.atan2(T1.m12/(sa2*s2),T1.m02/(sa2*s2));
                th123[i][2]=Math.atan2(-T1.m21/(sa1*s2),T1.m20/(sa1*s2));

            }
            else
            {
                // singular case: only the sum of the first and third angle is defined
                th123[i][0]=0;
                th123[i][2]=-sa1*sa2*Math.atan2(T1.m10,T1.m11);
            }


        }
        return th123;
    }

}
