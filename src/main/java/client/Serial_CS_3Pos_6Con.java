/*
 * Builds and solves a two-joint chain of topology "CS" carrying a fixed link and a spherical
 * wrist, with base frame G and gripper frame H. synthesize reads three positions and six
 * constraint values, solves two linear equations for a point on the base axis, and passes the axis
 * and the mapped point to buildCS, which builds the base frame and gripper. inverseK strips G and
 * H from a target pose, solves the first two joint values from its translation, and hands the
 * remaining rotation to JointS for three more angles. test runs synthesize on fixed sample data.
 */
package client;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import synthetica.kinemath.MathFunctions;
import synthetica.mechanism.DesignTask;
import synthetica.mechanism.InverseKinematics;
import synthetica.mechanism.JointS;
import synthetica.mechanism.Mechanism;
import synthetica.mechanism.SerialMechanism;
import synthetica.mechanism.Synthesizable;

public class Serial_CS_3Pos_6Con extends SerialMechanism implements InverseKinematics, Synthesizable
{
    
    // Constructors
    
    /** Creates a Serial_CS_3Pos_6Con with unspecified base and gripper. */
    public Serial_CS_3Pos_6Con()
    {
        super("CS");
        {
            // The first row is all zeros and the second gives link length 1 and twist 0, matching
            // the two-row layout that inverseK reads back.
            double[][] links={{0,0},{1,0}};
            setAllLinks(links);
        }
    }
    
    /**
     * Use this to create a solution derived from the synthesis routine.
     * @param G The location of the base.
     * @param H The location of the gripper.
     * @param link_length The link length.
     * @param link_twist The link twist angle.
     */
    public Serial_CS_3Pos_6Con(Matrix4d G,Matrix4d H,double link_length,double link_twist)
    {
        super(G,H,"CS");
        // The synthesized length and twist go in the second row, the one inverseK reads as a and
        // alpha.
        double[][] links={{0,0},{link_length,link_twist}};
        setAllLinks(links);
    }

    
    // InverseKinematics interface implementation
    
    public double[][] inverseK(Matrix4d T)
    {
        int IDX=0, jdx=0, KDX=0;
        
        // Each row is one solution laid out as th1, d2 and the three wrist angles.
        double[][] jointValues=new double[2][5];
        
        Matrix4d G=new Matrix4d();
        Matrix4d H=new Matrix4d();
        getBaseGripper(G,H);
        
        Matrix4d invG=new Matrix4d();
        invG.invert(G);
        Matrix4d invH=new Matrix4d();
        invH.invert(H);
        
        Matrix4d D1=new Matrix4d();
        // D1 = G^-1 * T * H^-1, the pose of the chain alone with base and gripper removed.
        D1.mul(invG,T);
        D1.mul(invH);
        
        double[][] linkParams={{0,0},{0,0}};
        getAllLinks(linkParams);
        double a=linkParams[1][0];
        double alpha=linkParams[1][1];
        
        // th1 comes from the x and y entries of D1's translation column and d2 from its z entry;
        // for example a translation of (1, 1, 3) with a = 2 gives atan2(0.5, 0.5) and d2 = 3.
        double[] th1={MathFunctions.atan2(D1.m13/a,D1.m03/a)};
        double[] d2={D1.m23};
        
        Matrix4d R=new Matrix4d();
        Matrix4d W=new Matrix4d();
        Matrix4d m=new Matrix4d();
        
        for(IDX=0;IDX<th1.length;IDX++){
            // rotZ replaces all of R, so nothing from an earlier pass carries over; R becomes
            // RotZ(th1) * Trans(0,0,d2) * RotX(alpha) * Trans(a,0,0).
            R.rotZ(th1[IDX]);
            // setTranslation changes only the translation column, so m is reset to identity first
            // to clear the rotation left by the previous step.
            m.setIdentity();
            m.setTranslation(new Vector3d(0,0,d2[IDX]));
            R.mul(m);
            m.rotX(alpha);
            R.mul(m);
            m.setIdentity();
            m.setTranslation(new Vector3d(a,0,0));
            R.mul(m);
            // W = R^-1 * D1 is the pose the wrist must supply once the first two joints are
            // applied.
            W.invert(R);
            W.mul(D1);
            
            final JointS JS=new JointS();
            final double[][] th345=JS.inverseK(W);
            // Every wrist solution is paired with the same th1 and d2, and KDX advances one row
            // per pairing.
            for(jdx=0; jdx<th345.length; jdx++)
            {
                jointValues[KDX][0]=th1[IDX];
                jointValues[KDX][1]=d2[IDX];
                jointValues[KDX][2]=th345[jdx][0];
                jointValues[KDX][3]=th345[jdx][1];
                jointValues[KDX][4]=th345[jdx][2];
                KDX++;
            }
        }
        return jointValues;
    }
    
    
    // Synthesizable interface implementation
    
