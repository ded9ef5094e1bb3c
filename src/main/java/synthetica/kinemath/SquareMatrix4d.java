/*
 * Extends a 4x4 homogeneous transform with conversions between the matrix and parameter sets used
 * in kinematics: Y-x-Z angles plus translation, spherical position (r, alpha, beta) plus angles,
 * and Z-X-Z angles. Building goes through rotMatrix, which multiplies elementary rotations named
 * by an axis string, and homoMatrix, which adds the translation. Extraction reads angles back from
 * fixed entries, either as two candidate solutions or as the single one closest to a reference
 * set. Jacobian helpers fill six GScrew6d columns and pack them into a 6xn array, and
 * interpolation converts frames to DoubleQuat8d and back, layering Bezier, multi-segment and G2
 * paths on the pairwise blend.
 */
package synthetica.kinemath;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

/**
 * SquareMatrix4d is row major square homogeneous transformational matrix. Customization of Matrix4d.
 */
public class SquareMatrix4d extends javax.vecmath.Matrix4d {

    /**
     * The no-argument Matrix4d holds all zeros, so identity is set to make every freshly allocated
     * frame a neutral transform.
     */
    public SquareMatrix4d() {

        setIdentity();

    }

    // copy constructor
    public SquareMatrix4d(Matrix4d Mtx) {
        super(Mtx);
    }

    /**
     * Constructs and initializes a SquareMatrix4d from the specified 16
     * matrix values.
     * @param m00 the [0][0] element
     * @param m01 the [0][1] element
     * @param m02 the [0][2] element
     * @param m03 the [0][3] element
     * @param m10 the [1][0] element
     * @param m11 the [1][1] element
     * @param m12 the [1][2] element
     * @param m13 the [1][3] element
     * @param m20 the [2][0] element
     * @param m21 the [2][1] element
     * @param m22 the [2][2] element
     * @param m23 the [2][3] element
     * @param m30 the [3][0] element
     * @param m31 the [3][1] element
     * @param m32 the [3][2] element
     * @param m33 the [3][3] element
     */
    public SquareMatrix4d(double m00, double m01, double m02, double m03,
                          double m10, double m11, double m12, double m13,
                          double m20, double m21, double m22, double m23,
                          double m30, double m31, double m32, double m33) {
        super(m00, m01, m02, m03,
              m10, m11, m12, m13,
              m20, m21, m22, m23,
              m30, m31, m32, m33);
    }

    /**
     * Reads m row by row, so m[i][j] becomes element (i, j); m needs at least four rows of at
     * least four entries.
     */
    public SquareMatrix4d(double[][] m) {
        super(m[0][0], m[0][1], m[0][2], m[0][3],
              m[1][0], m[1][1], m[1][2], m[1][3],
              m[2][0], m[2][1], m[2][2], m[2][3],
              m[3][0], m[3][1], m[3][2], m[3][3]);
    }

    /**
     * Constructs and initializes a SquareMatrix4d from the specified 16
     * matrix values.
     * @param m 16 elements of matrix, row major order
     */
    public SquareMatrix4d(double[] m) {
        super(m);
    }

    public void set_YxZ_XYZ(double longitude, double latitude, double roll, double x, double y, double z) {
        // Rotation Y(longitude) -> X(latitude) -> Z(roll)
        // Translation x, y, z
        double RotationAngles[] = {longitude, latitude, roll};
        Vector3d Translation = new Vector3d(x, y, z);
        set_YxZ_XYZ(RotationAngles, Translation);
    }

    /**
     * The axis string YxZ makes rotMatrix compute rotY(longitude) * rotX(-latitude) * rotZ(roll),
     * e.g. latitude 0.3 is applied as rotX(-0.3). Working the product through gives m12 =
     * sin(latitude), which is why get_RotYxZ can read the latitude straight from m12. Every entry
     * of this matrix is replaced, with the translation in the fourth column and scale 1.
     */
    public void set_YxZ_XYZ(double RotationAngles[], Vector3d Translation) {
        // RotationAngles {Y(longitude), X(latitude), Z(roll)}
        //
        // i.e. range Y = [-Pi; Pi(
        //        X = [-Pi/2; Pi/2]
        //        Z = [-Pi; Pi(
        // Translation x, y, z
        SquareMatrix4d.this.set(homoMatrix("YxZ", RotationAngles, Translation));
    }

    /**
     * Builds into a temporary identity SquareMatrix4d and copies all sixteen entries into D, so D
     * may be a plain Matrix4d.
     */
    public static void set_YxZ_XYZ(Matrix4d D, double longitude, double latitude, double roll, double x, double y, double z) {
        // Rotation Y(longitude) -> X(latitude) -> Z(roll)
        // Translation x, y, z
        SquareMatrix4d m = new SquareMatrix4d();
        m.set_YxZ_XYZ(longitude, latitude, roll, x, y, z);
        D.set(m);
    }

