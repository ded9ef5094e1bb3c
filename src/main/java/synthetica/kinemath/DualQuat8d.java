/*
 * Represents a rigid motion as two quaternions. The real part re holds the rotation, and the dual
 * part im holds half the translation multiplied by re. set(Matrix3d, Vector3d) builds the pair
 * from a rotation and a translation, and get(Matrix3d, Vector3d) turns it back; the Matrix4d
 * overloads split or join the homogeneous matrix around those two. The algebra methods change this
 * in place. Where an operand would be overwritten before it is read, they copy it first. normalize
 * makes re unit length and im orthogonal to re, which get needs to return a proper rotation.
 */
package synthetica.kinemath;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Quat4d;
import javax.vecmath.SingularMatrixException;
import javax.vecmath.Vector3d;

public final class DualQuat8d extends MathFunctions {


    /**
     * Real part, stored as x, y, z, w with w the scalar; (0,0,0,1) means no rotation.
     */
    public Quat4d re;
    /**
     * Dual part; set(Matrix3d, Vector3d) makes it (d/2, 0) multiplied by re, so it carries the
     * translation.
     */
    public Quat4d im;

    /**
     * Shared identity value from the no-argument constructor, re = (0,0,0,1) and im = 0; its
     * fields are public and can be changed through it.
     */
    static final public DualQuat8d UnitDualQuat = new DualQuat8d();

    //---Constructors

    public DualQuat8d() {
        re = new Quat4d();
        re.set(0., 0., 0., 1.0);
        im = new Quat4d();
        im.set(0., 0., 0., 0.0);
    }

    /**
     * Needs eight entries: d[0..3] go into re as x, y, z, w and d[4..7] into im, the layout
     * get(double[]) writes.
     */
    public DualQuat8d(double[] d) {
        re = new Quat4d();
        re.set(d[0], d[1], d[2], d[3]);
        im = new Quat4d();
        im.set(d[4], d[5], d[6], d[7]);
    }

    public DualQuat8d(double[] _Re, double[] _Im) {
        re = new Quat4d();
        re.set(_Re[0], _Re[1], _Re[2], _Re[3]);
        im = new Quat4d();
        im.set(_Im[0], _Im[1], _Im[2], _Im[3]);
    }

    public DualQuat8d(double d1, double d2, double d3, double d4, double d5, double d6, double d7, double d8) {
        re = new Quat4d();
        re.set(d1, d2, d3, d4);
        im = new Quat4d();
        im.set(d5, d6, d7, d8);
    }

    public DualQuat8d(DualQuat8d DlQ) {
        re = new Quat4d(DlQ.re);
        im = new Quat4d(DlQ.im);
    }

    public DualQuat8d(Quat4d _Re, Quat4d _Im) {
        re = new Quat4d(_Re);
        im = new Quat4d(_Im);
    }

    public DualQuat8d(Matrix4d T) {
        this();
        Matrix3d A = new Matrix3d();
        Vector3d d = new Vector3d();

        T.get(A, d);

        set(A, d);
    }

    public DualQuat8d(Matrix3d A, Vector3d d) {
        this();
        set(A, d);

    }



    //----List of methods


    public void set(Matrix3d A, Vector3d d) {
        Matrix3d B = new Matrix3d();
        Matrix3d AI = new Matrix3d();

        // B = (A − ID3)(A + ID3)^-1, from which SkewMatrix3d.get reads the vector b used for the
        // axis and angle.
        B.sub(A, ID3);
        AI.add(A, ID3);
        boolean halfTurn = false;
        // If A + ID3 cannot be inverted, halfTurn routes re through the direct matrix conversion
        // below instead of through b.
        try {
            AI.invert();
        } catch (SingularMatrixException e) {
            halfTurn = true;
        }
        B.mul(AI);


        Vector3d b = new Vector3d();
        SkewMatrix3d.get(B, b);

        // phi2 = atan|b| is used as the half angle; with b normalized, re = (sin(phi2)·b,
        // cos(phi2)) has unit length.
        double phi2 = atan(b.length());
        double sphi2 = sin(phi2);
        double cphi2 = cos(phi2);

        // A near-zero b is left as is; sin(phi2) is then about 0, so re comes out close to
        // (0,0,0,1).
        if (b.length() > 1.E-16)
            b.normalize();

        // Quat4d.set(Matrix3d) extracts the quaternion from A directly, covering the case the
        // tangent route cannot reach.
        if (halfTurn)
            re.set(A);
        else
            re.set(b.x * sphi2, b.y * sphi2, b.z * sphi2, cphi2);

        // Pure quaternion of half the translation; im = D2·re is the order that get undoes by
        // taking the vector part of 2·im·conj(re).
        Quat4d D2 = new Quat4d();
        D2.x = 0.5 * d.x;
        D2.y = 0.5 * d.y;
        D2.z = 0.5 * d.z;
        D2.w = 0.0;

        im.mul(D2, re);
    }

