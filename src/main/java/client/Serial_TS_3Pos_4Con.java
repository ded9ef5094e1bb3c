package client;

import javax.vecmath.GMatrix;
import javax.vecmath.GVector;
import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import synthetica.mechanism.DesignTask;
import synthetica.mechanism.InverseKinematics;
import synthetica.mechanism.JointS;
import synthetica.mechanism.JointT;
import synthetica.mechanism.Mechanism;
import synthetica.mechanism.SerialMechanism;
import synthetica.mechanism.Synthesizable;

/**
 * A serial TS mechanism, synthesized from three positions and four constraints
 * (position of the T joint and length of the TS link).
 */

public class Serial_TS_3Pos_4Con extends SerialMechanism implements InverseKinematics, Synthesizable {


    // -----------------------------------------------
    // -----------------------------------------------
    // ------------- constructors -------------
    // -----------------------------------------------
    // -----------------------------------------------


   /**
    * Default mechanism with two links. The first one has zero length, the second one has length 1.
    */
    public Serial_TS_3Pos_4Con() {

        // The first link has zero length, so the T joint's two axes meet at one point; inverseK
        // depends on this when it reads only link 1.
        super("TS");

        double[][] links =   {{0, 0},{1, Math.PI/2}};
        super.setAllLinks(links);

        // Lock T and S to constant angles.
        JointT T = (JointT) getChainRef().getAJoint(0);
        // The T joint's axes are fixed at -90 degrees to each other; inverseK uses this same value
        // as the twist between th1 and th2.
        T.setAngleBetween(-Math.PI/2);

        JointS S = (JointS) getChainRef().getAJoint(1);
        S.setAngleBetween(Math.PI/2,-Math.PI/2);
    }

    /**
     * Mechanism with the given base and gripper frames; the first link has zero length.
     * @param G position and orientation of the base frame
     * @param H gripper frame with respect to the last link frame
     * @param link_length length of the second link
     */
    public Serial_TS_3Pos_4Con(Matrix4d G, Matrix4d H, double link_length) {

        super(G,H,"TS");

        double[][] links =   {{0, 0},{link_length, Math.PI/2}};
        super.setAllLinks(links);


        // Lock T and S to constant angles.
        JointT T = (JointT) getChainRef().getAJoint(0);
        T.setAngleBetween(-Math.PI/2);

        JointS S = (JointS) getChainRef().getAJoint(1);
        S.setAngleBetween(Math.PI/2,-Math.PI/2);

    }


    // ------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------
    // ------------- InverseKinematics Implementation -------------------------------
    // ------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------