    /**
     * data must hold at least six values in the order longitude, latitude, roll, x, y, z.
     */
    public static void set_YxZ_XYZ(Matrix4d D1, double data[]) {
        // RotationAngles {Y(longitude), X(latitude), Z(roll)}
        //
        // i.e. range Y = [-Pi; Pi(
        //        X = [-Pi/2; Pi/2]
        //        Z = [-Pi; Pi(
        // Translation x, y, z
        set_YxZ_XYZ(D1, data[0], data[1], data[2], data[3], data[4], data[5]);
    }

    // spherical coordinates, all angles are in radians
    public void set_r_alpha_beta_YxZ(double r, double alpha, double beta, double theta, double phi, double psi) {
        // theta = rotation around Y
        // phi = rotation around X
        // psi = rotation around Z
        double[] RotationAngles = {theta, phi, psi};
        // Position from spherical coordinates: r = 2, alpha = pi/2, beta = 0 gives (2, 0, 0), and
        // alpha = 0, beta = pi/2 gives (0, 2, 0); alpha turns from the z axis toward x and beta
        // lifts toward y. theta, phi and psi go through the same YxZ path as set_YxZ_XYZ.
        double sb = Math.sin(beta);
        double cb = Math.cos(beta);
        double sa = Math.sin(alpha);
        double ca = Math.cos(alpha);
        Vector3d Translation = new Vector3d(r * cb * sa, r * sb, r * ca * cb);
        set_YxZ_XYZ(RotationAngles, Translation);
    }

    public static void set_r_alpha_beta_YxZ(Matrix4d T, double r, double alpha, double beta, double theta, double phi, double psi) {
        // spherical coordinates, all angles are in radians
        // theta = rotation around Y
        // phi = rotation around X
        // psi = rotation around Z
        SquareMatrix4d m = new SquareMatrix4d();
        m.set_r_alpha_beta_YxZ(r, alpha, beta, theta, phi, psi);
        T.set(m);
    }

    /**
     * r must hold at least six values in the order r, alpha, beta, theta, phi, psi, the same
     * layout that get_r_alpha_beta_YxZ writes.
     */
    public static void set_r_alpha_beta_YxZ(Matrix4d T, double r[]) {
        // theta = rotation around Y
        // phi = rotation around X
        // psi = rotation around Z
        set_r_alpha_beta_YxZ(T, r[0], r[1], r[2], r[3], r[4], r[5]);
    }

    /**
     * Inverts set_r_alpha_beta_YxZ: r receives r, alpha, beta, theta, phi, psi in that order, and
     * r0 is a reference set in the same layout that picks one branch wherever the matrix allows
     * several, such as the sign of the distance or the 2*pi multiple of an angle. beta is found
     * before alpha, and phi before theta and psi, because the later steps divide by their cosines.
     */
    public static void get_r_alpha_beta_YxZ(Matrix4d T, double[] r, double r0[]) {
        // theta = rotation around Y
        // phi = rotation around X
        // psi = rotation around Z

        // =====================================================================
        // computing R
        // =====================================================================
        r[0] = Math.sqrt(T.m03 * T.m03 + T.m13 * T.m13 + T.m23 * T.m23);
        // The norm carries no sign, so the sign is taken from r0[0]. A negative r reverses the
        // direction vector, and the later divisions by r keep beta and alpha consistent with that
        // choice.
        if (r0[0] < 0) {
            r[0] = -r[0];
        }

        // =====================================================================
        // computing beta
        // =====================================================================
        // r Cos(b) Sin(a) = m03
        // r Sin(b) = m13
        r[2] = MathFunctions.asinClosest(T.m13 / r[0], r0[2]);

        // =====================================================================
        // computing alpha
        // =====================================================================
        //  Cos( r[2] ) * r[0] * Sin( r[1] ) = m03
        //  Cos( r[2] ) * r[0] * Cos( r[1] ) = m23
        //  tan( r[1] ) = m03 / m23
        // atan2( y, x )
        double tmp = r[0] * Math.cos(r[2]);

        // Dividing m03 and m23 by tmp, which carries the sign of r*cos(beta), lets atan2 choose
        // the quadrant that matches the chosen r and beta. Below 1e-12 the position lies on the y
        // axis line, both entries vanish, and alpha is kept from r0.
        if (Math.abs(tmp) < 1.0E-12D) {
            // then m03 and m23 is zero,
            // alpha would be undefined, atan2(0,0) is undefined
            r[1] = r0[1];
        } else {
            // [-pi,pi(
            r[1] = Math.atan2(T.m03 / tmp, T.m23 / tmp);
            // adjusting alpha - adding k*2*Pi(modulo) to get the closest value
            r[1] = MathFunctions.closest(r[1], r0[1], 2 * Math.PI);
        }

        // =====================================================================
        // computing phi
        // =====================================================================
        //  Sin( phi ) = m12
        r[4] = MathFunctions.asinClosest(T.m12, r0[4]);

        // =====================================================================
        // computing theta
        // =====================================================================
        //  Cos( phi ) * Sin( theta ) = m02
        //  Cos( phi ) * Cos( theta ) = m22

        tmp = Math.cos(r[4]);
        // Below 1e-12 phi is at plus or minus pi/2 and only a mix of theta and psi shows in the
        // matrix. For a matrix built by set_r_alpha_beta_YxZ, atan2(-m01, m00) equals psi +
        // sgn(m12)*theta, so theta is held at r0[3] and psi takes the rest.
        if (Math.abs(tmp) < 1.0E-12D) {
            // then m02 and m22 is zero,
            // theta would be undefined, atan2(0,0) is undefined
            r[3] = r0[3];

            // theta stays unchanged, so psi is changed instead
            r[5] = Math.atan2(-T.m01, T.m00) - MathFunctions.sgn(T.m12) * r[3];

            // adjusting psi - adding k*2*Pi(modulo) to get the closest value
            r[5] = MathFunctions.closest(r[5], r0[5], 2 * Math.PI);
        } else {
            // atan2( y, x )
            r[3] = Math.atan2(T.m02 / tmp, T.m22 / tmp);
            // adjusting theta - adding k*2*Pi(modulo) to get the closest value
            r[3] = MathFunctions.closest(r[3], r0[3], 2 * Math.PI);

            // =====================================================================
            // computing psi
            // =====================================================================
            //  Cos( phi ) * Sin( psi ) = m10
            //  Cos( phi ) * Cos( psi ) = m11
            // atan2( y, x )
            r[5] = Math.atan2(T.m10 / tmp, T.m11 / tmp);
            // adjusting psi - adding k*2*Pi(modulo) to get the closest value
            r[5] = MathFunctions.closest(r[5], r0[5], 2 * Math.PI);
        }

    }

