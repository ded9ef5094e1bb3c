/*
 * Holds a 3-vector (x, y, z) together with the 3x3 skew-symmetric matrix built from it, whose
 * product with any vector w equals the cross product of (x, y, z) with w. The instance set copies
 * the vector into the fields and fills the six off-diagonal entries, and the static pair does the
 * same mapping on a Matrix3d and reads it back.
 */
package synthetica.kinemath;

/**
 * SkewMatrix is a skew matrix (special 3x3 matrix) for mechanics of rotation. It
 * is used as matrix. For efficient computation we will use Vector3d to describe
 * its elements.
 */
public final class SkewMatrix3d extends javax.vecmath.GMatrix {

    public double x;
    public double y;
    public double z;

    public SkewMatrix3d() {
        super(3, 3);
        // GMatrix(3, 3) is the identity; a skew matrix has a zero diagonal.
        setZero();
        x = 0.0;
        y = 0.0;
        z = 0.0;
    }

    public SkewMatrix3d(javax.vecmath.Vector3d v) {
        super(3, 3);
        setZero();
        this.set(v);
    }

    public void set(javax.vecmath.Vector3d v) {

        x = v.x;
        y = v.y;
        z = v.z;

        setElement(2, 1, x);
        setElement(1, 2, -x);

        setElement(0, 2, y);
        setElement(2, 0, -y);

        setElement(1, 0, z);
        setElement(0, 1, -z);

    }

    /**
     * Returns the stored fields rather than the matrix entries, so the two agree only when the
     * fields were written through set.
     */
    public void get(javax.vecmath.Vector3d v) {
        v.x = x;
        v.y = y;
        v.z = z;
    }

    /** Return Vector3d which describes SkewMatrix3d as 3x3 Matrix, where A is
     * skew-symmetric matrix.
     * @param A Matrix3d
     * @param v Vector3d
     */
    public static void get(javax.vecmath.Matrix3d A, javax.vecmath.Vector3d v) {
        // Reads the three entries that set writes with a positive sign, so set followed by get
        // returns the input exactly, e.g. v = (1, 2, 3) gives m21 = 1, m02 = 2, m10 = 3.
        v.x = A.m21;
        v.y = A.m02;
        v.z = A.m10;
    }

    public static void set(javax.vecmath.Matrix3d A, javax.vecmath.Vector3d v) {
        A.m00 = 0.0;
        A.m01 = -v.z;
        A.m02 = v.y;

        A.m10 = v.z;
        A.m11 = 0.0;
        A.m12 = -v.x;

        A.m20 = -v.y;
        A.m21 = v.x;
        A.m22 = 0.0;
    }

}
