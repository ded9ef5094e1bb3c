/*
 * Checks that each synthesize method recovers a chain able to reproduce poses from a known chain
 * of the same kind. Each test builds a known chain from BASE and a tool frame H, takes its
 * forwardK poses at fixed joint values, and wraps them in a DesignTask. It runs synthesis and
 * passes when at least one returned mechanism matches every pose within 1e-5, first by inverseK
 * and then by forwardK. The expected poses are kept as separate copies made before synthesis.
 */
package client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.vecmath.Matrix4d;

import org.junit.Test;

import synthetica.mechanism.DesignTask;
import synthetica.mechanism.InverseKinematics;
import synthetica.mechanism.Mechanism;
import synthetica.mechanism.SerialMechanism;

public class ClosedFormSynthesisTest {

    /**
     * taskOf passes this matrix's third column (m02, m12, m22) as the constraint vector, and the
     * TS test passes its translation column (m03, m13, m23).
     */
    static final Matrix4d BASE = new Matrix4d(0.12133733893561181, -0.9230946388229773, 0.3649294972406338, -0.9388397836720577,
            0.8437097438285346, 0.289587930132558, 0.4519874985996066, 0.7580084212648774,
            -0.522906414522535, 0.2530516123201312, 0.8139617700809841, 0.7792991129938199, 0, 0, 0, 1);

    /** The positions of the chain at the joint values, with the base's z axis as the constraint. */
    static DesignTask taskOf(SerialMechanism known, double[][] jointValues) {
        Matrix4d[] positions = new Matrix4d[jointValues.length];
        // One position per row of joint values, so six rows give six positions.
        for (int i = 0; i < positions.length; i++) positions[i] = known.forwardK(jointValues[i]);
        return new DesignTask(positions, new double[] {BASE.m02, BASE.m12, BASE.m22});
    }

    /** Some solution reaches every position through its own inverse kinematics. */
    static void assertSomeSolutionReaches(Mechanism[] solutions, Matrix4d[] positions) {
        assertNotNull(solutions);
        for (int s = 0; s < solutions.length; s++) {
            boolean all = true;
            for (int i = 0; i < positions.length && all; i++) {
                // Each returned mechanism must implement InverseKinematics and be a
                // SerialMechanism, or the cast fails the test.
                double[][] rows = ((InverseKinematics) solutions[s]).inverseK(positions[i]);
                boolean reached = false;
                // Each row is one inverse-kinematics branch, and any matching branch is enough; a
                // null result counts as not reached.
                for (int r = 0; rows != null && r < rows.length && !reached; r++)
                    reached = ((SerialMechanism) solutions[s]).forwardK(rows[r]).epsilonEquals(positions[i], 1e-5);
                all = reached;
            }
            // The first solution that reaches every position ends the check with success.
            if (all) return;
        }
        // Reached only when no solution passes, including when synthesize returns an empty array.
        assertTrue("no solution of " + solutions.length + " reaches all positions", false);
    }

    static Matrix4d[] copies(Matrix4d[] positions) {
        Matrix4d[] c = new Matrix4d[positions.length];
        for (int i = 0; i < c.length; i++) c[i] = new Matrix4d(positions[i]);
        return c;
    }

    /**
     * The test fails if it runs longer than 120000 ms, which is two minutes.
     */
    @Test(timeout = 120000)
    public void csSynthesisFromSixPositionsOfAKnownChain() {
        // Identity rotation with a translation of (0.2, 0.1, 0.3).
        Matrix4d H = new Matrix4d(1, 0, 0, 0.2, 0, 1, 0, 0.1, 0, 0, 1, 0.3, 0, 0, 0, 1);
        Serial_CS_6Pos_3Con known = new Serial_CS_6Pos_3Con(BASE, H, 0.8, 0);
        DesignTask task = taskOf(known, new double[][] {{0.1, 0.2, 0.3, 0.4, 0.5}, {0.6, -0.3, 0.2, -0.4, 0.1},
                {-0.5, 0.4, -0.3, 0.6, 0.2}, {0.9, 0.1, 0.7, 0.2, -0.6}, {-0.2, -0.5, 0.4, 0.9, 0.3},
                {0.4, 0.6, -0.7, -0.2, 0.8}});
        Matrix4d[] positions = copies(task.getAllPositionValues());
        assertSomeSolutionReaches(new Serial_CS_6Pos_3Con().synthesize(task), positions);
    }

    @Test(timeout = 120000)
    public void rpsSynthesisFromEightPositionsOfAKnownChain() {
        Matrix4d H = new Matrix4d(1, 0, 0, 0.2, 0, 1, 0, 0.1, 0, 0, 1, 0.3, 0, 0, 0, 1);
        Serial_RPS_8Pos_3Con known = new Serial_RPS_8Pos_3Con(BASE, H, 0.6, 0.9, 0.6, 0);
        DesignTask task = taskOf(known, new double[][] {{0.1, 0.2, 0.3, 0.4, 0.5}, {0.6, -0.3, 0.2, -0.4, 0.1},
                {-0.5, 0.4, -0.3, 0.6, 0.2}, {0.9, 0.1, 0.7, 0.2, -0.6}, {-0.2, -0.5, 0.4, 0.9, 0.3},
                {0.4, 0.6, -0.7, -0.2, 0.8}, {1.1, -0.2, 0.5, 0.3, -0.4}, {-0.8, 0.3, -0.1, -0.6, 0.7}});
        Matrix4d[] positions = copies(task.getAllPositionValues());
        assertSomeSolutionReaches(new Serial_RPS_8Pos_3Con().synthesize(task), positions);
    }

    @Test(timeout = 120000)
    public void prSynthesisFromTwoPositionsOfAKnownChain() {
        Matrix4d H = new Matrix4d(1, 0, 0, 0.2, 0, 1, 0, 0.1, 0, 0, 1, 0.3, 0, 0, 0, 1);
        Serial_PR_2Pos_2Con known = new Serial_PR_2Pos_2Con(BASE, H, 0.3, 0, 0.7, 0.9);
        // Only two positions, so the constraint vector here has two entries instead of three.
        Matrix4d[] positions = {known.forwardK(new double[] {0.2, 0.4}), known.forwardK(new double[] {1.1, -0.8})};
        DesignTask task = new DesignTask(copies(positions), new double[] {BASE.m02, BASE.m12});
        assertSomeSolutionReaches(new Serial_PR_2Pos_2Con().synthesize(task), positions);
    }

    @Test(timeout = 120000)
    public void tsSynthesisFromThreePositionsOfAKnownChain() {
        // Its rotation maps x to y and y to -x, a quarter turn about z, with the same translation
        // as in the other tests.
        Matrix4d H = new Matrix4d(0, -1, 0, 0.2, 1, 0, 0, 0.1, 0, 0, 1, 0.3, 0, 0, 0, 1);
        Serial_TS_3Pos_4Con known = new Serial_TS_3Pos_4Con(BASE, H, 0.8);
        Matrix4d[] positions = {known.forwardK(new double[] {0.1, 0.2, 0.3, 0.4, 0.5}),
                known.forwardK(new double[] {0.6, -0.3, 0.2, -0.4, 0.1}), known.forwardK(new double[] {-0.5, 0.4, -0.3, 0.6, 0.2})};
        // Four entries: BASE's translation, then 0.8, which is the same value given to the known
        // chain's constructor.
        DesignTask task = new DesignTask(copies(positions), new double[] {BASE.m03, BASE.m13, BASE.m23, 0.8});
        assertSomeSolutionReaches(new Serial_TS_3Pos_4Con().synthesize(task), positions);
    }
}