    /**
     * get_Jacobian_r_alpha_beta_YxZ - computes Jacobian
     * @param Jacobian [Outputs] - should be allocated correct size before
     * @param r [Inputs]
     * @param alpha [Inputs]
     * @param beta [Inputs]
     * @param theta [Inputs]
     * @param phi [Inputs]
     * @param psi [Inputs]
     */
    public static void get_Jacobian_r_alpha_beta_YxZ(GScrew6d[] Jacobian, double r, double alpha, double beta, double theta, double phi, double psi) {
        // ( r, alpha, beta ) - converted to coordinates ( x, y, z ) parameters
        // ( theta, phi, psi ) - rotations around Y,X,Z
        // Jacobian will be column wise screw, 6x6 matrix
        // v = r * [ Cos( beta) * Sin( alpha ), Sin( beta ), Cos( alpha ) * Cos( beta )]t
        double st = Math.sin(theta);
        double ct = Math.cos(theta);
        double sp = Math.sin(phi);
        double cp = Math.cos(phi);
        double sb = Math.sin(beta);
        double cb = Math.cos(beta);
        double sa = Math.sin(alpha);
        double ca = Math.cos(alpha);

        // Columns 0 to 2 differentiate the position r*(cos(beta)sin(alpha), sin(beta),
        // cos(alpha)cos(beta)) by r, alpha and beta, so their last three values are zero; at alpha
        // = beta = 0 the r column is (0, 0, 1) and the alpha column is (r, 0, 0). Jacobian must
        // already hold at least six allocated GScrew6d.
        Jacobian[0].set(cb * sa, sb, ca * cb, 0, 0, 0);
        Jacobian[1].set(r * ca * cb, 0, -r * cb * sa, 0, 0, 0);
        Jacobian[2].set(-r * sa * sb, r * cb, -r * ca * sb, 0, 0, 0);
        // Columns 3 to 5 have no position part and are the axes that theta, phi and psi turn
        // about, in base coordinates: Y itself, then the X axis after rotY(theta) with its sign
        // reversed for the lowercase x, then the Z axis after rotY(theta) * rotX(-phi).
        Jacobian[3].set(0, 0, 0, 0, 1, 0);
        Jacobian[4].set(0, 0, 0, -ct, 0, st);
        Jacobian[5].set(0, 0, 0, cp * st, sp, cp * ct);

    }

    /**
     * Only rotates: the upper-left 3x3 block of T turns both vector parts of every column in
     * place, and T's translation is never applied; under a 90 degree turn about Z a vector (1, 0,
     * 0) becomes (0, 1, 0).
     */
    public static void transform_Jacobian(GScrew6d[] Jacobian, Matrix4d T) {
        // extract rotation matrix R
        Matrix3d A = new Matrix3d();
        T.getRotationScale(A);

        // transform all v and w with rotation matrix
        for (int i = 0; i < Jacobian.length; i++) {

            A.transform(Jacobian[i].w);
            A.transform(Jacobian[i].v);
        }

    }

