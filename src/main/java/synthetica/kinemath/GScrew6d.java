/*
 * Holds a screw as a direction part w and a moment part v. It provides the dual-number algebra on
 * screws, moves screws by rigid transforms, and converts them to six-element arrays. A line
 * through point p along w uses v = p × w, which getPointOnLine and the transform rule are built
 * around. Normalizing goes through Line4d: the screw is copied into a Line4d and divided by its
 * dual magnitude.
 */
package synthetica.kinemath;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

public class GScrew6d {

    public Vector3d w;
    public Vector3d v;

    public GScrew6d() {
        w = new Vector3d();
        v = new Vector3d();
    }

    public GScrew6d(GScrew6d S) {
        w = new Vector3d(S.w);
        v = new Vector3d(S.v);
    }

    public GScrew6d(Vector3d w_, Vector3d v_) {
        w = new Vector3d(w_);
        v = new Vector3d(v_);
    }

    public GScrew6d(double wx, double wy, double wz, double vx, double vy, double vz) {
        w = new Vector3d(wx, wy, wz);
        v = new Vector3d(vx, vy, vz);
    }

    public void set(Vector3d w_, Vector3d v_) {
        w.set(w_);
        v.set(v_);
    }

    public void set(GScrew6d S) {
        w.set(S.w);
        v.set(S.v);
    }

    public void set(double wx, double wy, double wz, double vx,  double vy, double vz) {
        w.set(wx, wy, wz);
        v.set(vx, vy, vz);
    }

    public void add(GScrew6d S) {
        w.add(S.w);
        v.add(S.v);
    }

    public void add(GScrew6d S1, GScrew6d S2) {
        w.add(S1.w, S2.w);
        v.add(S1.v, S2.v);
    }

    public void sub(GScrew6d S) {
        w.sub(S.w);
        v.sub(S.v);
    }

    public void sub(GScrew6d S1, GScrew6d S2) {
        w.sub(S1.w, S2.w);
        v.sub(S1.v, S2.v);
    }

    /**
     * Dual scalar product (w·S.w, w·S.v + v·S.w); isReciprocal tests the same dual part for zero.
     */
    public DualNumber2d dualDot(GScrew6d S) {
        return new DualNumber2d(w.dot(S.w), w.dot(S.v) + v.dot(S.w));
    }

    static public DualNumber2d dot(GScrew6d S1, GScrew6d S2) {
        return S1.dualDot(S2);
    }

    /**
     * Dual cross (S1.w × S2.w, S1.w × S2.v + S1.v × S2.w), built in temporaries so S1 or S2 may be
     * this.
     */
    public void dualCross(GScrew6d S1, GScrew6d S2) {

        Vector3d w_ = new Vector3d();
        Vector3d v_ = new Vector3d();

        w_.cross(S1.w, S2.w);

        Vector3d S1wS2v = new Vector3d();
        S1wS2v.cross(S1.w, S2.v);

        Vector3d S1vS2w = new Vector3d();
        S1vS2w.cross(S1.v, S2.w);

        v_.add(S1wS2v, S1vS2w);

        w.set(w_);
        v.set(v_);
    }

    public void scale(double d) {
        w.scale(d);
        v.scale(d);
    }

    public void scale(double d, GScrew6d S) {
        set(S);
        scale(d);
    }

    /**
     * Multiplies by x + εy: w becomes x·w and v becomes x·v + y·w.
     */
    public void mul(DualNumber2d DlN) {

        Vector3d W = new Vector3d();
        W.scale(DlN.x, w);

        Vector3d V = new Vector3d();

        Vector3d c = new Vector3d();

        c.scale(DlN.y, w);

        V.scale(DlN.x, v);
        V.add(c);

        w.set(W);
        v.set(V);

    }

    public void mul(GScrew6d S, DualNumber2d DlN) {
        set(S);
        mul(DlN);
    }

    /**
     * Inverse of mul: w becomes w/x and v becomes (x·v − y·w)/x².
     */
    public void div(DualNumber2d DlN) {

        Vector3d W = new Vector3d();

        W.scale(1. / DlN.x, w);

        Vector3d V = new Vector3d();

        Vector3d c = new Vector3d();
        c.scale(DlN.y, w);

        V.scale(DlN.x, v);
        V.sub(c);

        V.scale(1. / (DlN.x * DlN.x));

        w.set(W);
        v.set(V);
    }

    public void div(GScrew6d S, DualNumber2d DlN) {
        set(S);
        div(DlN);
    }

    public void getDualMagnitude(DualNumber2d result) {
        DualNumber2d s2 = dualDot(this);
        result.sqrt(s2);
    }

    /**
     * Copies this into axis, then divides axis by the magnitude that getDualMagnitude computes for
     * it.
     */
    public void getScrewAxis(Line4d axis) {
        DualNumber2d mag = new DualNumber2d();

        axis.set(this);
        axis.getDualMagnitude(mag);

        axis.div(mag);
    }

    public void normalize(GScrew6d S) {
        Line4d screwAxis = new Line4d();

        S.getScrewAxis(screwAxis);

        set(screwAxis);
    }

    public void normalize() {
        normalize(this);
    }

    /**
     * (w × v)/|w|²; with v = p × w this is p minus its part along w, the point of the axis nearest
     * the origin.
     */
    public void getPointOnLine(Vector3d point) {
        point.cross(w, v);
        point.scale(1.0/ w.dot(w));
    }

    /**
     * True when |w| = 1 and w·v = 0, each within 1e-10.
     */
    public boolean isLine() {
        return  ((Math.abs(w.length() - 1.0) <= 1.E-10) && (Math.abs(w.dot(v)) <= 1.E-10));
    }

    public boolean isReciprocal(GScrew6d S) {
        return (Math.abs(w.dot(S.v) + v.dot(S.w)) <= 1.E-10);
    }

    /**
     * w becomes A·w and v becomes A·v + d × A·w. Example: w = (0,0,1), v = 0, A = identity and d =
     * (1,0,0) give v = (0,−1,0), which is p × w for p = (1,0,0).
     */
    public void transform(Matrix4d T) {
        Matrix3d A = new Matrix3d();
        Vector3d d = new Vector3d();

        T.getRotationScale(A);
        T.get(d);

        Vector3d W = new Vector3d();
        A.transform(w, W);

        Vector3d V = new Vector3d();
        Vector3d c = new Vector3d();

        A.transform(v, c);

        V.cross(d, W);
        V.add(c);

        w.set(W);
        v.set(V);
    }

    public void transform(Matrix3d A, Vector3d d) {

        Matrix4d T = new Matrix4d(A, d, 1.0);
        transform(T);
    }

    /**
     * Order is w.x, w.y, w.z, v.x, v.y, v.z.
     */
    public double[] portToArray() {
        double[] coeff = new double[6];
        coeff[0] = w.x;
        coeff[1] = w.y;
        coeff[2] = w.z;
        coeff[3] = v.x;
        coeff[4] = v.y;
        coeff[5] = v.z;
        return coeff;
    }

    public void portToArray(double[] coeff) {
        coeff[0] = w.x;
        coeff[1] = w.y;
        coeff[2] = w.z;
        coeff[3] = v.x;
        coeff[4] = v.y;
        coeff[5] = v.z;
    }


    static public double[] portToArray(Line4d aColumn) {

        return aColumn.portToArray();
    }

    public String toString() {
        return "{w = " + w.toString() + ", v = " + v.toString() + "}";
    }
}
