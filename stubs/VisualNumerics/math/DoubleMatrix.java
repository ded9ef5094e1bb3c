/*
 * Stand-in for the VisualNumerics JNL math library, which no registry serves: only the members
 * this program calls. The numerics are handed on to commons-math3.
 */
package VisualNumerics.math;

import org.apache.commons.math3.linear.MatrixUtils;

public class DoubleMatrix {
    /** The product A x. */
    public static double[] multiply(double[][] A, double[] x) {
        return MatrixUtils.createRealMatrix(A).operate(x);
    }
}