    /**
     * Inverse kinematics for this mechanism, with a fixed base and a fixed gripper.
     * <br>
     * The result is an array with a number of rows equal to the number of configurations.
     * In each row, the elements are the joint values.
     *
     * @param T position and orientation of the gripper relative to the base (fixed) frame
     * @return an array of doubles with 4 rows (=possible configurations) and 5 columns (=joint values for each solution)
     */
    public double[][] inverseK(Matrix4d T) {


        int i = 0;
        int j = 0;
        int k = 0;

        // There are 2 th1/th2 branches times the S-joint solutions; 4 rows assumes the spherical
        // solver returns exactly 2, and more would overflow k.
        double[][] angles = new double[4][5];
        JointT joint1 = (JointT) getChainRef().m_joints[0];
        JointS joint2 = (JointS) getChainRef().m_joints[1];

        Matrix4d G = new Matrix4d();
        Matrix4d H = new Matrix4d();

        getBaseGripper(G, H);

        Matrix4d invG = new Matrix4d();
        invG.invert(G);

        Matrix4d invH = new Matrix4d();
        invH.invert(H);

        // D1 = G^-1 * T * H^-1 removes the base and gripper frames, so only the joint chain
        // remains.
        Matrix4d D1= new Matrix4d(); // right hand side
        D1.mul(invG, T);
        D1.mul(invH);

        double a;
        double alpha;
        double[][] linkParams = {{0,0},{0,0}}; // link lengths and twists

        getAllLinks(linkParams);
        a = linkParams[1][0]; // length of second link
        alpha = linkParams[1][1]; // twist of second link

        double [] th2 = new double [2];
        // The translation of D1 is a*(cos th1 cos th2, sin th1 cos th2, -sin th2), so th2 comes
        // from the z component. The asin branch and its mirror give the two elbow solutions. If
        // |m23/a| > 1 the result is NaN, and a = 0 divides by zero.
        th2[0] = Math.asin(D1.m23/(-a));
        th2[1] = Math.PI - Math.asin(D1.m23/(-a));

        double [] th1 = new double [2];

        for (i = 0; i<th2.length; i++){

            // When cos th2 is near 0 the link points along z and th1 cannot be found, so it is set
            // to 0.
            if (Math.abs(Math.cos(th2[i])) > 1e-10){

                // Dividing both atan2 arguments by the same a*cos th2 keeps the quadrant right
                // even when that factor is negative.
                th1[i] = Math.atan2(D1.m13/(a*Math.cos(th2[i])),D1.m03/(a*Math.cos(th2[i])));

            } else { // degeneracy

                th1[i]=0;

            }

        }

        // R rebuilds the forward chain up to the S joint: rotZ(th1), the T twist, rotZ(th2), the
        // link twist alpha, then the translation a along x.
        Matrix4d R = new Matrix4d(); // left hand side
        Matrix4d W = new Matrix4d(); // intermediate matrix

        Matrix4d m = new Matrix4d();

        for (i=0; i<th1.length; i++){

            R.rotZ(th1[i]); // th 1 about z

            /* twist of the T joint */
            m.rotX(joint1.getAngleBetween());

            R.mul(m);

            m.rotZ(th2[i]);

            R.mul(m);

            m.rotX(alpha);

            R.mul(m);

            m.setIdentity();
            m.setTranslation(new Vector3d(a,0,0));

            R.mul(m);

            // W = R^-1 * D1 is the rotation left over for the spherical joint to produce.
            W.invert(R);
            W.mul(D1);

            // a fresh S joint solves the remaining spherical rotation
            JointS jointS = new JointS();
            double[][] th345 = jointS.inverseK(W);

            for(j=0; j<th345.length; j++){

                angles[k][0] = th1[i];
                angles[k][1] = th2[i];
                angles[k][2] = th345[j][0];
                angles[k][3] = th345[j][1];
                angles[k][4] = th345[j][2];

                k++;

            } // for j

        } // for i


        return angles;

    }


    // ------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------
    // ------------- Methods for synthesis --------------------------------------
    // ------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------





