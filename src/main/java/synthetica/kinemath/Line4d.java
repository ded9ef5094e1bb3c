/*
 * Adds line geometry to the screw type: the screw axis of a rigid transform, the dual angle
 * between two lines, a point-on-line test, and the common normal of two lines. Lines follow the
 * GScrew6d convention of a direction w and a moment v = p × w.
 */
package synthetica.kinemath;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

public class Line4d extends GScrew6d {

    public Line4d() {
    }

    public Line4d(Line4d L) {
        super(L.w, L.v);
    }

    /**
     * Normalizes the copied screw; the no-argument and Line4d copy constructors do not.
     */
    public Line4d(GScrew6d S) {
        super(S);
        normalize();
    }

    public Line4d(Vector3d s, Vector3d cxs) {
        super(s, cxs);
        normalize();
    }

    public void dualMul(DualNumber2d DlN) {
    }

    public DualNumber2d setScrewAxis(Matrix4d T) {

        Matrix3d A = new Matrix3d();
        Vector3d d = new Vector3d();

        T.getRotationScale(A);
        T.get(d);

        return setScrewAxis(A, d);
    }

    public DualNumber2d setScrewAxis(Matrix3d A, Vector3d d) {

        Matrix3d I3 = new Matrix3d();
        I3.setIdentity();

        Matrix3d B = new Matrix3d();
        Matrix3d tmp1 = new Matrix3d();
        Matrix3d tmp2 = new Matrix3d();

        tmp1.sub(A, I3);
        tmp2.add(A, I3);
        tmp2.invert();

        B.mul(tmp1, tmp2);

        Vector3d b = new Vector3d(B.getElement(2, 1), B.getElement(0, 2), B.getElement(1, 0));

        double tan_phi_2 = b.length();

        w.normalize(b);

        double trans_along_w = d.dot(w);

        Vector3d c = new Vector3d();
        Vector3d dstar = new Vector3d();
        dstar.scaleAdd(-trans_along_w, w, d);

        c.cross(w, dstar);
        c.scale(1.0 / tan_phi_2);
        c.add(dstar);
        c.scale(0.5);

        v.cross(c, w);

        return new DualNumber2d(2 * Math.atan(tan_phi_2), trans_along_w);
    }

    public DualNumber2d dualAngle(Line4d L) {
        return dualAngle(this, L);
    }

    static public DualNumber2d dualAngle(Line4d L1, Line4d L2) {
        return dualAngle(L1, L2, true);
    }

    /**
     * sin α is |L1.w × L2.w| and the offset is −(dual part of the dot)/sin α. With
     * forceImagePositive, both are negated to keep the offset non-negative. For parallel lines,
     * the offset is the part of p1 − p2 perpendicular to L2.w. Example: the z-axis and the
     * x-direction line through (0,1,0) give (π/2, 1).
     */
    static public DualNumber2d dualAngle(Line4d L1, Line4d L2, boolean forceImagePositive) {
        new GScrew6d();
        Vector3d w12 = new Vector3d();
        w12.cross(L1.w, L2.w);

        double sinalpha = w12.length();
        DualNumber2d L12 = L1.dualDot(L2);

        double a;

        if (Math.abs(sinalpha) >= 1.E-20) {
            a = -L12.y / sinalpha;
            if (forceImagePositive && (a < 0)) {
                a = -a;
                sinalpha = -sinalpha;
            }
        } else {

            Vector3d p1 = new Vector3d();
            Vector3d p2 = new Vector3d();

            L1.getPointOnLine(p1);
            L2.getPointOnLine(p2);

            Vector3d p12 = new Vector3d();
            p12.sub(p1, p2);

            Vector3d v = new Vector3d();
            v.scale(p12.dot(L2.w), L2.w);
            v.sub(p12);

            a = v.length();
        }

        double alpha = Math.atan2(sinalpha, L12.x);

        return new DualNumber2d(alpha, a);
    }

    /**
     * The point lies on the line when point × w equals v within 1e-10.
     */
    public boolean isOnLine(Vector3d point) {
        Vector3d v1 = new Vector3d();
        v1.cross(point, w);
        v1.sub(v);
        return (v1.length() <= 1.E-10);
    }

    /**
     * Sets this to the common normal line of L1 and L2 and returns its feet p1 and p2 packed as a
     * GScrew6d. In the general case, p1 is the projection of this line's point onto L1, and p2 is
     * p1 moved by the dual angle's offset along w. For parallel lines, p2 is the foot on L2 from
     * p1, and the line runs from p1 toward it.
     */
    public GScrew6d commonNormal(Line4d L1, Line4d L2) {
        GScrew6d normal = new GScrew6d();
        normal.dualCross(L1, L2);

        Vector3d p1 = new Vector3d();
        Vector3d p2 = new Vector3d();

        DualNumber2d angle = dualAngle(L1, L2);
        DualNumber2d sinangle = new DualNumber2d();
        sinangle.sin(angle);

        if (Math.abs(sinangle.x) >= 1.E-20) {
            div(normal, sinangle);

            Vector3d c = new Vector3d();
            Vector3d c1 = new Vector3d();

            getPointOnLine(c);
            L1.getPointOnLine(c1);

            Vector3d v = new Vector3d();
            v.sub(c, c1);

            p1.set(L1.w);
            p1.scale(v.dot(L1.w));
            p1.add(c1);

            p2.set(w);
            p2.scaleAdd(angle.y, p1);

        } else {
            L1.getPointOnLine(p1);
            L2.getPointOnLine(p2);

            Vector3d p12 = new Vector3d();
            p12.sub(p1, p2);

            Vector3d v = new Vector3d();
            v.scale(p12.dot(L2.w), L2.w);
            v.sub(p12);

            p2.add(v, p1);

            v.normalize();

            Vector3d pxv = new Vector3d();
            pxv.cross(p1, v);

            set(v, pxv);
        }

        return new GScrew6d(p1, p2);
    }
}
