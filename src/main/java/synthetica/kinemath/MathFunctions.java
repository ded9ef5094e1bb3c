package synthetica.kinemath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;

/**
 *  Common constants and static math helpers shared by the kinematic classes,
 *  which extend this class to use them without a prefix.
 */
public class MathFunctions implements Serializable {

    /** Joint types, as read by SerialChain.getTypesFromString */
    public static final int ROTATIONAL    = 0;
    public static final int PRISMATIC     = 1;
    public static final int TRANSLATIONAL = 3;
    public static final int CYLIC         = 4;
    public static final int SPHERICAL     = 5;

    public static final Matrix4d ID4 = new Matrix4d(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1);
    public static final Matrix3d ID3 = new Matrix3d(1, 0, 0, 0, 1, 0, 0, 0, 1);

    public static double toDegrees(double a) { return Math.toDegrees(a); }
    public static double toRadians(double a) { return Math.toRadians(a); }
    public static double sin(double a) { return Math.sin(a); }
    public static double cos(double a) { return Math.cos(a); }
    public static double atan(double a) { return Math.atan(a); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static double sqrt(double a) { return Math.sqrt(a); }
    public static double abs(double a) { return Math.abs(a); }
    public static int min(int a, int b) { return Math.min(a, b); }

    /** Sign of a: 1, -1, or 0 for 0. */
    public static int sgn(double a) {
        return a > 0 ? 1 : (a < 0 ? -1 : 0);
    }

    /** Uniform random number in [lo, hi). */
    public static double random(double lo, double hi) {
        return lo + Math.random() * (hi - lo);
    }

    /** Uniform random integer in [lo, hi], both ends included. */
    public static int random(int lo, int hi) {
        return lo + (int) (Math.random() * (hi - lo + 1));
    }

    /** Shifts the angle a by whole turns into [lo, hi]. */
    public static double keepRadInRange(double a, double lo, double hi) {
        while (a > hi) a -= 2 * Math.PI;
        while (a < lo) a += 2 * Math.PI;
        return a;
    }

    /** v shifted by whole periods to the value nearest to ref. */
    public static double closest(double v, double ref, double period) {
        return v - period * Math.rint((v - ref) / period);
    }

    /** The solution of sin(a) = s, asin(s) or pi - asin(s), that is closer to ref. */
    public static double asinClosest(double s, double ref) {
        double a = Math.asin(Math.max(-1.0, Math.min(1.0, s)));
        double b = Math.PI - a;
        return Math.abs(closest(a, ref, 2 * Math.PI) - ref) <= Math.abs(closest(b, ref, 2 * Math.PI) - ref) ? a : b;
    }

    public static double[] cloneArray(double[] a) {
        return (double[]) a.clone();
    }

    public static double[][] cloneArray(double[][] a) {
        double[][] c = new double[a.length][];
        for (int i = 0; i < a.length; i++) c[i] = (double[]) a[i].clone();
        return c;
    }

    /** a += b */
    public static void arrayAdd(double[] a, double[] b) {
        for (int i = 0; i < a.length; i++) a[i] += b[i];
    }

    /** a += b */
    public static void arrayAdd(double[][] a, double[][] b) {
        for (int i = 0; i < a.length; i++) arrayAdd(a[i], b[i]);
    }

    /** a -= b */
    public static void arraySubtract(double[][] a, double[][] b) {
        for (int i = 0; i < a.length; i++)
            for (int j = 0; j < a[i].length; j++) a[i][j] -= b[i][j];
    }

    /** Sum of the squares of the entries. */
    public static double squareArray(double[] a) {
        double s = 0;
        for (int i = 0; i < a.length; i++) s += a[i] * a[i];
        return s;
    }

    /** Sum of the squared differences of a and b. */
    public static double squareArrayDiff(double[] a, double[] b) {
        double s = 0;
        for (int i = 0; i < a.length; i++) s += (a[i] - b[i]) * (a[i] - b[i]);
        return s;
    }

    /** Copies src into dst from index start on. */
    public static void copyArray(double[] dst, double[] src, int start) {
        System.arraycopy(src, 0, dst, start, src.length);
    }

    /** Copies -src into dst with its first entry at (row0, col0). */
    public static void copyArrayNegative(double[][] dst, double[][] src, int row0, int col0) {
        for (int i = 0; i < src.length; i++)
            for (int j = 0; j < src[i].length; j++) dst[row0 + i][col0 + j] = -src[i][j];
    }

    /** Copies the vector column into column col of dst, from row row0 down. */
    public static void copyArrayColumn(double[][] dst, double[] column, int row0, int col) {
        for (int i = 0; i < column.length; i++) dst[row0 + i][col] = column[i];
    }

    public static int maxMagnitudeIndex(double[] a) {
        int k = 0;
        for (int i = 1; i < a.length; i++)
            if (Math.abs(a[i]) > Math.abs(a[k])) k = i;
        return k;
    }

    /** {row, column} of the entry of largest magnitude. */
    public static int[] maxMagnitudeIndex(double[][] a) {
        int[] k = {0, 0};
        for (int i = 0; i < a.length; i++)
            for (int j = 0; j < a[i].length; j++)
                if (Math.abs(a[i][j]) > Math.abs(a[k[0]][k[1]])) {
                    k[0] = i;
                    k[1] = j;
                }
        return k;
    }

    /**
     * True when current lies within tol of the joint values frames.get(index); entries
     * flagged angular are compared modulo 2*pi.
     */
    public static boolean lookFor(double[][] current, ArrayList frames, int index, double tol, boolean[][] angular) {
        double[][] frame = (double[][]) frames.get(index);
        double max = 0;
        for (int i = 0; i < current.length; i++)
            for (int j = 0; j < current[i].length; j++) {
                double d = current[i][j] - frame[i][j];
                if (angular[i][j]) d = closest(d, 0, 2 * Math.PI);
                max = Math.max(max, Math.abs(d));
            }
        return max <= tol;
    }

    /** Index of the frame whose entries differ least from m. */
    public static int closestFrameIndex(Matrix4d m, Matrix4d[] frames) {
        int k = 0;
        double best = Double.MAX_VALUE;
        Matrix4d d = new Matrix4d();
        for (int i = 0; i < frames.length; i++) {
            d.sub(m, frames[i]);
            double s = 0;
            for (int r = 0; r < 4; r++)
                for (int c = 0; c < 4; c++) s += d.getElement(r, c) * d.getElement(r, c);
            if (s < best) {
                best = s;
                k = i;
            }
        }
        return k;
    }

    /** True when all the matrices equal the first within eps. */
    public static boolean epsilonEquals(Matrix4d[] m, double eps) {
        for (int i = 1; i < m.length; i++)
            if (!m[0].epsilonEquals(m[i], eps)) return false;
        return true;
    }

    /** Inverse of the 4x4 matrix src (row by row in 16 entries) into dst. */
    public static void invertMatrix(double[] src, double[] dst) {
        Matrix4d m = new Matrix4d(src);
        m.invert();
        for (int i = 0; i < 16; i++) dst[i] = m.getElement(i / 4, i % 4);
    }

    /** Reads the 16 numbers of a matrix as Matrix4d.toString writes them; null if it cannot. */
    public static Matrix4d parseMatrix4d(String s) {
        StringTokenizer t = new StringTokenizer(s, ", \t\r\n");
        double[] v = new double[16];
        try {
            for (int i = 0; i < 16; i++) v[i] = Double.parseDouble(t.nextToken());
        } catch (RuntimeException e) {
            return null;
        }
        return t.hasMoreTokens() ? null : new Matrix4d(v);
    }

    public static String toString(double[][] a) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a[i].length; j++) b.append(j == 0 ? "" : ", ").append(a[i][j]);
            b.append("\n");
        }
        return b.toString();
    }

    public static void printMessage(String s) {
        System.out.print(s);
    }

    /**
     * Gaussian elimination in place to row echelon form, pivoting on rows over the first
     * rank columns; the row operations are applied to every column.
     */
    public static void gauss(double[][] A, int rank) {
        for (int k = 0; k < rank && k < A.length; k++) {
            int p = k;
            for (int i = k + 1; i < A.length; i++)
                if (Math.abs(A[i][k]) > Math.abs(A[p][k])) p = i;
            double[] row = A[p];
            A[p] = A[k];
            A[k] = row;
            if (row[k] == 0.0) continue;
            for (int i = k + 1; i < A.length; i++) {
                double f = A[i][k] / row[k];
                if (f == 0.0) continue;
                for (int j = k; j < row.length; j++) A[i][j] -= f * row[j];
            }
        }
    }

    /** Pose error of current against target, six entries from start on. */
    public static void errorTwoMatrices(Matrix4d current, Matrix4d target, double[] col, int start) {
        SquareMatrix4d.computeErrorColumn(target, current, col, start);
    }
}
