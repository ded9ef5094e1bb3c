/*
 * Checks several MathFunctions helpers against hand-worked cases: angle wrapping, reading a
 * Matrix4d back from text, 4x4 inversion, Gaussian elimination with pivoting, and matching
 * joint-value frames.
 */
package synthetica.kinemath;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import javax.vecmath.Matrix4d;

import org.junit.Test;

public class MathFunctionsTest {

    @Test
    public void keepRadInRangeWrapsByWholeTurns() {
        // 1.5π lies above π, and one turn of 2π down gives -π/2.
        assertEquals(-Math.PI / 2, MathFunctions.keepRadInRange(1.5 * Math.PI, -Math.PI, Math.PI), 1e-12);
        // 0.5 - 6π is three turns below the range; adding 6π gives back 0.5.
        assertEquals(0.5, MathFunctions.keepRadInRange(0.5 - 6 * Math.PI, -Math.PI, Math.PI), 1e-12);
        assertEquals(1.0, MathFunctions.keepRadInRange(1.0, -Math.PI, Math.PI), 0);
    }

    @Test
    public void parseMatrix4dReadsWhatToStringWrites() {
        Matrix4d m = new Matrix4d(0.5, -1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 0, 0, 1);
        assertEquals(m, MathFunctions.parseMatrix4d(m.toString()));
        assertEquals(new Matrix4d(0.8660254037844387, 0, 0.5, 0, 0, 1, 0, 0, -0.5, 0, 0.8660254037844387, 0, 0, 0, 0, 1),
                MathFunctions.parseMatrix4d("0.8660254037844387, 0.0, 0.5, -0.0\n 0.0, 1.0, 0.0, -0.0\n"
                        + " -0.5, 0.0, 0.8660254037844387, 0.0\n 0.0, 0.0, 0.0, 1.0"));
        // Text with too few numbers, or with no numbers at all, is expected to give null.
        assertNull(MathFunctions.parseMatrix4d("1, 2, 3"));
        assertNull(MathFunctions.parseMatrix4d("not a matrix"));
    }

    @Test
    public void invertMatrixGivesTheKnownInverse() {
        // Row-major: scales 2, 4, 1 and translation (1, 2, 3). The inverse scales by 1/2, 1/4, 1
        // and translates by (-1·0.5, -2·0.25, -3·1) = (-0.5, -0.5, -3).
        double[] m = {2, 0, 0, 1, 0, 4, 0, 2, 0, 0, 1, 3, 0, 0, 0, 1};
        double[] inv = new double[16];
        MathFunctions.invertMatrix(m, inv);
        assertArrayEquals(new double[] {0.5, 0, 0, -0.5, 0, 0.25, 0, -0.5, 0, 0, 1, -3, 0, 0, 0, 1}, inv, 1e-12);
    }

    @Test
    public void gaussReducesToRowEchelonWithPivoting() {
        // x + y = 3, 2x + y = 4 (solution 1, 2), with the right-hand side as a third column
        double[][] A = {{1, 1, 3}, {2, 1, 4}};
        // Pivoting moves row {2,1,4} to the top, since its leading entry is larger. Then {1,1,3} -
        // 0.5·{2,1,4} = {0, 0.5, 1}, so back-substitution gives y = 1/0.5 = 2 and x = (4 - 2)/2 =
        // 1.
        MathFunctions.gauss(A, 2);
        assertEquals(0, A[1][0], 0);
        double y = A[1][2] / A[1][1];
        double x = (A[0][2] - A[0][1] * y) / A[0][0];
        assertEquals(1, x, 1e-12);
        assertEquals(2, y, 1e-12);
        assertEquals(2, A[0][0], 0);
    }

    @Test
    public void lookForComparesAngularEntriesModuloTwoPi() {
        // Each frame is a double[][] of joint values, in the same shape as the current values and
        // the mask.
        ArrayList frames = new ArrayList();
        frames.add(new double[][] {{0.1, 1.0}});
        frames.add(new double[][] {{3.0, 3.0}});
        double[][] current = {{0.1 + 2 * Math.PI, 1.0}};
        // The mask marks entry [0][0] as angular, so 0.1 + 2π is expected to match frame 0's 0.1.
        assertTrue(MathFunctions.lookFor(current, frames, 0, 1e-6, new boolean[][] {{true, false}}));
        assertFalse(MathFunctions.lookFor(current, frames, 0, 1e-6, new boolean[][] {{false, false}}));
        // Frame 0 would match modulo 2π, yet a search from index 1 is expected to find nothing.
        assertFalse(MathFunctions.lookFor(current, frames, 1, 1e-6, new boolean[][] {{true, false}}));
    }
}