    public void set(Matrix4d T) {
        Matrix3d A = new Matrix3d();
        Vector3d d = new Vector3d();

        T.get(A, d);

        set(A, d);
    }

    public void set(double[] d) {
        re.set(d[0], d[1], d[2], d[3]);
        im.set(d[4], d[5], d[6], d[7]);
    }

    public void set(double[] _Re, double[] _Im) {
        re.set(_Re);
        im.set(_Im);
    }


    public void set(double d1, double d2, double d3, double d4, double d5, double d6, double d7, double d8) {
        re.set(d1, d2, d3, d4);
        im.set(d5, d6, d7, d8);
    }


    public void set(DualQuat8d DlQ) {
        re.set(DlQ.re);
        im.set(DlQ.im);
    }

    public void set(Quat4d _Re, Quat4d _Im) {
        re.set(_Re);
        im.set(_Im);
    }


    public void get(Matrix4d T) {
        Matrix3d A = new Matrix3d();
        Vector3d d = new Vector3d();

        get(A, d);

        T.set(A, d, 1.0);
    }

    /**
     * A uses the rotation-matrix formula for re, which is a proper rotation only when re has unit
     * length. d is the vector part of 2·im·conj(re). Example: re = (0,0,0,1) and im = (0.5,0,0,0)
     * give A = identity and d = (1,0,0).
     */
    public void get(Matrix3d A, Vector3d d) {
        double q1, q2, q3, q4, q5, q6, q7, q8;
        q1 = re.x;
        q2 = re.y;
        q3 = re.z;
        q4 = re.w;
        q5 = im.x;
        q6 = im.y;
        q7 = im.z;
        q8 = im.w;

        A.m00 = q1 * q1 - q2 * q2 - q3 * q3 + q4 * q4;
        A.m01 = 2 * (q1 * q2 - q3 * q4);
        A.m02 = 2 * (q1 * q3 + q2 * q4);
        A.m10 = 2 * (q1 * q2 + q3 * q4);
        A.m11 = -q1 * q1 + q2 * q2 - q3 * q3 + q4 * q4;
        A.m12 = 2 * (q2 * q3 - q1 * q4);
        A.m20 = 2 * (q1 * q3 - q2 * q4);
        A.m21 = 2 * (q2 * q3 + q1 * q4);
        A.m22 = -q1 * q1 - q2 * q2 + q3 * q3 + q4 * q4;

        d.x = 2 * (-q1 * q8 + q2 * q7 - q3 * q6 + q4 * q5);
        d.y = 2 * (-q1 * q7 - q2 * q8 + q3 * q5 + q4 * q6);
        d.z = 2 * (q1 * q6 - q2 * q5 - q3 * q8 + q4 * q7);
    }

    public void get(double[] q) {
        q[0] = re.x;
        q[1] = re.y;
        q[2] = re.z;
        q[3] = re.w;
        q[4] = im.x;
        q[5] = im.y;
        q[6] = im.z;
        q[7] = im.w;
    }


    //--- Algebra


    public void add(DualQuat8d DlQ) {
        re.add(DlQ.re);
        im.add(DlQ.im);
    }

    public void add(DualQuat8d DlQ1, DualQuat8d DlQ2) {
        re.add(DlQ1.re, DlQ2.re);
        im.add(DlQ1.im, DlQ2.im);
    }

    public void sub(DualQuat8d DlQ) {
        re.sub(DlQ.re);
        im.sub(DlQ.im);
    }

    public void sub(DualQuat8d DlQ1, DualQuat8d DlQ2) {
        re.sub(DlQ1.re, DlQ2.re);
        im.sub(DlQ1.im, DlQ2.im);
    }

    public void negate() {
        re.negate();
        im.negate();
    }