    /**
     * Converts columns of GScrew6d array to 6xn Jacobian matrix. i.e. arranged as
     * column wise array (for equation computation)
     * @param columns GScrew6d[] - Array of GScrew6d
     * @param coeff double[][] - Coefficient Matrix
     */
    public static void convertToArray(GScrew6d[] columns, double[][] coeff) {
        // coeff needs at least six rows with columns.length entries each. The six values
        // portToArray writes for columns[i] go down column i of coeff, so each screw becomes a
        // column rather than a row, and the scratch array col is reused for every column.
        int numCol = columns.length;
        double[] col = new double[6];

        for (int i = 0; i < numCol; i++) {
            columns[i].portToArray(col);
            for (int j = 0; j < col.length; j++) {
                coeff[j][i] = col[j];
            }
        }
    }

    public static Matrix4d homoMatrix(String RotationAxes, double[] RotationAngles, Vector3d Translation) {

        // rotation matrix
        Matrix3d rot = rotMatrix(RotationAxes, RotationAngles);

        // homogeneous matrix
        Matrix4d m = new Matrix4d();
        // Matrix4d.set with a Matrix3d, a Vector3d and scale 1 puts the rotation in the upper-left
        // block, the translation in the fourth column and 0, 0, 0, 1 in the last row.
        m.set(rot, Translation, 1.0d);

        return m;
    }

    /**
     * Multiplies elementary rotations in string order, m = I * R1 * R2 * ..., so the first letter
     * is the outermost rotation. Letters and angles are paired by position and only the shorter
     * length counts, e.g. axes YxZ with angles {a, b} give rotY(a) * rotX(-b).
     */
    public static Matrix3d rotMatrix(String RotationAxes, double[] RotationAngles) {
        // rotation matrix
        Matrix3d m = new Matrix3d();
        m.setIdentity();

        Matrix3d rotMatrix = new Matrix3d();

        int n = Math.min(RotationAxes.length(), RotationAngles.length);

        for (int i = 0; i < n; i++) {

            // A character other than x, y, z, X, Y or Z still uses up its angle, because i indexes
            // both the string and the array.
            int c = RotationAxes.charAt(i);
            double angle = RotationAngles[i];

            // lower case axis letters rotate by the negated angle
            switch (c) {
                // Each lowercase case negates the angle and falls through into its uppercase case,
                // which builds the rotation.
                case 'x':
                    angle = -angle;
                case 'X':
                    rotMatrix.rotX(angle);
                    break;
                case 'y':
                    angle = -angle;
                case 'Y':
                    rotMatrix.rotY(angle);
                    break;
                case 'z':
                    angle = -angle;
                case 'Z':
                    rotMatrix.rotZ(angle);
                    break;
                // continue skips the product, so an unknown letter leaves m unchanged instead of
                // multiplying by a stale rotMatrix, or by the all-zero one before any rotation was
                // built.
                default:
                    continue;
            }

            m.mul(rotMatrix);
        }

        return m;
    }

    /**
     * get Rotations(longitude, latitude, roll) and Translation corresponding to HomogeneousMatrix
     * @param RotationAngles [Outputs] - Rotaions as double array {Y(longitude), X(latitude), Z(roll)}
     * i.e. range Y = [-Pi; Pi(
     * i.e. range X = [-Pi/2; Pi/2]
     * i.e. range Z = [-Pi; Pi(
     * @param Translation [Outputs] - Translation as Vector3d x, y, z
     */
    public void get_YxZ_XYZ(double RotationAngles[], Vector3d Translation) {

        // Only the first solution is kept, the one whose latitude comes from Math.asin and so lies
        // in [-pi/2, pi/2].
        double solutions[][] = get_YxZ_XYZ();

        RotationAngles[0] = solutions[0][0];
        RotationAngles[1] = solutions[0][1];
        RotationAngles[2] = solutions[0][2];

        Translation.x = solutions[0][3];
        Translation.y = solutions[0][4];
        Translation.z = solutions[0][5];

    }

    /**
     * Both rows share this matrix's translation and differ only in the angles from get_RotYxZ.
     */
    public double[][] get_YxZ_XYZ() {

        //2 sets of solutions
        double solutions[][] = new double[2][6];

        double angles[][] = get_RotYxZ();

        solutions[0][0] = angles[0][0];
        solutions[0][1] = angles[0][1];
        solutions[0][2] = angles[0][2];

        solutions[1][0] = angles[1][0];
        solutions[1][1] = angles[1][1];
        solutions[1][2] = angles[1][2];

        // copy Translation
        solutions[0][3] = solutions[1][3] = this.m03;
        solutions[0][4] = solutions[1][4] = this.m13;
        solutions[0][5] = solutions[1][5] = this.m23;

        return solutions;
    }

