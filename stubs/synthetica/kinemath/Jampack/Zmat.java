/*
 * Stand-in for the Jampack complex matrix package, which no registry serves: only the members
 * this program calls.
 */
package synthetica.kinemath.Jampack;

/**
 * A complex matrix whose rows and columns are numbered from the base index bx (see
 * Parameters) to rx and cx.
 */
public class Zmat {
    public int nrow, ncol, bx, rx, cx;
    double[][] re, im;

    public Zmat(int nrow, int ncol) {
        this.nrow = nrow;
        this.ncol = ncol;
        bx = Parameters.getBaseIndex();
        rx = bx + nrow - 1;
        cx = bx + ncol - 1;
        re = new double[nrow][ncol];
        im = new double[nrow][ncol];
    }

    public void put(int i, int j, Z z) {
        re[i - bx][j - bx] = z.re;
        im[i - bx][j - bx] = z.im;
    }

    public Z get(int i, int j) {
        return new Z(re[i - bx][j - bx], im[i - bx][j - bx]);
    }
}
