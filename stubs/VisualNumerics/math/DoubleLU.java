/*
 * Stand-in for the VisualNumerics JNL math library, which no registry serves: only the members
 * this program calls. The LU decomposition is handed on to commons-math3.
 */
package VisualNumerics.math;

import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;

/** LU decomposition of a square matrix, for solving A x = b. */
public class DoubleLU {
    private final DecompositionSolver solver;

    /** Throws MathException when A is singular. */
    public DoubleLU(double[][] A) throws MathException {
        solver = new LUDecomposition(MatrixUtils.createRealMatrix(A)).getSolver();
        if (!solver.isNonSingular()) {
            throw new MathException("The matrix is singular.");
        }
    }

    /** The solution x of A x = b. */
    public double[] solve(double[] b) {
        return solver.solve(MatrixUtils.createRealVector(b)).toArray();
    }
}