    /**
     * get Rotations(longitude, latitude, roll) corresponding to HomogeneousMatrix
     * @return 2 sets of solutions, where [i][*] is i-th solution
     * i.e. for i-th solution [i][0] is longitude, [i][1] is latitude, [i][2] is roll
     */
    public double[][] get_RotYxZ() {
        Matrix3d m = new Matrix3d();
        this.getRotationScale(m);
        return get_RotYxZ(m);
    }

    /**
     * get Rotations(longitude, latitude, roll) and Translation corresponding to HomogeneousMatrix
     * @param D1 HomogeneousMatrix
     * @return 2 sets of solutions, where [i][*] is i-th solution
     * i.e. for i-th solution [i][0] is longitude, [i][1] is latitude, [i][2] is roll, [i][3]- [i][5] is Translation
     */
    public static double[][] get_YxZ_XYZ(Matrix4d D1) {

        //2 sets of solutions
        double solutions[][] = new double[2][6];

        // Same layout as the instance get_YxZ_XYZ, but read from D1, so D1 need not be a
        // SquareMatrix4d.
        double angles[][] = get_RotYxZ(D1);

        solutions[0][0] = angles[0][0];
        solutions[0][1] = angles[0][1];
        solutions[0][2] = angles[0][2];

        solutions[1][0] = angles[1][0];
        solutions[1][1] = angles[1][1];
        solutions[1][2] = angles[1][2];

        // copy Translation
        solutions[0][3] = D1.m03;
        solutions[1][3] = D1.m03;
        solutions[0][4] = D1.m13;
        solutions[1][4] = D1.m13;
        solutions[0][5] = D1.m23;
        solutions[1][5] = D1.m23;

        return solutions;
    }

    /**
     * get Translation and Rotations(longitude, latitude, roll) corresponding to HomogeneousMatrix
     * @param D1 HomogeneousMatrix
     * @return 2 sets of solutions, where [i][*] is i-th solution
     * i.e. for i-th solution [i][0]- [i][2] is Translation, [i][3] is longitude, [i][4] is latitude, [i][5] is roll
     */
    public static double[][] get_XYZ_YxZ(Matrix4d D1) {

        //2 sets of solutions
        double solutions[][] = new double[2][6];

        // Same two solutions as get_YxZ_XYZ with the halves swapped: translation in columns 0 to
        // 2, angles in columns 3 to 5.
        double angles[][] = get_RotYxZ(D1);

        solutions[0][3] = angles[0][0];
        solutions[0][4] = angles[0][1];
        solutions[0][5] = angles[0][2];

        solutions[1][3] = angles[1][0];
        solutions[1][4] = angles[1][1];
        solutions[1][5] = angles[1][2];

        // copy Translation
        solutions[0][0] = D1.m03;
        solutions[1][0] = D1.m03;
        solutions[0][1] = D1.m13;
        solutions[1][1] = D1.m13;
        solutions[0][2] = D1.m23;
        solutions[1][2] = D1.m23;

        return solutions;
    }

    /**
     * getRotationScale copies only the upper-left 3x3 block, so the translation column plays no
     * part in the angles.
     */
    public static double[][] get_RotYxZ(Matrix4d D) {

        Matrix3d m = new Matrix3d();
        D.getRotationScale(m);

        return get_RotYxZ(m);
    }

    /**
     * Reads the angles of rotY(theta) * rotX(-phi) * rotZ(psi) as built by rotMatrix with YxZ: m12
     * = sin(phi), m02 and m22 are cos(phi) times the sine and cosine of theta, and m10 and m11 are
     * cos(phi) times the sine and cosine of psi.
     */
    public static double[][] get_RotYxZ(Matrix3d m) {

        // Up to 2 set's of solutions
        double solutions[][] = {{0, 0, 0}, {0, 0, 0}};

        // both values of phi with Sin( phi ) = m12
        double phi[] = {Math.asin(m.m12), Math.PI - Math.asin(m.m12)};

        // compute theta, psi for all cases of phi
        for (int i = 0; i < phi.length; i++) {

            // The two phi candidates share sin(phi) but have opposite cos(phi), so dividing by cp
            // flips both atan2 arguments for the second one and its theta and psi differ from the
            // first by pi; m12 = 0.5 gives phi = pi/6 and 5*pi/6.
            double cp = Math.cos(phi[i]);

            double th = 0;
            double psi = 0;

            if (Math.abs(cp) > 1.0E-10) {
                th = Math.atan2(m.m02 / cp, m.m22 / cp);
                psi = Math.atan2(m.m10 / cp, m.m11 / cp);

            } else {
                // cp has value zero, therefore our configuration is singular
                psi = 0;

                // With cp near zero, m00 = cos(theta + s*psi) and m20 = -sin(theta + s*psi), where
                // s = sin(phi) is plus or minus 1. Fixing psi at 0 and letting theta absorb the
                // whole turn therefore reproduces the same matrix.
                th = Math.atan2(-m.m20, m.m00);
            }

            solutions[i][0] = th;
            solutions[i][1] = phi[i];
            solutions[i][2] = psi;

        }

        return solutions;

    }

