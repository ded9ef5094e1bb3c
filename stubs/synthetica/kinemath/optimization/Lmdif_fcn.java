/*
 * Stand-in for the Java port of the Fortran MINPACK library, which no registry serves: only the
 * members this program calls.
 */
package synthetica.kinemath.optimization;

/** The functions that lmdif minimises: fvec[1..m] at x[1..n]; iflag[1] says why it is called. */
public interface Lmdif_fcn {
    void fcn(int m, int n, double[] x, double[] fvec, int[] iflag);
}