    public Mechanism[] synthesize(DesignTask task)
    {
        // Any task that does not have exactly three positions and six constraint values gets null.
        if(task.getNumberPositions()==3 && task.getNumberConstraints()==6)
        {
            
            Matrix4d[] pos=task.getAllPositionValues();
            double[] constraints=task.getAllConstraintValues();
            
            double l=constraints[0];
            double m=constraints[1];
            double n=constraints[2];
            double x=constraints[3];
            double y=constraints[4];
            double z=constraints[5];
            double u=0, v=0, w=0;
            
            // The constraint point (x, y, z) is mapped through each of the three positions to give
            // the world points (x1,y1,z1), (x2,y2,z2) and (x3,y3,z3).
            Point3d p=new Point3d(x,y,z);
            Point3d tmp=new Point3d(0.0,0.0,0.0);
            pos[0].transform(p,tmp);
            final double x1=tmp.x;
            final double y1=tmp.y;
            final double z1=tmp.z;
            pos[1].transform(p,tmp);
            final double x2=tmp.x;
            final double y2=tmp.y;
            final double z2=tmp.z;
            pos[2].transform(p,tmp);
            final double x3=tmp.x;
            final double y3=tmp.y;
            final double z3=tmp.z;
            
            Serial_CS_3Pos_6Con[] solutions;
            try {
                //compute the symbolic solution evaluated at the given solution
                {
                    // Each row holds the coefficients of u, v and w plus a constant, so that CC
                    // times (u, v, w, 1) equals zero exactly when points 1 and 2 (row one) or
                    // points 1 and 3 (row two) lie equally far from a line along (l, m, n) through
                    // (u, v, w).
                    double[][] CC={
{2.0*m*m*x1+2.0*n*n*x1 - 2.0*m*m*x2-2.0*n*n*x2 - 2.0*l*m*y1 + 2.0*l*m*y2 - 2.0*l*n*z1 + 2.0*l*n*z2, 	-2.0*l*m*x1 + 2.0*l*m*x2 + 2.0*l*l*y1+2.0*n*n*y1 - 2.0*l*l*y2-2.0*n*n*y2 - 2.0*m*n*z1 + 2.0*m*n*z2, 	-2.0*l*n*x1 + 2.0*l*n*x2 - 2.0*m*n*y1 + 2.0*m*n*y2 + 2.0*l*l*z1+2.0*m*m*z1-2.0*l*l*z2-2.0*m*m*z2, 	-m*m*x1*x1-n*n*x1*x1+m*m*x2*x2+n*n*x2*x2 + 2.0*l*m*x1*y1-l*l*y1*y1 -n*n*y1*y1 - 2.0*l*m*x2*y2+l*l*y2*y2 +n*n*y2*y2 + 2.0*l*n*x1*z1 + 2.0*m*n*y1*z1 - l*l*z1*z1-m*m*z1*z1 - 2.0*l*n*x2*z2 - 2.0*m*n*y2*z2+l*l*z2*z2+m*m*z2*z2},
{2.0*m*m*x1+2.0*n*n*x1 - 2.0*m*m*x3-2.0*n*n*x3 - 2.0*l*m*y1 + 2.0*l*m*y3 - 2.0*l*n*z1 + 2.0*l*n*z3, 	-2.0*l*m*x1 + 2.0*l*m*x3 + 2.0*l*l*y1+2.0*n*n*y1 - 2.0*l*l*y3-2.0*n*n*y3 - 2.0*m*n*z1 + 2.0*m*n*z3, 	-2.0*l*n*x1 + 2.0*l*n*x3 - 2.0*m*n*y1 + 2.0*m*n*y3 + 2.0*l*l*z1+2.0*m*m*z1-2.0*l*l*z3-2.0*m*m*z3, 	-m*m*x1*x1-n*n*x1*x1+m*m*x3*x3+n*n*x3*x3 + 2.0*l*m*x1*y1-l*l*y1*y1 -n*n*y1*y1 - 2.0*l*m*x3*y3+l*l*y3*y3 +n*n*y3*y3 + 2.0*l*n*x1*z1 + 2.0*m*n*y1*z1 - l*l*z1*z1-m*m*z1*z1 - 2.0*l*n*x3*z3 - 2.0*m*n*y3*z3+l*l*z3*z3+m*m*z3*z3}
                    };
                    // Compute the determinant.
                    final double DET=-CC[0][1]*CC[1][0]+CC[0][0]*CC[1][1];
                    // This is Cramer's rule on the two equations; w stays 0, so u reduces to
                    // -(CC03*CC11 - CC01*CC13)/DET. A zero DET yields infinite or NaN values in
                    // double arithmetic, not an exception.
                    u=-( + w*CC[0][2]*CC[1][1] + CC[0][3]*CC[1][1]
                      - w*CC[0][1]*CC[1][2] - CC[0][1]*CC[1][3])/DET;
                    v=-(-((w*CC[0][2] + CC[0][3])*CC[1][0])
                      + CC[0][0]*(w*CC[1][2] + CC[1][3]))/DET;
                }
                int numReal=1;
                solutions=new Serial_CS_3Pos_6Con[numReal];
                // Point 1 together with the solved axis fixes the base frame and the link length.
                solutions[0]=buildCS(pos[0],l,m,n,u,v,w,x1,y1,z1);
                
                // Map resulting solution through third location to find links
                double[][] vars=solutions[0].inverseK(pos[2]);
                // The first row of the inverse solution at the third position becomes the chain's
                // joint values.
                solutions[0].setAllJointValues(vars[0]);
                  Matrix4d TT=new Matrix4d();
                  solutions[0].forwardK(TT);                
                
            } catch (Exception e){
                // Any exception while solving is printed and the whole synthesis returns null.
                System.out.println(e.toString());
                return null;
            }
            return solutions;
        } else {
            return null;
        }
    }
    
    
    // Helpers
    