    public void negate(DualQuat8d DlQ) {
        re.negate(DlQ.re);
        im.negate(DlQ.im);
    }

    public void scale(double s) {
        re.scale(s);
        im.scale(s);
    }

    public void scale(double s, DualQuat8d DlQ) {
        re.scale(s, DlQ.re);
        im.scale(s, DlQ.im);
    }

    public void scale(DualQuat8d DlQ, double s) {
        re.scale(s, DlQ.re);
        im.scale(s, DlQ.im);
    }

    /**
     * The real part becomes re·DlQ.re and the dual part becomes re·DlQ.im + im·DlQ.re. The two
     * cross products come from copies made before re is overwritten.
     */
    public void mul(DualQuat8d DlQ) {
        Quat4d _Re = new Quat4d(re);
        Quat4d _Im = new Quat4d(im);

        _Re.mul(DlQ.im);
        _Im.mul(DlQ.re);

        _Im.add(_Re);
        re.mul(DlQ.re);
        im.set(_Im);
    }

    public void mul(DualQuat8d DlQ1, DualQuat8d DlQ2) {
        // DlQ2 is copied first so this may be passed as DlQ2; set(DlQ1) would otherwise overwrite
        // it before it is read.
        DualQuat8d second = new DualQuat8d(DlQ2);
        set(DlQ1);
        mul(second);
    }

    /**
     * Multiplies by the dual number x + εy: re becomes x·re and im becomes x·im + y·re.
     */
    public void mul(DualNumber2d DlN) {
        Quat4d _Re = new Quat4d(re);
        Quat4d _Im = new Quat4d(im);

        _Re.scale(DlN.y);
        _Im.scaleAdd(DlN.x, _Re);

        re.scale(DlN.x);
        im.set(_Im);
    }

    public void mul(DualQuat8d DlQ, DualNumber2d DlN) {
        set(DlQ);
        mul(DlN);
    }

    public void mul(DualNumber2d DlN, DualQuat8d DlQ) {
        mul(DlQ, DlN);
    }

    /**
     * Divides by x + εy: re becomes re/x and im becomes (x·im − y·re)/x². For DlN = (2, 1), re
     * halves and im becomes (2·im − re)/4; x = 0 gives non-finite parts.
     */
    public void div(DualNumber2d DlN) {
        Quat4d _Re = new Quat4d(re);
        Quat4d _Im = new Quat4d(im);

        _Re.scale(-DlN.y);
        _Im.scaleAdd(DlN.x, _Re);
        _Im.scale(1.0 / (DlN.x * DlN.x));

        re.scale(1.0 / DlN.x);
        im.set(_Im);
    }

    public void div(DualQuat8d DlQ, DualNumber2d DlN) {
        set(DlQ);
        div(DlN);
    }


    //--- Various functions


    public boolean equals(DualQuat8d DlQ) {
        return ( re.equals(DlQ.re) && im.equals(DlQ.im) );
    }


    public double normSquare() {
        return re.x * re.x + re.y * re.y + re.z * re.z + re.w * re.w +
                im.x * im.x + im.y * im.y + im.z * im.z + im.w * im.w;
    }

    /**
     * Squared Euclidean distance between the two eight-component vectors; neither operand changes.
     */
    public double normSquareDiff(DualQuat8d DlQ) {
        DualQuat8d dq = new DualQuat8d(this);
        dq.sub(DlQ);
        return dq.normSquare();
    }


    public void Jacobian(double[][] JJ) {
        Jacobian(JJ, 0, 0);
    }

    public void Jacobian(double[][] JJ, int rowStart, int colStart) {
        double[] q = new double[8];
        get(q);
        Jacobian(q, JJ, rowStart, colStart);
    }

    static public void Jacobian(double[] q, double[][] JJ) {
        Jacobian(q, JJ, 0,0);
    }

