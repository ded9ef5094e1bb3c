/*
 * Stand-in for the VisualNumerics JNL math library, which no registry serves: only the members
 * this program calls. The singular value decomposition is handed on to EJML.
 */
package VisualNumerics.math;

import org.ejml.data.DMatrixRMaj;
import org.ejml.dense.row.CommonOps_DDRM;
import org.ejml.dense.row.SingularOps_DDRM;
import org.ejml.dense.row.factory.DecompositionFactory_DDRM;
import org.ejml.interfaces.decomposition.SingularValueDecomposition_F64;

/**
 * Full singular value decomposition A = U S V' of an m x n matrix: U is m x m, V is n x n,
 * and the singular values come in descending order.
 */
public class DoubleSVD {
    private final DMatrixRMaj u, w, v;
    private final double tol;

    public DoubleSVD(double[][] A) {
        this(A, -1);
    }

    /** Singular values not above tol count as zero in inverse(). */
    public DoubleSVD(double[][] A, double tol) {
        DMatrixRMaj a = new DMatrixRMaj(A);
        SingularValueDecomposition_F64<DMatrixRMaj> svd =
                DecompositionFactory_DDRM.svd(a.numRows, a.numCols, true, true, false);
        if (!svd.decompose(a)) {
            throw new IllegalArgumentException("The singular value decomposition did not converge.");
        }
        u = svd.getU(null, false);
        w = svd.getW(null);
        v = svd.getV(null, false);
        SingularOps_DDRM.descendingOrder(u, false, w, v, false);
        double max = Math.max(a.numRows, a.numCols) * (w.numRows > 0 && w.numCols > 0 ? w.get(0, 0) : 0);
        this.tol = tol >= 0 ? tol : max * Math.ulp(1.0);
    }

    /** The singular values, one per column of A, descending; zeros past min(m, n). */
    public double[] S() {
        double[] s = new double[w.numCols];
        for (int i = 0; i < Math.min(w.numRows, w.numCols); i++) s[i] = w.get(i, i);
        return s;
    }

    public double[][] U() {
        return toArray(u);
    }

    public double[][] V() {
        return toArray(v);
    }

    /** The pseudo-inverse V S+ U', an n x m matrix. */
    public double[][] inverse() {
        DMatrixRMaj sPlus = new DMatrixRMaj(w.numCols, w.numRows);
        for (int i = 0; i < Math.min(w.numRows, w.numCols); i++) {
            if (w.get(i, i) > tol) sPlus.set(i, i, 1.0 / w.get(i, i));
        }
        DMatrixRMaj vs = new DMatrixRMaj(v.numRows, sPlus.numCols);
        CommonOps_DDRM.mult(v, sPlus, vs);
        DMatrixRMaj inv = new DMatrixRMaj(vs.numRows, u.numRows);
        CommonOps_DDRM.multTransB(vs, u, inv);
        return toArray(inv);
    }

    private static double[][] toArray(DMatrixRMaj m) {
        double[][] a = new double[m.numRows][m.numCols];
        for (int i = 0; i < m.numRows; i++)
            for (int j = 0; j < m.numCols; j++) a[i][j] = m.get(i, j);
        return a;
    }
}