    public static Serial_CS_3Pos_6Con buildCS(Matrix4d pos1, double l,double m,double n,double u,double v,double w,double x,double y,double z)
    {
        Vector3d G=new Vector3d(l,m,n);
        G.normalize();
        Vector3d B=new Vector3d(u,v,w);
        Vector3d P=new Vector3d(x,y,z);
        Vector3d BP=new Vector3d();
        BP.sub(P,B);
        Vector3d baseO=new Vector3d();
        // baseO is the foot of the perpendicular from P onto the axis; for example B = (0,0,0), G
        // = (0,0,1) and P = (3,4,5) give baseO = (0,0,5), an x axis of (3,4,0) and a = 5.
        baseO.scaleAdd(BP.dot(G),G,B);
        Vector3d xAxis=new Vector3d();
        xAxis.sub(P,baseO);
        double a=xAxis.length();
        // If P lies on the axis, a is 0 and normalizing the zero vector gives NaN components.
        xAxis.normalize();
        Vector3d zAxis=new Vector3d(G);
        Vector3d yAxis=new Vector3d();
        yAxis.cross(zAxis,xAxis);
        yAxis.normalize();
        Matrix4d mtxG=new Matrix4d();
        // The columns hold the x, y and z axes and the origin, so mtxG maps the base frame into
        // world coordinates.
        mtxG.setColumn(0,xAxis.x,xAxis.y,xAxis.z,0.0);
        mtxG.setColumn(1,yAxis.x,yAxis.y,yAxis.z,0.0);
        mtxG.setColumn(2,zAxis.x,zAxis.y,zAxis.z,0.0);
        mtxG.setColumn(3,baseO.x,baseO.y,baseO.z,1.0);
        Matrix4d mtxH=new Matrix4d();
        mtxH.setIdentity();
        
        Serial_CS_3Pos_6Con solution=new Serial_CS_3Pos_6Con(mtxG,mtxH,a,0.0);
        
        //find the transformation from the gripper pad to link 1
        Matrix4d T[]=new Matrix4d[1];
        T[0]=new Matrix4d();
        // The transform forwardK fills for the default joint values is inverted and premultiplied
        // onto pos1 to give the gripper.
        solution.forwardK(T);
        T[0].invert();
        
        // Compute the location of the new gripper pad.
        mtxH.mul(T[0],pos1);
        // Assign solution gripper pad location.
        solution.setGripper(mtxH);
        
        return solution;
    }
    
    /**
     * These counts are the same ones synthesize checks before solving.
     */
    public int getNumPositions() {
        return 3;
    }
    
    public int getNumConstraints() {
        return 6;
    }
    
    public String[] getNamesPositions() {
        return new String[]{"Pos1","Pos2","Pos3"};
    }
    
    public String[] getNamesConstraints() {
        return new String[]{"g1","g2","g3","p1","p2","p3"};
    }
    
    @Override
    public String getTopology(){
        return "CS";
    }
    
    public int getNumSolutions(){
        return 1;
    }
    
    public static void test(){
        // Each row is a 4x4 pose in row-major order; the first is a pure translation of 1 along z.
        double T[][] = new double[][] {
{1.0, 0.0, 0.0, 0.0,  0.0, 1.0, 0.0, 0.0,  0.0, 0.0, 1.0, 1.0,  0.0, 0.0, 0.0, 1.0},
{0.76604444, -0.64278761, 0.0, -0.5,  0.60402277, 0.71984631, 0.34202014, 0.2,  -0.21984631, -0.26200263, 0.93969262, 1.4,  0, 0, 0, 1},
{ 0.50631424, -0.81405206, 0.28454372, 0.6,  0.81395685, 0.34215595, -0.46947156, 0.4,  0.28481597, 0.46930645, 0.83584169, 1.2,  0, 0, 0, 1}
        };
        double l=0, m=0, n=1, x=1.5, y=0, z=-0.2;
        Matrix4d Positions[]=new Matrix4d[T.length];
        for (int i=0; i<Positions.length; i++)
        {
            Positions[i]=new Matrix4d(T[i]);
        }
        
        double Constraints[]={l,m,n,x,y,z};
        
        DesignTask testDesignTask=new DesignTask(Positions,Constraints);
        
        Serial_CS_3Pos_6Con test=new Serial_CS_3Pos_6Con();
        // The returned solutions are not inspected; only a message printed from the catch block
        // would show a failure.
        Serial_CS_3Pos_6Con[] solutions=(Serial_CS_3Pos_6Con[])test.synthesize(testDesignTask);
        
    }
    
    
}