    /**
     * Writes a 6 by 8 block at rows rowStart to rowStart+5 and columns colStart to colStart+7. The
     * columns follow q = re.x, y, z, w, then im.x, y, z, w. Rows 0 to 2 are the partial
     * derivatives of the translation d from get(Matrix3d, Vector3d); for example, d.x contains
     * 2·q4·q5, so row 0, column 4 is 2·q[3]. Rows 3 to 5 use only q[0..3] and are zero in the last
     * four columns.
     */
    static public void Jacobian(double[] q, double[][] JJ, int rowStart, int colStart) {
        JJ[0 + rowStart][0 + colStart] = -2 * q[7];
        JJ[0 + rowStart][1 + colStart] = +2 * q[6];
        JJ[0 + rowStart][2 + colStart] = -2 * q[5];
        JJ[0 + rowStart][3 + colStart] = +2 * q[4];
        JJ[0 + rowStart][4 + colStart] = +2 * q[3];
        JJ[0 + rowStart][5 + colStart] = -2 * q[2];
        JJ[0 + rowStart][6 + colStart] = +2 * q[1];
        JJ[0 + rowStart][7 + colStart] = -2 * q[0];
        JJ[1 + rowStart][0 + colStart] = -2 * q[6];
        JJ[1 + rowStart][1 + colStart] = -2 * q[7];
        JJ[1 + rowStart][2 + colStart] = +2 * q[4];
        JJ[1 + rowStart][3 + colStart] = +2 * q[5];
        JJ[1 + rowStart][4 + colStart] = +2 * q[2];
        JJ[1 + rowStart][5 + colStart] = +2 * q[3];
        JJ[1 + rowStart][6 + colStart] = -2 * q[0];
        JJ[1 + rowStart][7 + colStart] = -2 * q[1];
        JJ[2 + rowStart][0 + colStart] = +2 * q[5];
        JJ[2 + rowStart][1 + colStart] = -2 * q[4];
        JJ[2 + rowStart][2 + colStart] = -2 * q[7];
        JJ[2 + rowStart][3 + colStart] = +2 * q[6];
        JJ[2 + rowStart][4 + colStart] = -2 * q[1];
        JJ[2 + rowStart][5 + colStart] = +2 * q[0];
        JJ[2 + rowStart][6 + colStart] = +2 * q[3];
        JJ[2 + rowStart][7 + colStart] = -2 * q[2];
        JJ[3 + rowStart][0 + colStart] = +2 * q[3];
        JJ[3 + rowStart][1 + colStart] = -2 * q[2];
        JJ[3 + rowStart][2 + colStart] = +2 * q[1];
        JJ[3 + rowStart][3 + colStart] = -2 * q[0];
        JJ[3 + rowStart][4 + colStart] = 0.0;
        JJ[3 + rowStart][5 + colStart] = 0.0;
        JJ[3 + rowStart][6 + colStart] = 0.0;
        JJ[3 + rowStart][7 + colStart] = 0.0;
        JJ[4 + rowStart][0 + colStart] = +2 * q[2];
        JJ[4 + rowStart][1 + colStart] = +2 * q[3];
        JJ[4 + rowStart][2 + colStart] = -2 * q[0];
        JJ[4 + rowStart][3 + colStart] = -2 * q[1];
        JJ[4 + rowStart][4 + colStart] = 0.0;
        JJ[4 + rowStart][5 + colStart] = 0.0;
        JJ[4 + rowStart][6 + colStart] = 0.0;
        JJ[4 + rowStart][7 + colStart] = 0.0;
        JJ[5 + rowStart][0 + colStart] = -2 * q[1];
        JJ[5 + rowStart][1 + colStart] = +2 * q[0];
        JJ[5 + rowStart][2 + colStart] = +2 * q[3];
        JJ[5 + rowStart][3 + colStart] = -2 * q[2];
        JJ[5 + rowStart][4 + colStart] = 0.0;
        JJ[5 + rowStart][5 + colStart] = 0.0;
        JJ[5 + rowStart][6 + colStart] = 0.0;
        JJ[5 + rowStart][7 + colStart] = 0.0;
    }



    //---Unit DualQuat method


    public void normalize() {
        // With w = |re| and w0 = re·im/w, dividing by (w, w0) gives re unit length and makes re·im
        // zero. Example: re = (0,0,0,2) and im = (0,0,0,1) give w = 2 and w0 = 1, then re =
        // (0,0,0,1) and im = 0.
        double w = Math.sqrt(
                re.x * re.x + re.y * re.y + re.z * re.z + re.w * re.w);

        double w0 = (re.x * im.x + re.y * im.y + re.z * im.z + re.w * im.w) / w;

        DualNumber2d Dln = new DualNumber2d(w, w0);

        div(Dln);
    }


    //---Display method


    public String toString() {
        return "{re = " + re.toString() + ", im = " + im.toString() + "}";
    }


}