    /**
     * Writes alpha, beta, garma into angles[0..2]. beta = acos(m22) lies in [0, pi], so sin(beta)
     * is never negative and the divisions by sb in the general branch only scale the atan2
     * arguments without changing the quadrant.
     */
    public void get_zxz(double[] angles) {

        double beta = Math.acos(m22);
        double garma;
        double alpha;

        // Within 1e-10 of m22 = 1 or m22 = -1, beta is 0 or pi and only the sum or difference of
        // alpha and garma is defined, so garma is set to 0 and alpha takes atan2(m00, m01).
        if (Math.abs(m22 - 1.0) < 1.0E-10) {
            double alpha_plus_garma = Math.atan2(m00, m01);
            garma = 0.0;
            alpha = alpha_plus_garma;
        } else if (Math.abs(m22 + 1.0) < 1.0E-10) {
            double alpha_minus_garma = Math.atan2(m00, m01);
            garma = 0.0;
            alpha = alpha_minus_garma;
        } else {
            double sb = Math.sin(beta);
            alpha = Math.atan2(m21 / -sb, m20 / sb);
            garma = Math.atan2(m12 / sb, m02 / sb);
        }

        angles[0] = alpha;
        angles[1] = beta;
        angles[2] = garma;
    }

    /**
     * dumpToThisArray - dumps itself to OneDimensionArray in column major order m00, m10, m20, m30, m01 ... m23 and m33
     * @param OneDimensionArray double[] - OneDimensionArray should be pre-allocated, it will be changed.
     */
    public void dumpToThisArray(double OneDimensionArray[]) {

        // Index i*4 + j takes element (j, i), so each run of four entries is one column: array[1]
        // is m10 and array[4] is m01. The array needs at least sixteen entries.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                OneDimensionArray[i * 4 + j] = this.getElement(j, i);
            }
        }

    }

    /**
     * dumpToThisArray - dumps itself to OneDimensionArray in column major order m00, m10, m20, m30, m01 ... m23 and m33
     * @return double[] - OneDimensionArray newly allocated.
     */
    public double[] dumpToThisArray() {

        double m[] = new double[16];

        this.dumpToThisArray(m);

        return m;
    }

    /**
     * dumpToThisArray - dumps matrix to OneDimensionArray in column major order m00, m10, m20, m30, m01 ... m23 and m33
     * @param matrix : Matrix4d - matrix to be dumped
     * @return double[] - OneDimensionArray newly allocated.
     */
    public static double[] dumpToThisArray(Matrix4d matrix) {

        double m[] = new double[16];

        // Wraps the matrix in a copy so that the instance routine can be reused while matrix
        // itself is only read.
        SquareMatrix4d m2 = new SquareMatrix4d(matrix);
        m2.dumpToThisArray(m);

        return m;
    }

    /**
     * dumpToThisArray - dumps matrix to OneDimensionArray in column major order m00, m10, m20, m30, m01 ... m23 and m33
     * @param matrix : Matrix4d - matrix to be dumped
     * @param array : double[] - 16 item OneDimensionArray where result is stored
     */
    public static void dumpToThisArray(Matrix4d matrix, double array[]) {

        SquareMatrix4d m2 = new SquareMatrix4d(matrix);
        m2.dumpToThisArray(array);
    }

    /**
     * interpolate (linear) - interpolate between 2 matrices using dual quaternion interpolation
     * @param M1 : SquareMatrix4d - first interpolating matrix
     * @param M2 : SquareMatrix4d - second interpolating matrix
     * @param t : double - 0-Get M1, 1-Get M2
     */
    public void interpolate(SquareMatrix4d M1, SquareMatrix4d M2, double t) {
        // temporary quaternions
        final double R = DoubleQuat8d.R;
        // Both frames are converted to DoubleQuat8d with the same DoubleQuat8d.R, blended by
        // DoubleQuat8d.interpolate and converted back with that R, which overwrites all of this
        // matrix.
        DoubleQuat8d Q1 = new DoubleQuat8d(M1, R);
        DoubleQuat8d Q2 = new DoubleQuat8d(M2, R);
        DoubleQuat8d Qt = new DoubleQuat8d();
        Qt.interpolate(Q1, Q2, t);
        Qt.get(this, R);
    }

    /**
     * bezierInterpolate - Bezier interpolation of 4 control frames by repeated interpolation.
     * @param X1 : SquareMatrix4d
     * @param X2 : SquareMatrix4d
     * @param X3 : SquareMatrix4d
     * @param X4 : SquareMatrix4d
     * @param t : double
     */
    public void bezierInterpolate(SquareMatrix4d X1, SquareMatrix4d X2, SquareMatrix4d X3, SquareMatrix4d X4, double t) {
        // de Casteljau construction: 3 -> 2 -> 1 interpolated frames
        SquareMatrix4d Y1 = new SquareMatrix4d();
        // Applies de Casteljau to frames: with t = 0.5 each Y is the blend halfway between
        // neighbouring control frames, each Z is halfway between neighbouring Ys, and the result
        // is halfway between Z1 and Z2. The Y steps must finish before the Z steps read them, and
        // this is written only by the last call.
        SquareMatrix4d Y2 = new SquareMatrix4d();
        SquareMatrix4d Y3 = new SquareMatrix4d();
        SquareMatrix4d Z1 = new SquareMatrix4d();
        SquareMatrix4d Z2 = new SquareMatrix4d();
        Y1.interpolate(X1, X2, t);
        Y2.interpolate(X2, X3, t);
        Y3.interpolate(X3, X4, t);
        Z1.interpolate(Y1, Y2, t);
        Z2.interpolate(Y2, Y3, t);
        this.interpolate(Z1, Z2, t);
    }

    /**
     * pathInterpolate - create Smooth Bezier Interpolated path with N middle points and 2 boundary points
     * @param path : SquareMatrix4d[] - container for results
     * @param X1 : SquareMatrix4d
     * @param X2 : SquareMatrix4d
     * @param X3 : SquareMatrix4d
     * @param X4 : SquareMatrix4d
     * @param N : int - number of middle points, N+2 <= path.length
     * @return int - 0 - error, N+2 - okay
     */
    public static int pathInterpolate(SquareMatrix4d path[], SquareMatrix4d X1, SquareMatrix4d X2, SquareMatrix4d X3, SquareMatrix4d X4,
                                      int N) {
        // path needs room for N + 2 entries; otherwise nothing is written and 0 is returned.
        if (path.length >= N + 2) {
            // Middle points sit at equal steps of t, with the boundaries standing for t = 0 and t
            // = 1; N = 3 gives delta_t = 0.25 and t = 0.25, 0.5, 0.75, each reached by repeated
            // addition.
            double delta_t = 1.0 / (N + 1), t = 0.0;

            // assign boundary
            path[0] = X1;

            // N middle points
            for (int i = 0; i < N; i++) {
                // The middle entries are written through bezierInterpolate, so path[1..N] must
                // already be non-null objects.
                t += delta_t;

                // interpolate middle point
                path[i + 1].bezierInterpolate(X1, X2, X3, X4, t);
            }

            // last boundary
            path[N + 1] = X4;

            // path[0] and path[N + 1] now hold X1 and X4 themselves rather than copies.
            return N + 2;
        }

        return 0;
    }

    /**
     * motionInterpolate - create Cubic Motion path with n middle points per segment from
     * 3*N+1 Bezier points forming N segments
     * @param path : SquareMatrix4d[] - container for results (size = (n+1)*N+1)
     * @param b : SquareMatrix4d[] - container for input Bezier points (size = 3*N+1)
     * @param n : int - number of middle points per one segment
     * @param R - unused
     * @return boolean - false => error
     */
    public static boolean motionInterpolate(SquareMatrix4d path[], SquareMatrix4d[] b, int n, double R) {
        // N is the segment count, found by integer division. b must hold exactly 3*N + 1 frames,
        // with each segment using four consecutive ones and sharing its last with the next, and
        // path exactly (n + 1)*N + 1; N = 2 with n = 2 needs seven of each.
        int i = 0, j, k = 0, len = 0, N = (b.length - 1) / 3;

        if (b.length == 3 * N + 1 && path.length == (n + 1) * N + 1) {
            // pathInterpolate replaces the two ends of this scratch array with references to
            // Bezier points, but its middle entries stay the objects created here and are reused
            // for every segment.
            SquareMatrix4d segment[] = new SquareMatrix4d[n + 2];

            // create segment array
            for (i = 0; i < segment.length; i++)
                segment[i] = new SquareMatrix4d();

            for (i = 0; i < N; i++) {
                pathInterpolate(segment, b[3 * i + 0], b[3 * i + 1], b[3 * i + 2], b[3 * i + 3], n);

                // copy segment into path
                if (i == N - 1)
                    len = segment.length;
                else
                    len = segment.length - 1;

                // set copies values, so path never shares objects with segment or b. Every segment
                // except the last drops its final frame, which the next segment starts with; for N
                // = 2, n = 2 the first segment fills path[0..2] and the second fills path[3..6].
                for (j = 0; j < len; j++, k++)
                    path[k].set(segment[j]);
            }

            return true;
        }

        return false;
    }

    /**
     * G2Interpolation - creates G2 Cubic Motion path from P points
     * @param path : SquareMatrix4d[] - container for results (size = (n+1)*N+1)
     * @param p : SquareMatrix4d[] - container for input points (size = N+1)
     * @param n : int - number of middle points per one segment
     * @param delta : double - passed to DoubleQuat8d.G2Interpolation
     * @return boolean - false => error
     */
    public static boolean G2Interpolation(SquareMatrix4d path[], SquareMatrix4d[] p, int n, double delta) {
        final double R = DoubleQuat8d.R;
        DoubleQuat8d P[] = new DoubleQuat8d[p.length];
        DoubleQuat8d Path[] = new DoubleQuat8d[path.length];
        int i;

        // get Quats from Points
        for (i = 0; i < P.length; i++) {
            P[i] = new DoubleQuat8d(p[i], R);
            // Each input quaternion is also printed to standard output.
            System.out.println(P[i].toString());
        }

        // create Path Quats
        for (i = 0; i < Path.length; i++)
            Path[i] = new DoubleQuat8d(path[i], R);

        // Every path entry must be non-null because each is converted before the call. Results go
        // back into the existing path objects only when DoubleQuat8d.G2Interpolation returns true;
        // on false, path keeps its earlier contents.
        if (DoubleQuat8d.G2Interpolation(Path, P, n, delta)) {
            // copy Path Quats to Points
            for (i = 0; i < Path.length; i++)
                Path[i].get(path[i], R);
            return true;
        }
        return false;
    }

    /**
     * G2Interpolation - transformator G2Interpolation Quats -> Points for N+1 input SquareMatrix4d
     * @param p : SquareMatrix4d[] - container for input points (size = N+1)
     * @param n : int - number of middle points per one segment
     * @param delta : double - passed to DoubleQuat8d.G2Interpolation
     * @return SquareMatrix4d[] - container for results (size = (n+1)*N+1), null on error
     */
    public static SquareMatrix4d[] G2Interpolation(SquareMatrix4d[] p, int n, double delta) {
        // N + 1 input frames give N segments, each with its start frame and n middle points, plus
        // one final frame; p of length 3 with n = 4 gives (4 + 1)*2 + 1 = 11 identity frames,
        // which the call then fills.
        int i, N = p.length - 1;
        SquareMatrix4d path[] = new SquareMatrix4d[(n + 1) * N + 1];
        for (i = 0; i < path.length; i++) path[i] = new SquareMatrix4d();
        if (G2Interpolation(path, p, n, delta))
            return path;
        return null;
    }

    /**
     * G2Interpolation - transformator G2Interpolation Quats -> Points for N+1 input Matrix4d
     * @param p : Matrix4d[] - container for input points (size = N+1)
     * @param n : int - number of middle points per one segment
     * @param delta : double - passed to DoubleQuat8d.G2Interpolation
     * @return Matrix4d[] - container for results (size = (n+1)*N+1), null on error
     */
    public static Matrix4d[] G2Interpolation(Matrix4d[] p, int n, double delta) {
        // Wraps each Matrix4d in a SquareMatrix4d copy and returns the SquareMatrix4d array typed
        // as Matrix4d, or null on failure.
        int i;
        SquareMatrix4d P[] = new SquareMatrix4d[p.length];
        for (i = 0; i < P.length; i++)
            P[i] = new SquareMatrix4d(p[i]);
        return G2Interpolation(P, n, delta);
    }


    /**
     * Fills six entries of errorColumn from indexStart on, so the array must have room for all
     * six: the translation difference m1 minus m2 first, then three rotation values.
     */
    public static void computeErrorColumn(Matrix4d m1, Matrix4d m2, double errorColumn[], int indexStart) {

        // compute translation error
        errorColumn[indexStart + 0] = m1.m03 - m2.m03;
        errorColumn[indexStart + 1] = m1.m13 - m2.m13;
        errorColumn[indexStart + 2] = m1.m23 - m2.m23;

        // compute m = (m1 - m2) * invers(m1)
        // the rotation error is read from its skew-symmetric part

        Matrix4d m = new Matrix4d();
        Matrix4d invM1 = new Matrix4d();
        // m becomes (m1 - m2) * inverse(m1); the subtraction must come first because mul
        // overwrites m. The rotation values are read from m21, m02 and m10, the same entries
        // SkewMatrix3d.get uses to turn a skew-symmetric matrix into a vector, and identical m1
        // and m2 give all six values 0.
        m.sub(m1, m2);
        invM1.invert(m1);
        m.mul(invM1);


        // omegaX = m21
        errorColumn[indexStart + 3] = m.m21;
        // omegaY = m02
        errorColumn[indexStart + 4] = m.m02;
        // omegaZ = m10
        errorColumn[indexStart + 5] = m.m10;

    }


}
