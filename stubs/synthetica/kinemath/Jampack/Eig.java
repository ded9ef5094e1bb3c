/*
 * Stand-in for the Jampack complex matrix package, which no registry serves: only the members
 * this program calls. The eigenvalue problem is handed on to EJML.
 */
package synthetica.kinemath.Jampack;

import org.ejml.data.Complex_F64;
import org.ejml.data.DMatrixRMaj;
import org.ejml.dense.row.factory.DecompositionFactory_DDRM;
import org.ejml.interfaces.decomposition.EigenDecomposition_F64;

/**
 * Eigenvalues D and eigenvectors X (column k belongs to D.get(k)) of a matrix with real
 * entries. Only the eigenvectors of real eigenvalues are computed; the other columns are zero.
 */
public class Eig {
    public Diag D;
    public Zmat X;

    /** The eigenvalues of a square matrix, indexed from the matrix's base. */
    public static class Diag {
        final Zmat values;

        Diag(Zmat values) {
            this.values = values;
        }

        public Z get(int i) {
            return values.get(i, values.bx);
        }
    }

    public Eig(Zmat A, boolean vectors) throws JampackException {
        if (A.nrow != A.ncol) {
            throw new JampackException("Matrix not square.");
        }
        for (int i = 0; i < A.nrow; i++)
            for (int j = 0; j < A.ncol; j++)
                if (A.im[i][j] != 0) {
                    throw new JampackException("Only matrices with real entries are supported.");
                }
        int n = A.nrow;
        EigenDecomposition_F64<DMatrixRMaj> eig = DecompositionFactory_DDRM.eig(n, vectors, false);
        if (!eig.decompose(new DMatrixRMaj(A.re))) {
            throw new JampackException("The eigenvalue computation did not converge.");
        }
        Zmat d = new Zmat(n, 1);
        X = new Zmat(n, n);
        for (int k = 0; k < n; k++) {
            Complex_F64 z = eig.getEigenvalue(k);
            d.re[k][0] = z.real;
            d.im[k][0] = z.imaginary;
            DMatrixRMaj v = vectors ? eig.getEigenVector(k) : null;
            for (int i = 0; v != null && i < n; i++) X.re[i][k] = v.get(i);
        }
        D = new Diag(d);
    }
}