    /* polynomial analysis: the two candidate positions of the S joint */
    private static Vector3d[] designTS3Pos1(Matrix3d[] Orientations, Vector3d[] Positions, Vector3d S1, double length){

        Matrix3d rotmat12 = new Matrix3d();
        // rotmat12 = R2*R1^T is the relative rotation from position 1 to position 2, and rotmat13
        // the same for position 3.
        rotmat12.mulTransposeRight(Orientations[1],Orientations[0]);

        Matrix3d rotmat13 = new Matrix3d();
        rotmat13.mulTransposeRight(Orientations[2],Orientations[0]);

        GVector trans1 = new GVector(Positions[0]);
        GVector trans2 = new GVector(Positions[1]);
        GVector trans3 = new GVector(Positions[2]);

        GVector transint = new GVector(3);

        GMatrix mat12 = new GMatrix(3,3);
        GMatrix mat13 = new GMatrix(3,3);

        mat12.set(rotmat12);
        mat13.set(rotmat13);

        // trans12 = p2 - R12*p1 is the translation part of the relative displacement from position
        // 1 to position 2.
        transint.mul(mat12, trans1);
        trans2.sub(transint);

        transint.mul(mat13, trans1);
        trans3.sub(transint);

        Vector3d trans12 = new Vector3d(trans2.getElement(0),trans2.getElement(1),trans2.getElement(2));
        Vector3d trans13 = new Vector3d(trans3.getElement(0),trans3.getElement(1),trans3.getElement(2));

        Matrix3d sl = new Matrix3d(rotmat12);
        Matrix3d ident = new Matrix3d();
        ident.setIdentity();

        Vector3d slope1 = new Vector3d();
        Vector3d slope2 = new Vector3d();
        Vector3d slopeb = new Vector3d();

        double indep1, indep2;

        // Each row of constraints keeps the TS link length equal between position 1 and position
        // n: |R1n*(S2-S1)+... | stays equal, which leaves slope.S2 = indep, a plane that S2 must
        // lie on.
        sl.transpose();
        sl.transform(trans12, slope1);
        slope1.scale(2);

        // sl now holds R^T - I, so slopeb = -2*(R^T - I)*S1 brings the T joint, which is fixed,
        // into the plane normal.
        sl.sub(ident);
        sl.transform(S1, slopeb);
        slopeb.scale(-2);
        slope1.add(slopeb);

        // indep1 = 2*d.S1 - d.d, with d the displacement of position 2 relative to position 1; for
        // example d=(1,0,0) and S1=0 give indep1 = -1.
        indep1 = (2*trans12.dot(S1)-trans12.dot(trans12));

        sl.set(rotmat13);
        sl.transpose();
        sl.transform(trans13, slope2);
        slope2.scale(2);

        sl.sub(ident);
        sl.transform(S1, slopeb);
        slopeb.scale(-2);
        slope2.add(slopeb);

        indep2 = (2*trans13.dot(S1)-trans13.dot(trans13));

        double C2, C1, C0, xsol1, xsol2, ysol1, ysol2, zsol1, zsol2;

        // C2, C1 and C0 are the quadratic in z left after the two linear constraint planes are
        // solved for x and y and substituted into the sphere of radius length about S1. Every term
        // is divided by (slope1.y*slope2.x - slope1.x*slope2.y)^2, so when the two plane normals
        // have parallel x-y parts the coefficients become infinite or NaN.
        C2 = ((slope1.z*slope1.z*(slope2.x*slope2.x + slope2.y*slope2.y) - 2*slope1.x*slope1.z*slope2.x*slope2.z
                - 2*slope1.y*slope2.y*(slope1.x*slope2.x + slope1.z*slope2.z)+ slope1.y*slope1.y*(slope2.z*slope2.z + slope2.x*slope2.x)
                + slope1.x* slope1.x * (slope2.z*slope2.z + slope2.y*slope2.y))/((slope1.y*slope2.x-slope1.x*slope2.y)*(slope1.y*slope2.x-slope1.x*slope2.y)));

        C1 = (-2*(slope1.z*(-indep2*slope1.x*slope2.x - indep2*slope1.y*slope2.y
                +indep1*(slope2.x*slope2.x + slope2.y*slope2.y) + slope1.y*slope2.x*slope2.y*S1.x - slope1.x*slope2.y*slope2.y*S1.x
                - slope1.y*slope2.x* slope2.x* S1.y + slope1.x *slope2.x *slope2.y* S1.y
        )+slope1.y*(indep2*slope1.y*slope2.z - indep1* slope2.y*slope2.z- slope1.y*slope2.x* slope2.z* S1.x + slope1.y* slope2.x* slope2.x* S1.z)
                + slope1.x*(-indep1*slope2.x*slope2.z+slope1.y*slope2.y*slope2.z*S1.x+slope1.y*slope2.x*slope2.z*S1.y-2*slope1.y*slope2.x*slope2.y*S1.z)
                +slope1.x*slope1.x*(indep2*slope2.z- slope2.y*slope2.z*S1.y+slope2.y*slope2.y*S1.z))/((slope1.y*slope2.x-slope1.x*slope2.y)*(slope1.y*slope2.x-slope1.x*slope2.y)));

        C0 = ((
                indep1*indep1*(slope2.x*slope2.x + slope2.y*slope2.y) - 2*indep1*(slope1.y*(slope2.y*indep2 - slope2.x*slope2.y*S1.x + slope2.x*slope2.x*S1.y)+slope1.x*(slope2.x*indep2+slope2.y*slope2.y*S1.x - slope2.x*slope2.y*S1.y))
                        + slope1.y*slope1.y * (indep2*indep2-2*slope2.x*indep2*S1.x+slope2.x*slope2.x*(-length*length+S1.x*S1.x+S1.y*S1.y+S1.z*S1.z))
                        + slope1.x*slope1.x*(indep2*indep2-2*slope2.y*indep2*S1.y + slope2.y* slope2.y*(-length*length + S1.x*S1.x+S1.y*S1.y+S1.z*S1.z))
                        + 2*slope1.x*slope1.y*(slope2.y*indep2*S1.x+slope2.x*(indep2*S1.y+slope2.y*(length*length-S1.x*S1.x-S1.y*S1.y-S1.z*S1.z)))))
                /((slope1.y*slope2.x-slope1.x*slope2.y)*(slope1.y*slope2.x-slope1.x*slope2.y));

        // A negative discriminant means no real S position at this link length, so no candidates
        // are returned.
        if (C1*C1-4*C2*C0<0){
            return new Vector3d[0];
        } else{
            // C2 is a sum of squares over a square, so it is zero only when the two plane normals
            // are parallel. In that case these divisions give infinity or NaN.
            zsol1 = (-C1+Math.sqrt(C1*C1-4*C2*C0))/(2*C2);
            zsol2 = (-C1-Math.sqrt(C1*C1-4*C2*C0))/(2*C2);
        }

        // x and y follow from the two linear equations slope.S2 = indep once z is fixed; the
        // shared denominator is the same x-y determinant used above, only with its sign changed.
        xsol1 = (indep1*slope2.y - indep2*slope1.y - slope1.z*slope2.y*zsol1 + slope1.y*slope2.z*zsol1)/(slope1.x*slope2.y - slope1.y*slope2.x);
        xsol2 = (indep1*slope2.y - indep2*slope1.y - slope1.z*slope2.y*zsol2 + slope1.y*slope2.z*zsol2)/(slope1.x*slope2.y - slope1.y*slope2.x);

        ysol1 = (indep1*slope2.x - indep2*slope1.x - slope1.z*slope2.x*zsol1 + slope1.x*slope2.z*zsol1)/(-slope1.x*slope2.y + slope1.y*slope2.x);
        ysol2 = (indep1*slope2.x - indep2*slope1.x - slope1.z*slope2.x*zsol2 + slope1.x*slope2.z*zsol2)/(-slope1.x*slope2.y + slope1.y*slope2.x);

        Vector3d[] S2ab = new Vector3d[2];
        S2ab[0] = new Vector3d();
        S2ab[1] = new Vector3d();

        S2ab[0].set(xsol1,ysol1,zsol1);
        S2ab[1].set(xsol2,ysol2,zsol2);

        return S2ab;

    }

