/*
 * Stand-in for the Java port of the Fortran MINPACK library, which no registry serves: only the
 * members this program calls. The Levenberg-Marquardt least squares is handed on to commons-math3.
 * Arrays are 1-based as in Fortran: index 0 is not used.
 */
package synthetica.kinemath.optimization;

import org.apache.commons.math3.exception.ConvergenceException;
import org.apache.commons.math3.exception.TooManyEvaluationsException;
import org.apache.commons.math3.fitting.leastsquares.LeastSquaresBuilder;
import org.apache.commons.math3.fitting.leastsquares.LevenbergMarquardtOptimizer;
import org.apache.commons.math3.fitting.leastsquares.MultivariateJacobianFunction;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealVector;
import org.apache.commons.math3.util.Pair;

public class Minpack_f77 {

    /**
     * Minimises the sum of squares of the m functions of nlls in the n variables x[1..n],
     * starting from x, with a forward-difference Jacobian. On return x holds the best point,
     * fvec[1..m] the functions there, and info[1] the MINPACK exit code: 0 improper input,
     * 1 converged, 5 too many function evaluations, 6 no further reduction
     * possible with tolerance tol.
     */
    public static void lmdif1_f77(final Lmdif_fcn nlls, final int m, final int n, double[] x,
                                  final double[] fvec, double tol, int[] info) {
        info[1] = 0;
        if (n <= 0 || m < n || tol < 0) return;
        final int[] iflag = new int[2];
        final double[] best = new double[n + 1];
        final double[] bestNorm = {Double.MAX_VALUE};
        final double h = Math.sqrt(Math.ulp(1.0));
        MultivariateJacobianFunction model = new MultivariateJacobianFunction() {
            public Pair<RealVector, org.apache.commons.math3.linear.RealMatrix> value(RealVector point) {
                double[] xx = new double[n + 1];
                for (int j = 1; j <= n; j++) xx[j] = point.getEntry(j - 1);
                double[] f = new double[m + 1];
                iflag[1] = 1;
                nlls.fcn(m, n, xx, f, iflag);
                double norm = enorm_f77(m, f);
                if (norm < bestNorm[0]) {
                    bestNorm[0] = norm;
                    System.arraycopy(xx, 0, best, 0, n + 1);
                }
                double[][] jac = new double[m][n];
                double[] fh = new double[m + 1];
                iflag[1] = 2;
                for (int j = 1; j <= n; j++) {
                    double xj = xx[j];
                    double step = xj == 0 ? h : h * Math.abs(xj);
                    xx[j] = xj + step;
                    nlls.fcn(m, n, xx, fh, iflag);
                    xx[j] = xj;
                    for (int i = 1; i <= m; i++) jac[i - 1][j - 1] = (fh[i] - f[i]) / step;
                }
                double[] value = new double[m];
                System.arraycopy(f, 1, value, 0, m);
                return new Pair<RealVector, org.apache.commons.math3.linear.RealMatrix>(
                        new ArrayRealVector(value, false), new Array2DRowRealMatrix(jac, false));
            }
        };
        double[] start = new double[n];
        System.arraycopy(x, 1, start, 0, n);
        LevenbergMarquardtOptimizer optimizer = new LevenbergMarquardtOptimizer()
                .withCostRelativeTolerance(tol).withParameterRelativeTolerance(tol);
        try {
            optimizer.optimize(new LeastSquaresBuilder().model(model).target(new double[m])
                    .start(start).maxEvaluations(200).maxIterations(Integer.MAX_VALUE).build());
            info[1] = 1;
        } catch (TooManyEvaluationsException e) {
            info[1] = 5;
        } catch (ConvergenceException e) {
            info[1] = 6;
        }
        System.arraycopy(best, 1, x, 1, n);
        iflag[1] = 1;
        nlls.fcn(m, n, x, fvec, iflag);
    }

    /** The Euclidean norm of x[1..n]. */
    public static double enorm_f77(int n, double[] x) {
        double s = 0;
        for (int i = 1; i <= n; i++) s += x[i] * x[i];
        return Math.sqrt(s);
    }
}
