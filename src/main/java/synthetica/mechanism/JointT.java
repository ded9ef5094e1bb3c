/*
 * Models two revolute axes in series, each a rotation about its local z followed by a shift along
 * z by its offset, joined by one fixed link whose twist is kept at ±π/2. forwardK and getTransform
 * chain Rz(θ1)·Tz(d1), the link and Rz(θ2)·Tz(d2). inverseK reverses that chain to a single
 * closed-form solution, which gotoMatrix applies and then checks by running forwardK.
 */
package synthetica.mechanism;

import java.io.Serializable;

import javax.vecmath.Matrix4d;

/**
 * Class for Two Revolute (R-R) Joint
 * Class for Two revolute joints, also known as T for Torus
 * Note: there are 2 offsets m_offset1, m_offset2
 *           and 2 angles   m_angle1, m_angle2,
 *       and 1 angle between the two joint axes, angleRR
 *
 */
public class JointT extends Joint implements ForwardKinematics,InverseKinematics,Serializable{

    /**
     * Only values whose magnitude is within 1e-10 of π/2 are accepted, and inverseK divides by the
     * sine of this angle.
     */
    double angleRR = Math.PI/2;
    private Link relation =new Link(0, angleRR);
    
    JointVar m_angle1=null;
    JointVar m_angle2=null;
    double m_offset1=0,m_offset2=0;

    public JointT()
    {
        super(3);
        // Aliases the first two base-class variables as the axis angles, both of which start
        // passive.
        m_angle1=m_vars[0];
        m_angle2=m_vars[1];
        m_angle1.setPassive(true); m_angle2.setPassive(true);
        m_offset1=0;m_offset2=0;
    }
    public JointT(double angle1, double angle2)
    {
        this();
        setJointValues(angle1,angle2);
    }
    public JointT(double angle1, double angle2, double offset1, double offset2)
    {
        this();
        setJointValues(angle1,angle2);
        setJointOffsets(offset1,offset2);
    }
    public JointT(boolean Passive1,boolean Passive2)
    {
        this();
        m_angle1.setPassive(Passive1); m_angle2.setPassive(Passive2);
    }
    public JointT(boolean Passive){
        this(Passive,Passive);
    }
    public JointT(double angle1, double angle2, double offset1, double offset2, double angle)
    {
        this();
        setJointValues(angle1,angle2);
        setJointOffsets(offset1,offset2);
        setAngleBetween(angle);
    }
    public void setJointValues(double angle1,double angle2)
    {
        double[] values={angle1, angle2};
        // Goes through the base class's array setter with a two-element array.
        setJointValues(values);
    }
    public void setJointOffsets(double offset1,double offset2)
    {
        m_offset1=offset1; m_offset2=offset2;
    }
    public void setAngleBetween(double angle)
    {
        // A value such as π/3 is silently ignored, which leaves the previous twist and link
        // unchanged.
        if (Math.abs(Math.PI/2-Math.abs(angle))<1e-10)
        {

            angleRR=angle; relation.setAll(0, angle);
        }
    }
   public double getAngleBetween()
    {
        return angleRR;
    }

    public double getOffset1(){return m_offset1;}
    public double getOffset2(){return m_offset2;}
    public double getValue1(){return m_angle1.getValue();}
    public double getValue2(){return m_angle2.getValue();}
    
    public void setPassive(boolean Passive1,boolean Passive2)
    {
        m_angle1.setPassive(Passive1); m_angle2.setPassive(Passive2);
    }

    public void setPassive(boolean Passive){
        this.setPassive(Passive,Passive);
    }

    public int getDOF(){
        return 2;
    }

    public int getNumInternalLink()
    {
        return 1;
    }

    public Link getInternalLinkRef(int indexLink){
        if (indexLink==0)
            return relation;
        else
            return null;
    }

    /**
     * Writes two DH rows (offset, angle) and returns 3, the table flag of a row that shows d and
     * labels theta.
     */
    public int getDHParam(double[][] DHtable, int rowStart, int colStart)
    {
        DHtable[rowStart+0][colStart+0]=m_offset1; DHtable[rowStart+0][colStart+1]=m_angle1.getValue();
        DHtable[rowStart+1][colStart+0]=m_offset2; DHtable[rowStart+1][colStart+1]=m_angle2.getValue();

        return 3;
    }
    public void setDHParam(double[][] DHtable, int rowStart, int colStart)
    {
        // Reads only the offset column; the angle column of both rows is not used.
        m_offset1=DHtable[rowStart+0][colStart+0];
        m_offset2=DHtable[rowStart+1][colStart+0];
    }