    /**
     *
     * @param Orientations array of 3x3 matrices, which are the rotational components of the position matrices
     * @param Positions array of vectors, which are the translational components of the position matrices
     * @param s1 position of the T joint with respect to the base frame, when in position 1
     * @param s2 position of the S joint with respect to the base frame, when in position 1 (from design)
     * @return the mechanism that this gives.
     */
    private static Serial_TS_3Pos_4Con doAnalysisTS(Matrix3d[] Orientations, Vector3d[] Positions, Vector3d s1, Vector3d s2){

        Vector3d s12 = new Vector3d(s1);
        s12.sub(s2);
        double length = s12.length();

        Vector3d xp0 = new Vector3d();
        Vector3d yp0 = new Vector3d();
        Vector3d zp0 = new Vector3d();

        xp0.sub(s2,s1);
        xp0.normalize();

        // zp0 is perpendicular to xp0 in the horizontal plane. It becomes zero length, and
        // normalize gives NaN, when the TS link is vertical, because xp0.x = xp0.z = 0.
        zp0.set(-xp0.z,0,xp0.x);
        zp0.normalize();

        yp0.cross(zp0,xp0);

        Matrix3d rotG = new Matrix3d();
        rotG.setColumn(0,xp0);
        rotG.setColumn(1,yp0);
        rotG.setColumn(2,zp0);

        // The base frame sits at the T joint with its x axis along the link toward S in position
        // 1.
        Matrix4d transG = new Matrix4d(rotG,s1,1);

        Matrix4d transH = new Matrix4d();
        transH.setIdentity();

        Vector3d vecH = new Vector3d();
        // The gripper offset is the translation from S to the task point, expressed in the frame
        // after the S joint, whose orientation at position 1 is that of the task; the orientation
        // is left for the S joint to absorb.
        vecH.sub(Positions[0],s2);
        Matrix3d rotH = new Matrix3d();
        rotH.transpose(Orientations[0]);
        rotH.transform(vecH);
        transH.setTranslation(vecH);

        Matrix4d position1 = new Matrix4d(Orientations[0], Positions[0], 1);

        Serial_TS_3Pos_4Con solution = new Serial_TS_3Pos_4Con(transG, transH, length);

        double [][] angles = solution.inverseK(position1);

        // Only the first of the four inverse-kinematics branches is applied to each mechanism.
        solution.setAllJointValues(angles[0]);

        return solution;

    }





