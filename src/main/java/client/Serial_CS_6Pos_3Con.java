package client;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import synthetica.kinemath.Jampack.Eig;
import synthetica.kinemath.Jampack.JampackException;
import synthetica.kinemath.Jampack.Parameters;
import synthetica.kinemath.Jampack.Z;
import synthetica.kinemath.Jampack.Zmat;
import synthetica.kinemath.MathFunctions;
import synthetica.mechanism.DesignTask;
import synthetica.mechanism.InverseKinematics;
import synthetica.mechanism.JointS;
import synthetica.mechanism.Mechanism;
import synthetica.mechanism.SerialMechanism;
import synthetica.mechanism.Synthesizable;

/**
 * <p/>
 * Title: Sixth-Order CS Serial Chain
 * </p>
 * <p/>
 * Description: Java class used to represent a CS serial
 * chain for six-position synthesis with a given axis
 * constraint.
 * </p>
 */
public class Serial_CS_6Pos_3Con extends SerialMechanism
        implements InverseKinematics, Synthesizable {

    /**
     * This static block allows us to set the base index of
     * all dimensioned objects to 0.
     */
    static {
        // Zmat and Eig indices are used as 0-based below, and in eigEliMethod B[i][j] is read with
        // the Zmat bounds. Any exception here is ignored, so the class still loads with whatever
        // base index was set before.
        try {
            if (Parameters.getBaseIndex() != 0) {
                Parameters.setBaseIndex(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Default constructor which initializes a CS chain with
     * link length 1 and twist angle 0.
     */
    public Serial_CS_6Pos_3Con() {
        super("CS");
        // Row 0 is left at zero. Row 1 carries the link length and twist that inverseK reads back
        // from linkParams[1].
        double[][] links = {{0, 0}, {1, 0}};
        setAllLinks(links);
    }

    /**
     * Initialize a particular CS serial chain. Useful
     * for representing a mechanism obtained from kinematic
     * synthesis.
     *
     * @param G Base frame pose.
     * @param H Gripper pose.
     * @param a Link length.
     * @param alpha Link twist angle.
     */
    public Serial_CS_6Pos_3Con(Matrix4d G, Matrix4d H, double a,
                               double alpha) {
        super(G, H, "CS");
        double[][] links = {{0, 0}, {a, alpha}};
        setAllLinks(links);
    }

    /**
     * This method computes the joint coordinates corresponding to the
     * input task position for this CS serial chain.
     *
     * @param T
     *            Matrix4d of size (4,4) representing a homogeneous
     *            transformation
     * @return returns a solution array, dimensions (2,5)
     *         where each row is [theta1,d2,theta3,theta4,theta5]
     */
    @Override
    public double[][] inverseK(Matrix4d T) {
        // Local variables.
        int i = 0;
        int j = 0;
        int k = 0;
        // There is only one theta1/d2 pair, so the two rows depend on the spherical joint
        // returning at most two solutions. A third row would overrun the array, and fewer leave a
        // row of zeros.
        double[][] jointValues = new double[2][5];

        // Get the fixed transformation matrices for this
        // mechanism.
        Matrix4d G = new Matrix4d();
        Matrix4d H = new Matrix4d();
        getBaseGripper(G, H);

        // Compute G inverse.
        Matrix4d invG = new Matrix4d();
        invG.invert(G);

        // Compute H inverse.
        Matrix4d invH = new Matrix4d();
        invH.invert(H);

        // Compute D = inv(G)*T*inv(H). The second term
        // on the RHS of the kinematic equation is
        // considered the "new" output for this
        // equivalent spherical serial chain.
        Matrix4d D1 = new Matrix4d();
        // D1 = inv(G)*T*inv(H), which removes the fixed base and gripper transforms.
        D1.mul(invG, T);
        D1.mul(invH);

        // Solve for angle.
        // Allocate memory for the single solution
        double[] th1 = new double[1];

        double[][] linkParams = {{0, 0}, {0, 0}};
        getAllLinks(linkParams);
        double a = linkParams[1][0];
        double alpha = linkParams[1][1];

        // Both arguments share the divisor a, so their ratio is unchanged. When a is zero, both
        // become non-finite.
        th1[0] = MathFunctions.atan2(D1.m13 / a, D1.m03 / a);

        // Solve for offset.
        // Allocate memory for the single solution
        double[] d2 = new double[1];

        // The slide along the first axis is read directly from the z translation of D1.
        d2[0] = D1.m23;

        Matrix4d R = new Matrix4d();
        Matrix4d W = new Matrix4d();
        Matrix4d m = new Matrix4d();
        // Algebraically solve for the remaining three joint variables.
        for (i = 0; i < th1.length; i++) {
            // rotZ overwrites R, so R restarts for each theta1. R =
            // Rz(theta1)*Trans(0,0,d2)*Rx(alpha)*Trans(a,0,0), in that order of multiplication.
            R.rotZ(th1[i]);
            m.setIdentity();
            m.setTranslation(new Vector3d(0, 0, d2[i]));
            R.mul(m);
            m.rotX(alpha);
            R.mul(m);
            m.setIdentity();
            m.setTranslation(new Vector3d(a, 0, 0));
            R.mul(m);

            // W = inv(R)*D1 is the part of the motion the spherical joint must produce.
            W.invert(R);
            W.mul(D1);

            // Apply the inverse kinematic equations for the
            // spherical joint corresponding to the
            // remaining transformation W.
            JointS jointS = new JointS();
            double[][] th345 = jointS.inverseK(W);

            // Load the solution array with all the joint variables.
            for (j = 0; j < th345.length; j++) {
                jointValues[k][0] = th1[i];
                jointValues[k][1] = d2[i];
                jointValues[k][2] = th345[j][0];
                jointValues[k][3] = th345[j][1];
                jointValues[k][4] = th345[j][2];
                k++;
            }
        }
        // Return a solution array containing all joint values.
        return jointValues;
    }

    /**
     * Synthesize an CS mechanism to satisfy a task design.
     *
     * @param task
     *            A task design that is to be solved with a CS
     *            serial chain.
     * @return All solutions.
     */
    @Override
    public Mechanism[] synthesize(DesignTask task) {
        // Ensure that the number of task positions equals six
        // and the number of constraints equals 3.
        if ((task.getNumberPositions() == 6) && (task.getNumberConstraints() == 3)) {
            int k = 0;
            int numCoef = 18;
            int numMult = 35;
            int numEqns = 5;
            int numMon = 196;
            int deg = 26;
            int rank = 170;
            Matrix4d pos1;
            Matrix4d posN;
            Matrix4d invPos1;
            double l;
            double m;
            double n;
            double d;
            double n1;
            double n2;

            // Get the entire list of positions for the task.
            Matrix4d[] pos = task.getAllPositionValues();

            // Compute the inverse of the first position.
            pos1 = pos[0];
            invPos1 = new Matrix4d();
            invPos1.invert(pos1);

            // Get the axis constraint.
            double[] constraints = task.getAllConstraintValues();
            l = constraints[0];
            m = constraints[1];
            n = constraints[2];

            // Create three dummy random numbers for n_1, n_2 and d.
            n1 = MathFunctions.random(-1.0, 1.0);
            n2 = MathFunctions.random(-1.0, 1.0);
            d = MathFunctions.random(-1.0, 1.0);

            // DATA FOR DISPLACEMENT EQUATIONS
            // Storage for T matrices.
            double[][][] T = new double[5][4][4];
            // Loop through rest of task positions.
            // Compute the resulting matrices.
            int i;
            // numEqns relative displacements are formed, one for each position after the first.
            // This needs exactly six positions, which the guard above ensures.
            for (i = 0; i < numEqns; i++) {
                // The product is written into the pos element itself, giving pos[i+1]*inv(pos[0]).
                // pos[0] is never changed, so it can still be passed to buildCS below.
                posN = pos[i + 1];
                posN.mul(invPos1);
                for (int j = 0; j < 4; j++) {
                    for (k = 0; k < 4; k++) {
                        T[i][j][k] = posN.getElement(j, k);
                    }
                }
            }

            // Sized numEqns x numCoef, the five equations each have 18 coefficients.
            double[][] coefFiveEqns = new double[5][18];

            // Coefficient index data. This maps each coefficient in the five equations to
            // its corresponding location in the numCoef x numMult*numEqn coefficient matrix
            // for the given solution approach.
            int[][] indexMtx =
                    {
                            {171, 172, 177, 192, 173, 178, 182, 193, 35, 70,
                                    174, 179, 183, 186, 194, 38, 48, 73,
                                    83, 105, 175, 180, 184, 187, 189, 195,
                                    41, 51, 58, 76, 86, 93, 108, 115, 127},
                            {145, 146, 151, 166, 147, 152, 156, 167, 36, 71,
                                    148, 153, 157, 160, 168, 39, 49, 74,
                                    84, 106, 149, 154, 158, 161, 163, 169,
                                    42, 52, 59, 77, 87, 94, 109, 116, 128},
                            {1, 2, 8, 29, 3, 9, 14, 30, 37, 72,
                                    4, 10, 15, 19, 31, 40, 50, 75,
                                    85, 107, 5, 11, 16, 20, 23, 32,
                                    43, 53, 60, 78, 88, 95, 110, 117, 129},
                            {172, 173, 178, 193, 174, 179, 183, 194, 38, 73,
                                    175, 180, 184, 187, 195, 41, 51, 76,
                                    86, 108, 176, 181, 185, 188, 190, 196,
                                    44, 54, 61, 79, 89, 96, 111, 118, 130},
                            {177, 178, 182, 35, 179, 183, 186, 38, 48, 83,
                                    180, 184, 187, 189, 41, 51, 58, 86,
                                    93, 115, 181, 185, 188, 190, 191, 44,
                                    54, 61, 65, 89, 96, 100, 118, 122, 134},
                            {192, 193, 35, 70, 194, 38, 48, 73, 83, 105,
                                    195, 41, 51, 58, 76, 86, 93, 108,
                                    115, 127, 196, 44, 54, 61, 65, 79,
                                    89, 96, 100, 111, 118, 122, 130, 134, 139},
                            {146, 147, 152, 167, 148, 153, 157, 168, 39, 74,
                                    149, 154, 158, 161, 169, 42, 52, 77,
                                    87, 109, 150, 155, 159, 162, 164, 170,
                                    45, 55, 62, 80, 90, 97, 112, 119, 131},
                            {151, 152, 156, 36, 153, 157, 160, 39, 49, 84,
                                    154, 158, 161, 163, 42, 52, 59, 87,
                                    94, 116, 155, 159, 162, 164, 165, 45,
                                    55, 62, 66, 90, 97, 101, 119, 123, 135},
                            {166, 167, 36, 71, 168, 39, 49, 74, 84, 106,
                                    169, 42, 52, 59, 77, 87, 94, 109,
                                    116, 128, 170, 45, 55, 62, 66, 80,
                                    90, 97, 101, 112, 119, 123, 131, 135, 140},
                            {2, 3, 9, 30, 4, 10, 15, 31, 40, 75,
                                    5, 11, 16, 20, 32, 43, 53, 78,
                                    88, 110, 6, 12, 17, 21, 24, 33,
                                    46, 56, 63, 81, 91, 98, 113, 120, 132},
                            {8, 9, 14, 37, 10, 15, 19, 40, 50, 85,
                                    11, 16, 20, 23, 43, 53, 60, 88,
                                    95, 117, 12, 17, 21, 24, 26, 46,
                                    56, 63, 67, 91, 98, 102, 120, 124, 136},
                            {29, 30, 37, 72, 31, 40, 50, 75, 85, 107,
                                    32, 43, 53, 60, 78, 88, 95, 110,
                                    117, 129, 33, 46, 56, 63, 67, 81,
                                    91, 98, 102, 113, 120, 124, 132, 136, 141},
                            {173, 174, 179, 194, 175, 180, 184, 195, 41, 76,
                                    176, 181, 185, 188, 196, 44, 54, 79,
                                    89, 111, 7, 13, 18, 22, 25, 34,
                                    47, 57, 64, 82, 92, 99, 114, 121, 133},
                            {178, 179, 183, 38, 180, 184, 187, 41, 51, 86,
                                    181, 185, 188, 190, 44, 54, 61, 89,
                                    96, 118, 13, 18, 22, 25, 27, 47,
                                    57, 64, 68, 92, 99, 103, 121, 125, 137},
                            {193, 194, 38, 73, 195, 41, 51, 76, 86, 108,
                                    196, 44, 54, 61, 79, 89, 96, 111,
                                    118, 130, 34, 47, 57, 64, 68, 82,
                                    92, 99, 103, 114, 121, 125, 133, 137, 142},
                            {182, 183, 186, 48, 184, 187, 189, 51, 58, 93,
                                    185, 188, 190, 191, 54, 61, 65, 96,
                                    100, 122, 18, 22, 25, 27, 28, 57,
                                    64, 68, 69, 99, 103, 104, 125, 126, 138},
                            {35, 38, 48, 83, 41, 51, 58, 86, 93, 115,
                                    44, 54, 61, 65, 89, 96, 100, 118,
                                    122, 134, 47, 57, 64, 68, 69, 92,
                                    99, 103, 104, 121, 125, 126, 137, 138, 143},
                            {70, 73, 83, 105, 76, 86, 93, 108, 115, 127,
                                    79, 89, 96, 100, 111, 118, 122, 130,
                                    134, 139, 82, 92, 99, 103, 104, 114,
                                    121, 125, 126, 133, 137, 138, 142, 143, 144}
                    };

            // Matrix "IV" for orthogonal bivariate GDE.
            double[][] A = new double[numMult * numEqns][numMon];

            // Allocate memory for the coefficient matrix
            // with size of degree of univariate polynomial.
            double[][] B = new double[deg][deg];

            try {
                // Allocate memory for characteristic matrix of
                // size [degree of polynomial]x[degree of polynomial].
                Zmat AA = new Zmat(deg, deg);

                Matrix4d[] TT = new Matrix4d[1];
                TT[0] = new Matrix4d();

                //////////////////////////////////////////////////////
                // COMPUTE THE 18 COEFFICIENTS OF THE 5 EQUATIONS
                //////////////////////////////////////////////////////
                computeCoeff(coefFiveEqns, T, l, m, n, n1, n2, d);
                // -------------------------------------------------------------//
                //  ELIMINATION BY GAUSS JORDAN AND EIGENVALUE FOR 5 EQNS
                //  USING COMPLETE SE(3)
                // -------------------------------------------------------------//
                double[][] reSol = eigEliMethod(T, coefFiveEqns, indexMtx, A,
                        B, AA, n1, n2, d);

                // Allocate memory for solutions. (M = numReal)
                int numReal = reSol.length;
                // The array has as many entries as there are real eigenvalues, which can be zero.
                // A Serial_CS_6Pos_3Con[] is created so the cast in test succeeds.
                Serial_CS_6Pos_3Con[] solutions = new Serial_CS_6Pos_3Con[numReal];
                for (i = 0; i < numReal; i++) {
                    // Store the axis constraint.
                    reSol[i][0] = l;
                    reSol[i][1] = m;
                    reSol[i][2] = n;

                    // Build the mechanism.
                    Serial_CS_6Pos_3Con test = buildCS(pos[0],
                            reSol[i][0],
                            reSol[i][1],
                            reSol[i][2],
                            reSol[i][3],
                            reSol[i][4],
                            reSol[i][5],
                            reSol[i][6],
                            reSol[i][7],
                            reSol[i][8]);

                    // Assign the values to the variable array.
                    solutions[i] = test;
                }
                // Return the solution.
                return solutions;
            } catch (Exception e) {
                // Catch any exceptions.
                System.out.println(e.toString());
            }
        }
        // Reached when the task does not have exactly six positions and three constraints, or
        // after an exception has been printed.
        return null;
    }

    /**
     * Given a solution of the synthesis equations, create a
     * CS mechanism corresponding to the solution.
     *
     * @param pos1
     *            The gripper pose in the first task
     *            position.
     * @param l
     *            Axis direction component.
     * @param m
     *            Axis direction component.
     * @param n
     *            Axis direction component.
     * @param u
     *            Coordinate of the point B on the axis.
     * @param v
     *            Coordinate of the point B on the axis.
     * @param w
     *            Coordinate of the point B on the axis.
     * @param x
     *            Coordinate of the point P.
     * @param y
     *            Coordinate of the point P.
     * @param z
     *            Coordinate of the point P.
     * @return A CS mechanism created from the solution.
     */
    private Serial_CS_6Pos_3Con buildCS(Matrix4d pos1, double l, double m, double n,
                                   double u, double v, double w, double x, double y, double z) {
        // Local variables.
        double linkLen;

        // Build the base matrix G.
        // Use the position P, the axis (G,B) and its direction.
        Vector3d G = new Vector3d(l, m, n);
        // G is normalized so that the projection below is a true foot point. An axis of zero
        // length cannot be normalized.
        G.normalize();
        Vector3d B = new Vector3d(u, v, w);
        Vector3d P = new Vector3d(x, y, z);
        Vector3d BP = new Vector3d();
        BP.sub(P, B);
        Vector3d baseO = new Vector3d();
        // baseO = B + ((P - B)·G)G is the foot of P on the axis. For example, with axis (0,0,1), B
        // = (0,0,0) and P = (2,0,5), baseO = (0,0,5).
        baseO.scaleAdd(BP.dot(G), G, B);

        Vector3d xAxis = new Vector3d();
        xAxis.sub(P, baseO);
        // The length is taken before normalizing, giving the distance of P from the axis (2 in the
        // example above). If P lies on the axis, the length is zero and xAxis cannot be
        // normalized.
        linkLen = xAxis.length();
        xAxis.normalize();

        Vector3d zAxis = new Vector3d(G);

        Vector3d yAxis = new Vector3d();
        yAxis.cross(zAxis, xAxis);
        // xAxis is perpendicular to zAxis by construction, so the cross product is already of unit
        // length up to rounding.
        yAxis.normalize();

        // Create the local base matrix.
        Matrix4d mtxG = new Matrix4d();
        // The base frame has z along the given axis, x pointing from the axis toward P, and its
        // origin at the foot point.
        mtxG.setColumn(0, xAxis.x, xAxis.y, xAxis.z, 0.0);
        mtxG.setColumn(1, yAxis.x, yAxis.y, yAxis.z, 0.0);
        mtxG.setColumn(2, zAxis.x, zAxis.y, zAxis.z, 0.0);
        mtxG.setColumn(3, baseO.x, baseO.y, baseO.z, 1.0);

        // Choose local gripper transformation to be identity.
        Matrix4d mtxH = new Matrix4d();
        mtxH.setIdentity();

        // Create the CS mechanism.
        Serial_CS_6Pos_3Con solution = new Serial_CS_6Pos_3Con(mtxG, mtxH, linkLen, 0.0);

        // Reset the gripper transformation H so
        // the mechanism reaches the first task position.
        Matrix4d[] T = {new Matrix4d()};
        // forwardK is evaluated with an identity gripper. Setting H = inv(that pose)*pos1 makes
        // the chain land on pos1 at the joint values forwardK used.
        solution.forwardK(T);
        T[0].invert();
        mtxH.mul(T[0], pos1);
        solution.setGripper(mtxH);

        return solution;
    }

    /**
     * Returns the number of task positions (6).
     */
    public int getNumPositions() {
        return 6;
    }

    /**
     * Returns the number of kinematic constraints (3).
     */
    public int getNumConstraints() {
        return 3;
    }

    /**
     * Returns the names of the positions. An
     * array of length (6), with entries [Pos1, Pos2, Pos3, Pos4,
     * Pos5, Pos6].
     */
    public String[] getNamesPositions() {
        String[] names = {"Pos1", "Pos2", "Pos3", "Pos4", "Pos5", "Pos6"};
        return names;
    }

    /**
     * Returns the names of the kinematic constraints (Axis), with
     * entries [g1,g2,g3].
     */
    public String[] getNamesConstraints() {
        String[] names = {"g1", "g2", "g3"};
        return names;
    }

    /**
     * Returns the topology as a String.
     */
    public String getTopology() {
        return "CS";
    }

    /**
     * Returns the number of solutions to synthesis
     * equations (degree of elimination equation).
     */
    public int getNumSolutions() {
        // This is the degree of the elimination polynomial. The number of real solutions that
        // synthesize returns can be smaller.
        return 26;
    }

    /**
     * Compute coefficients of the 5 independent equations. This
     * corresponds to a specific solution approach for the 6
     * displacement equations.
     *
     * @param coeff The 18 coefficients of each of the five equations.
     * @param T     T-matrices.
     * @param l     Given axis parameter.
     * @param m     Given axis parameter.
     * @param n     Given axis parameter.
     * @param n1    Random auxiliary parameter.
     * @param n2    Random auxiliary parameter.
     * @param d     Random auxiliary parameter.
     */
    private void computeCoeff(double[][] coeff, double[][][] T,
                              double l, double m, double n,
                              double n1, double n2, double d) {
        // One row is filled per relative displacement, so coeff needs at least T.length rows. The
        // 18 columns are the monomials 1, u, v, x, y, z, ux, uy, uz, vx, vy, vz, x^2, xy, xz, y^2,
        // yz, z^2. This order must match the rows of indexMtx and the columns read in
        // eigEliMethod.
        for (int i = 0; i < T.length; i++) {
            // Constant term in equation i.
            coeff[i][0] =
                    (m * m + n * n) * T[i][0][3] * T[i][0][3] +
                            (l * l + n * n) * T[i][1][3] * T[i][1][3] +
                            d * (-2.0 * l * l - 2.0 * m * m) * T[i][2][3] +
                            (l * l + m * m) * T[i][2][3] * T[i][2][3] +
                            T[i][0][3] * (2.0 * d * l * n -
                                    2.0 * l * m * T[i][1][3] -
                                    2.0 * l * n * T[i][2][3]) +
                            T[i][1][3] * (2.0 * d * m * n -
                                    2.0 * m * n * T[i][2][3]);
            // Coefficient of the term u in equation i.
            coeff[i][1] =
                    (-2.0 * m * m - 2.0 * n * n - 2.0 * l * n * n1) * T[i][0][3] +
                            (2.0 * l * m - 2.0 * m * n * n1) * T[i][1][3] +
                            (2.0 * l * n + 2.0 * l * l * n1 + 2.0 * m * m * n1) * T[i][2][3];
            // Coefficient of the term v in equation i.
            coeff[i][2] =
                    l * (2.0 * m - 2.0 * n * n2) * T[i][0][3] +
                            (-2.0 * l * l - 2.0 * n * n - 2.0 * m * n * n2) * T[i][1][3] +
                            (2.0 * m * n + 2.0 * l * l * n2 + 2.0 * m * m * n2) * T[i][2][3];
            // Coefficient of the term x in equation i.
            coeff[i][3] =
                     -2.0 * d * l * n - 2.0 * m * n * T[i][1][3] * T[i][2][0] +
                      T[i][0][3] * (-2.0 * l * m * T[i][1][0] -
                             2.0 * l * n * T[i][2][0]) +
                        T[i][2][0] * (d * (-2.0 * l * l - 2.0 * m * m) + (2.0 * l * l + 2.0 * m * m) * T[i][2][3]) +
                         T[i][0][0] * (2.0 * d * l * n + (2.0 * m * m + 2.0 * n * n) * T[i][0][3] -
                             2.0 * l * m * T[i][1][3] -2.0 * l * n * T[i][2][3]) +
                          T[i][1][0] * (2.0 * d * m * n + (2.0 * l * l + 2.0 * n * n) * T[i][1][3] -
                             2.0 *  m * n * T[i][2][3]);
            // Coefficient of the term y in equation i.
            coeff[i][4] =
                       -2.0 * d * m * n - 2.0 * m * n * T[i][1][3] * T[i][2][1] +
                         T[i][0][3] * (-2.0 * l * m * T[i][1][1] -
                            2.0 * l * n * T[i][2][1]) +
                            T[i][2][1] * (d * (-2.0 * l * l -
                            2.0 * m * m) + (2.0 * l * l + 2.0 * m * m) *
                            T[i][2][3]) +
                            T[i][0][1] * (2.0 * d * l * n + (2.0 * m * m +
                            2.0 * n * n) * T[i][0][3] -
                             2.0 * l * m * T[i][1][3] -
                               2.0 * l * n * T[i][2][3]) +
                            T[i][1][1] * (2.0 * d * m * n +
                            (2.0 * l * l + 2.0 * n * n) * T[i][1][3] -
                               2.0 * m * n * T[i][2][3]);
            // Coefficient of the term z in equation i.
            coeff[i][5] =
                         d * (2.0 * l * l + 2.0 * m * m) -
                         2.0 * m * n * T[i][1][3] * T[i][2][2] +
                         T[i][0][3] * (-2.0 * l * m * T[i][1][2] -
                             2.0 * l * n * T[i][2][2]) +
                             T[i][2][2] * (d * (-2.0 * l * l -
                             2.0 * m * m) + (2.0 * l * l + 2.0 * m * m) *
                             T[i][2][3]) +
                             T[i][0][2] * (2.0 * d * l * n +
                             (2.0 * m * m + 2.0 * n * n) *
                             T[i][0][3] -
                             2.0 * l * m * T[i][1][3] -
                             2.0 * l * n * T[i][2][3]) +
                             T[i][1][2] * (2.0 * d * m * n +
                               (2.0 * l * l + 2.0 * n * n) * T[i][1][3] -
                                2.0 * m * n * T[i][2][3]);
            // Coefficient of the term ux in equation i.
            coeff[i][6] =
                       2.0 * m * m + 2.0 * n * n + 2.0 * l * n * n1 + (-2.0 * m * m - 2.0 * n * n - 2.0 * l * n * n1) * T[i][0][0] +
                           (2.0 * l * m - 2.0 * m * n * n1) * T[i][1][0] + (2.0 * l * n + 2.0 * l * l * n1 + 2.0 * m * m * n1) *
                           T[i][2][0];
            // Coefficient of the term uy in equation i.
            coeff[i][7] =
                          -2.0 * l * m + 2.0 * m * n * n1 + (-2.0 * m * m - 2.0 * n * n -
                          2.0 * l * n * n1) * T[i][0][1] +
                          (2.0 * l * m - 2.0 * m * n * n1) * T[i][1][1] +
                          (2.0 * l * n + 2.0 * l * l * n1 + 2.0 * m * m * n1) * T[i][2][1];
            // Coefficient of the term uz in equation i.
            coeff[i][8] =
                       -2.0 * l * n - 2.0 * l * l * n1 - 2.0 * m * m * n1 + (-2.0 * m * m - 2.0 * n * n -
                        2.0 * l * n * n1) * T[i][0][2] + (2.0 * l * m - 2.0 *
                        m * n * n1) * T[i][1][2] +
                        (2.0 * l * n + 2.0 * l * l * n1 + 2.0 * m * m * n1) * T[i][2][2];
            // Coefficient of the term vx in equation i.
            coeff[i][9] =
                         l * (-2.0 * m + 2.0 * n * n2) + l * (2.0 * m - 2.0 * n * n2) *
                         T[i][0][0] + (-2.0 * l * l - 2.0 *
                         n * n - 2.0 * m * n * n2) * T[i][1][0] +
                         (2.0 * m * n + 2.0 * l * l * n2 + 2.0 * m * m * n2) * T[i][2][0];
            // Coefficient of the term vy in equation i.
            coeff[i][10] =
                            2.0 * l * l + 2.0 * n * n + 2.0 * m * n * n2 + l * (2.0 * m - 2.0 * n * n2) * T[i][0][1] +
                                    (-2.0 * l * l - 2.0 * n * n - 2.0 * m * n * n2) * T[i][1][1] +
                                    (2.0 * m * n + 2.0 * l * l * n2 + 2.0 * m * m * n2) * T[i][2][1];
            // Coefficient of the term vz in equation i.
            coeff[i][11] =
                           -2.0 * m * n - 2.0 * l * l * n2 - 2.0 * m * m * n2 + l * (2.0 * m - 2.0 * n * n2) *
                           T[i][0][2] + (-2.0 * l * l - 2.0 *
                           n * n - 2.0 * m * n * n2) * T[i][1][2] +
                           (2.0 * m * n + 2.0 * l * l * n2 + 2.0 * m * m * n2) * T[i][2][2];
            // Coefficient of x^2.
            coeff[i][12] =
                           -m * m - n * n + (m * m +
                                n * n) * T[i][0][0] * T[i][0][0] +
                                (l * l + n * n) * T[i][1][0] * T[i][1][0] -
                                2.0 * m * n * T[i][1][0] *
                                T[i][2][0] + (l * l + m * m) *
                                T[i][2][0] * T[i][2][0] +
                                T[i][0][0] * (-2.0 * l * m *
                                T[i][1][0] - 2.0 * l * n * T[i][2][0]);
            // Coefficient of xy.
            coeff[i][13] =
                           2.0 * l * m - 2.0 * m * n *
                           T[i][1][1] * T[i][2][0] + T[i][0][1] *
                           (-2.0 * l * m * T[i][1][0] -
                           2.0 * l * n * T[i][2][0]) +
                           (2.0 * l * l + 2.0 * m * m) *
                           T[i][2][0] * T[i][2][1] +
                           T[i][0][0] * ((2.0 * m * m + 2.0 * n * n) *
                           T[i][0][1] - 2.0 * l * m *
                           T[i][1][1] - 2.0 * l * n * T[i][2][1]) +
                           T[i][1][0] * ((2.0 * l * l + 2.0 * n * n) *
                            T[i][1][1] - 2.0 * m * n * T[i][2][1]);
            // Coefficient of xz.
            coeff[i][14] =
                           2.0 * l * n - 2.0 * m *
                           n * T[i][1][2] * T[i][2][0] +
                           T[i][0][2] * (-2.0 * l * m *
                           T[i][1][0] - 2.0 * l * n *
                           T[i][2][0]) + (2.0 * l * l +
                           2.0 * m * m) * T[i][2][0] *
                           T[i][2][2] +
                           T[i][0][0] * ((2.0 * m * m +
                           2.0 * n * n) * T[i][0][2] -
                            2.0 * l * m * T[i][1][2] -
                            2.0 * l * n * T[i][2][2]) +
                            T[i][1][0] * ((2.0 * l * l +
                            2.0 *n * n) * T[i][1][2] -
                             2.0 * m * n * T[i][2][2]);
            // Coefficient of y^2.
            coeff[i][15] =
                         -l * l - n * n + (m * m +
                          n * n) * T[i][0][1] * T[i][0][1] +
                          (l * l + n * n) * T[i][1][1] *
                          T[i][1][1] - 2.0 * m * n *
                          T[i][1][1] * T[i][2][1] +
                          (l * l + m * m) * T[i][2][1] *
                          T[i][2][1] + T[i][0][1] *
                          (-2.0 * l * m * T[i][1][1] -
                          2.0 * l * n * T[i][2][1]);
            // Coefficient of yz.
            coeff[i][16] =
                          2.0 * m * n - 2.0 * m * n *
                                T[i][1][2] * T[i][2][1] +
                                 T[i][0][2] * (-2.0 * l * m *
                                  T[i][1][1] - 2.0 * l * n * T[i][2][1]) +
                                   (2.0 * l * l + 2.0 * m * m) *
                                      T[i][2][1] * T[i][2][2] + T[i][0][1] *
                                       ((2.0 * m * m + 2.0 * n * n) * T[i][0][2] -
                                         2.0 * l * m * T[i][1][2] -
                                            2.0 * l * n * T[i][2][2]) +
                                         T[i][1][1] * ((2.0 * l * l + 2.0 * n * n) *
                                             T[i][1][2] - 2.0 * m * n *
                                              T[i][2][2]);
            // Coefficient of z^2.
            coeff[i][17] =
                          -l * l - m * m + (m * m + n * n) * T[i][0][2] *
                                 T[i][0][2] + (l * l + n * n) *
                                 T[i][1][2] * T[i][1][2] -
                                  2.0 * m * n *
                                   T[i][1][2] * T[i][2][2] +
                                    (l * l + m * m) * T[i][2][2] *
                                     T[i][2][2] + T[i][0][2] *
                                      (-2.0 * l * m * T[i][1][2] -
                                      2.0 * l * n * T[i][2][2]);
        }
    }

    /**
     * Solve the displacement equations using the eigenvalue/elimination
     * method.
     *
     * @param T           The relative displacements of the five remaining task positions.
     * @param coefFiveEqns The 18 coefficients of each of the five equations.
     * @param indexMtx    The index matrix for the full SE(3) DEs matrix.
     * @param A           The MxN coefficient matrix of the equations.
     * @param B           Matrix storage for the back-substituted part of A.
     * @param AA          The characteristic matrix.
     * @param n1          Random auxiliary parameter.
     * @param n2          Random auxiliary parameter.
     * @param d           Random auxiliary parameter.
     * @return reSol The real solutions, one row per solution.
     * @throws JampackException
     */
    private static double[][] eigEliMethod(
            double[][][] T,
            double[][] coefFiveEqns,
            int[][] indexMtx,
            double[][] A,
            double[][] B,
            Zmat AA,
            double n1, double n2, double d)
            throws JampackException {
        int numReal = -1;
        int numCoef = 18;
        int numMult = 35;
        int numEqns = 5;
        int numMon = 196;
        int deg = 26;
        int rank = 170;

        //-- Derive the orthogonal GDE, the matrix IV.
        //-- Coefficient positions in IV.
        for (int i = 0; i < A.length; i++) {
            for (int j = 0; j < A[i].length; j++) {
                A[i][j] = 0.0;
            }
        }

        for (int i = 0; i < numCoef; i++) {
            for (int j = 0; j < numMult; j++) {
                for (int k = 0; k < numEqns; k++) {
                    // indexMtx entries run from 1 to 196, so one is subtracted to get a 0-based
                    // column of A. Row k + j*numEqns holds equation k multiplied by multiplier
                    // monomial j; for example, equation 2 under multiplier 3 lands in row 17.
                    A[k + j * numEqns][indexMtx[i][j] - 1] =
                            coefFiveEqns[k][i];
                }
            }
        }

        //-- Elimination.
        MathFunctions.gauss(A, rank);
        //-- Compute backward substitution.
        double sum = 0.0;
        // Only the 26 pivot rows 144..169 are solved, against the 26 trailing monomial columns
        // 170..195 (196 - 170 = 26 = deg, and 170 - 144 = 26). This assumes the first rank rows of
        // A are upper triangular with nonzero pivots A[i][i]; a zero pivot fills B with infinite
        // or NaN entries.
        for (int k = rank; k < numMon; k++) {
            for (int i = rank - 1; i >= 144; i--) {
                sum = A[i][k];
                for (int j = i + 1; j < rank; j++) {
                    // Rows j above i have already been written into B, because i runs downward
                    // from rank - 1.
                    sum -= A[i][j] * B[j - 144][k - rank];
                }

                //-- Compute the unknowns, with row reduction.
                B[i - 144][k - rank] = sum / A[i][i];
            }
        }

        //-- Characteristic matrix.
        for (int i = AA.bx; i <= AA.rx; i++) {
            for (int j = AA.bx; j <= AA.cx; j++) {
                AA.put(i, j, new Z(-B[i][j], 0));
            }
        }

        //-- Eigensolving.
        Eig BB = new Eig(AA, true);
        //-- Check eigenvalues for real solutions.
        numReal = 0;
        Z u = new Z();
        Z v = new Z();
        Z w = new Z();
        Z x = new Z();
        Z y = new Z();
        Z z = new Z();
        Z coefV = new Z();
        Z constV = new Z();
        Z tmp = new Z();

        for (int i = 0; i < deg; i++) {
            // The same 1.0e-9 test must be used in both loops. The first loop sizes reSol, and the
            // second fills it by advancing k.
            if (MathFunctions.abs(BB.D.get(i).im) < 1.0e-9) {
                numReal++;
            }
        }

        // Columns 0..2 are left at zero for the caller to fill with the axis. Column 3 holds u, 4
        // holds v, 5 holds w and 6..8 hold x, y and z. If no eigenvalue passes the test, the array
        // has zero rows.
        double[][] reSol = new double[numReal][10];

        for (int i = 0, k = 0; i < deg; i++) {
            if (MathFunctions.abs(BB.D.get(i).im) < 1.0e-9) {
                u = BB.D.get(i);

                // Eigenvectors have arbitrary scale, so x, y and z are taken as ratios to entry 0.
                // Entries 1, 6 and 21 are tied to the monomial order that indexMtx encodes, and a
                // zero entry 0 makes these ratios non-finite.
                x.Div(BB.X.get(1, i), BB.X.get(0, i));

                y.Div(BB.X.get(6, i), BB.X.get(0, i));

                z.Div(BB.X.get(21, i), BB.X.get(0, i));

                // Only real parts are stored. The imaginary parts of eigenvalues accepted by the
                // tolerance are dropped.
                reSol[k][3] = u.re;
                reSol[k][6] = x.re;
                // The x, y and z results are kept as real parts only, matching u.
                reSol[k][7] = y.re;
                reSol[k][8] = z.re;

                //-- Compute the v-displacement variable from the
                //-- first equation: v = -constV / coefV.
                constV = new Z(coefFiveEqns[0][0]);
                tmp.Times(new Z(coefFiveEqns[0][3]), x);
                constV.Plus(constV, tmp);
                tmp.Times(new Z(coefFiveEqns[0][4]), y);
                constV.Plus(constV, tmp);
                tmp.Times(new Z(coefFiveEqns[0][5]), z);
                constV.Plus(constV, tmp);

                tmp.Times(new Z(coefFiveEqns[0][12]), x);
                // tmp first holds coefficient*x and is then multiplied again in place to form the
                // quadratic term.
                tmp.Times(tmp, x); //-- Second order
                constV.Plus(constV, tmp);
                tmp.Times(new Z(coefFiveEqns[0][13]), x);
                tmp.Times(tmp, y); //-- Second order
                constV.Plus(constV, tmp);
                tmp.Times(new Z(coefFiveEqns[0][14]), x);
                tmp.Times(tmp, z); //-- Second order
                constV.Plus(constV, tmp);
                tmp.Times(new Z(coefFiveEqns[0][15]), y);
                tmp.Times(tmp, y); //-- Second order
                constV.Plus(constV, tmp);
                tmp.Times(new Z(coefFiveEqns[0][16]), y);
                tmp.Times(tmp, z); //-- Second order
                constV.Plus(constV, tmp);
                tmp.Times(new Z(coefFiveEqns[0][17]), z);
                tmp.Times(tmp, z); //-- Second order
                constV.Plus(constV, tmp);

                //-- Since the solution u is already derived.
                tmp.Times(new Z(coefFiveEqns[0][1]), u);
                constV.Plus(constV, tmp);

                tmp.Times(new Z(coefFiveEqns[0][6]), u);
                tmp.Times(tmp, x); //-- Second order
                constV.Plus(constV, tmp);
                tmp.Times(new Z(coefFiveEqns[0][7]), u);
                tmp.Times(tmp, y); //-- Second order
                constV.Plus(constV, tmp);
                tmp.Times(new Z(coefFiveEqns[0][8]), u);
                tmp.Times(tmp, z); //-- Second order
                constV.Plus(constV, tmp);

                //-- Coefficient of v.
                coefV = new Z(coefFiveEqns[0][2]);
                tmp.Times(new Z(coefFiveEqns[0][9]), x);
                coefV.Plus(coefV, tmp);
                tmp.Times(new Z(coefFiveEqns[0][10]), y);
                coefV.Plus(coefV, tmp);
                tmp.Times(new Z(coefFiveEqns[0][11]), z);
                coefV.Plus(coefV, tmp);

                v.Div(constV, coefV);
                // Negating both parts gives v = -constV / coefV.
                v.re = -v.re;
                v.im = -v.im;
                reSol[k][4] = v.re;

                //-- Compute the w-displacement variable.
                //-- $w = d - n_1u - n_2v.$
                w = new Z(d);
                tmp.Times(new Z(n1), u);
                w.Minus(w, tmp);
                tmp.Times(new Z(n2), v);
                w.Minus(w, tmp);
                reSol[k][5] = w.re;

                k++;
            }
        }

        return reSol;
    }

    /**
     * Test routine for the serial CS chain, 6-order.
     */
    public static void test() {
        // Sample data for a 6-position task design problem.
        double[][] T = {{1.000000000000000, 0.000000000000000, 0.000000000000000, 0.000000000000000,
                0.000000000000000, 1.000000000000000, 0.000000000000000, 0.000000000000000,
                0.000000000000000, 0.000000000000000, 1.000000000000000, 0.000000000000000,
                0.000000000000000, 0.000000000000000, 0.000000000000000, 1.000000000000000},
                {0.4807377176730762, 0.8602631311509804, 0.16981929215726105, -0.3627531264174926,
                        -0.42673377907813015, 0.06034029679857192, 0.902362083853238, -0.13241557704045803,
                        0.7660218851966174, -0.5062671170089676, 0.3961111935243044, 0.33253196695588194,
                        0.000000000000000, 0.000000000000000, 0.000000000000000, 1.000000000000000},
                {0.476334179434109, 0.48728676201596316, -0.7318861667409983, -1.3539526439847145,
                        -0.4025958232811911, 0.8608747778341452, 0.31114501436717773, -0.1925227489126673,
                        0.7816791877614334, 0.14644530874360362, 0.6062436960229909, 1.4398543189653505,
                        0.000000000000000, 0.000000000000000, 0.000000000000000, 1.000000000000000},
                {-0.7333272966417697, -0.5061174735657746, 0.45395614210127316, 0.6484906989818611,
                        -0.4947930379014626, 0.8552216228123504, 0.15419411635484523, -0.13079131888651974,
                        -0.46627344514170616, -0.11153958411975186, -0.877580762967191, 1.0832489727757175,
                        0.000000000000000, 0.000000000000000, 0.000000000000000, 1.000000000000000},
                {-0.3283395030219718, 0.5916506089808546, 0.7363034209127842, -0.657358826397437,
                        0.11719970015317785, -0.7479778104380114, 0.6532942869613692, -1.6225361725057792,
                        0.937260583316769, 0.30079686166072683, 0.17624938858267825, 1.492408087266384,
                        0.000000000000000, 0.000000000000000, 0.000000000000000, 1.000000000000000},
                {0.9852681790155557, 0.12929829217717456, 0.11193108173977838, 0.17688636021529902,
                        -0.13986566272948978, 0.9858553810228959, 0.09234047919217955, 1.247385203871021,
                        -0.09840839297850341, -0.10663545071066532, 0.9894163273582672, 0.8502949955157333,
                        0.000000000000000, 0.000000000000000, 0.000000000000000, 1.000000000000000}
        };
        // The constraint is the axis direction (l, m, n). These sample values have unit length to
        // within rounding.
        double l = 0.7831259238943442;
        double m = -0.07231399114280262;
        double n = -0.6176442940800381;
        // Create the positions and constraints.
        Matrix4d[] Positions = new Matrix4d[6];
        for (int i = 0; i < Positions.length; i++) {
            // Each 16-value row is read in row-major order, so translations sit at indices 3, 7
            // and 11.
            Positions[i] = new Matrix4d(T[i]);
        }
        double[] Constraints = new double[]{l, m, n};

        // Create the task design problem.
        DesignTask testDesignTask = new DesignTask(Positions, Constraints);

        // Create a CS mechanism and synthesize.
        Serial_CS_6Pos_3Con test = new Serial_CS_6Pos_3Con();
        Serial_CS_6Pos_3Con[] solutions = (Serial_CS_6Pos_3Con[])
                test.synthesize(testDesignTask);
    }
}