    public Object clone(){
        JointT cloned=(JointT) super.clone();
        cloned.m_angle1=cloned.m_vars[0];
        cloned.m_angle2=cloned.m_vars[1];
        
        cloned.m_offset1=cloned.m_offset1;
        cloned.m_offset2=cloned.m_offset2;
        // A fresh link keeps the clone from sharing relation with the original, so changing the
        // twist on one leaves the other alone.
        cloned.relation=new Link(0, cloned.angleRR);
        return cloned;
    }

    /**
     * Returns a new matrix holding the frame after axis 0 or axis 1, and null for any other index.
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
            relation.getTransform(m12);
            T.mul(m12);
            Matrix4d m2=new Matrix4d();
            m2.rotZ(m_angle2.getValue());
            m2.setColumn(3, 0,0,m_offset2,1);
            T.mul(m2);
        } else
            T=null;
        return T;
    }

    public void getAllTransform(Matrix4d[]mm, int start) {
        // Skips silently if fewer than start+2 slots exist; slot start+1 is built from slot start,
        // so both must already hold matrices and must be filled in this order.
        if(mm.length>=start+getDOF()) {
            Matrix4d tmp=new Matrix4d();
            mm[start+0].rotZ(m_angle1.getValue());
            mm[start+0].setColumn(3, 0,0,m_offset1,1);

            mm[start+1].set(mm[start+0]);
            relation.getTransform(tmp);
            mm[start+1].mul(tmp);
            tmp.rotZ(m_angle2.getValue());
            tmp.setColumn(3, 0,0,m_offset2,1);
            mm[start+1].mul(tmp);
        }
    }

    public void getAllTransform(Matrix4d[]mm) {
        getAllTransform(mm, 0);
    }


    public void forwardK(Matrix4d T)
    {
        // The angles come from the base class rather than the aliases. T is overwritten by mul(m1,
        // x12), so its previous contents do not matter.
        double[] angles = this.getJointValues();
        Matrix4d m1=new Matrix4d(); Matrix4d m2=new Matrix4d();
        Matrix4d x12=new Matrix4d();
        m1.rotZ(angles[0]);
        m1.setColumn(3, 0,0,m_offset1,1);
        m2.rotZ(angles[1]);
        m2.setColumn(3, 0,0,m_offset2,1);

        relation.getTransform(x12);
        T.mul(m1, x12);
        T.mul(m2);
    }

    public void forwardK(Matrix4d[]T)
    {
        forwardK(T[0]);
    }

    public boolean gotoMatrix(Matrix4d T) {
        double[][] th=inverseK(T);
        // Takes the only solution row; the angles stay set even when the forward check against T
        // fails its 1e-10 tolerance.
        m_angle1.setValue(th[0][0]); m_angle2.setValue(th[0][1]);
        Matrix4d m=new Matrix4d();
        this.forwardK(m);
        return m.epsilonEquals(T, 1e-10);
    }

    public double[][] inverseK(Matrix4d T)
    {
        /*
определение тетта1
sin(Тетта1)*sin(a) = T02
(-1)*cos(Тетта1)*sin(a) = T12
тогда Тета1= atan2[T02/sin(a), -T12/sin(a)]
        */

        double[][] th=new double[1][2];
        double ca = Math.cos(angleRR), sa=Math.sin(angleRR);
        // Pre-multiplying and post-multiplying by z-shifts of -d1 and -d2 remove both offsets, so
        // T1 holds only the rotations and the link.
        Matrix4d T1=new Matrix4d(1,0,0,0,
                     0,1,0,0,
                     0,0,1,-m_offset1,
                     0,0,0,1);
        Matrix4d T2=new Matrix4d(1,0,0,0,
                     0,1,0,0,
                     0,0,1,-m_offset2,
                     0,0,0,1);
        T1.mul(T); T1.mul(T2);
        // With angleRR = π/2, sa = 1, so m02 = 0.6 and m12 = -0.8 give θ1 = atan2(0.6, 0.8) ≈
        // 0.6435. For angleRR = -π/2, dividing by sa = -1 flips both arguments, so the sign is
        // kept.
        th[0][0]=Math.atan2(T1.m02/sa, -T1.m12/sa);
        // θ2 is read the same way, from the first two entries of the bottom row, again divided by
        // sa.
        th[0][1]=Math.atan2(T1.m20/sa, T1.m21/sa);
        return th;
    }

}