    /**
     * Gives the required solutions, in the form of new instances of the mechanism type targeted by this Synthesizable.
     * Important! If you do not know how to synthesize, return null!
     *
     * @param task Task to solve
     * @return an array of mechanisms that fulfill the task, each one set to a particular joint value
     */
    @Override
    public Mechanism[] synthesize(DesignTask task) {

        // The task is only accepted for exactly 3 positions and 4 constraints; any other task gets
        // null, as Synthesizable requires.
        if(task.getNumberPositions()==3 && task.getNumberConstraints()==4){

            Matrix4d[] frames = task.getAllPositionValues();

            Matrix3d[] orientations = new Matrix3d[3];
            Vector3d[] positions = new Vector3d[3];

            for(int i=0; i<frames.length; i++){
                orientations[i] = new Matrix3d();
                positions[i] = new Vector3d();
                frames[i].get(orientations[i], positions[i]);
            } // for i

            double[] constraints = task.getAllConstraintValues();

            // The constraints are read in the order given by getNamesConstraints: x, y and z of
            // the T joint, then the TS length.
            Vector3d posTJoint = new Vector3d(constraints[0], constraints[1], constraints[2]);
            double lengthTS = constraints[3];

            Vector3d[] posS2 = designTS3Pos1(orientations, positions, posTJoint, lengthTS);

            // Each candidate S position produces one mechanism, so there are 2, to match
            // getNumSolutions, or none when no S position exists.
            Serial_TS_3Pos_4Con[] solutions = new Serial_TS_3Pos_4Con[posS2.length];

            for (int i = 0; i < solutions.length; i++) {
                solutions[i] = doAnalysisTS(orientations, positions, posTJoint, posS2[i]);
            } // for i

            return solutions;

        } else return null;


    }


    /**
     * Returns the number of required positions. Important! Return 0 if you do not know how to synthesize
     * for this task.
     *
     * @return number of positions in the task, or 0 if impossible
     */
    @Override
    public int getNumPositions() {
        return 3;
    }

    /**
     * Returns the number of required constraints. Important! Return 0 of you do not know how to synthesize
     * for this task.
     *
     * @return number of constraints in the task, or 0 if impossible
     */
    @Override
    public int getNumConstraints() {
        return 4;
    }

    /**
     * Gives a name to the required positions.
     *
     * @return a name for position 1,2,3....
     */
    @Override
    public String[] getNamesPositions() {
        return new String[]{"Pos1","Pos2","Pos3"};
    }

    /**
     * Gives a name to the required constraints.
     *
     * @return a name for constraint 1,2,3....
     */
    @Override
    public String[] getNamesConstraints() {
        return new String[]{"x of T joint","y of T joint","z of T joint","length of TS"};
    }

    /**
     * Type of target mechanism, by topology.
     *
     * @return target mechanism type, by topology (e.g., "TS")
     */
    @Override
    public String getTopology() {
        return "TS";
    }


    public int getNumSolutions(){
        return 2;
    }

}
