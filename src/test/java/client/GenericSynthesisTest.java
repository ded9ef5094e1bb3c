/*
 * Tests the synthesizers for RR and RPC serial chains from start to finish. taskOf turns the
 * forward-kinematics poses of a known chain, at chosen joint values, into a design task. Each
 * synthesizer runs on that task, and assertReaches checks that the first solution's inverse
 * kinematics gets to every pose. A third test gives both synthesizers two poses and expects an
 * ArithmeticException within the timeout, not an endless loop.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Random;

import javax.vecmath.Matrix4d;

import org.junit.Test;

import synthetica.mechanism.DesignTask;
import synthetica.mechanism.Mechanism;
import synthetica.mechanism.SerialMechanism;
import synthetica.mechanism.Synthesizable;

public class GenericSynthesisTest {

    /** The poses of a known chain at the joint values, as a design task. */
    static DesignTask taskOf(SerialMechanism known, double[][] jointValues) {
        // One frame is made per row of joint values. The known chain is left at the joint values
        // of the last row.
        Matrix4d[] positions = new Matrix4d[jointValues.length];
        for (int i = 0; i < positions.length; i++) {
            known.setAllJointValues(jointValues[i]);
            // A fresh matrix is needed for each position because forwardK writes the pose into the
            // matrix it is given.
            positions[i] = new Matrix4d();
            known.forwardK(positions[i]);
        }
        return new DesignTask(positions);
    }

    /** The solution reaches every position of the task, its inverse kinematics started from some joint values. */
    static void assertReaches(Mechanism solution, DesignTask task) {
        SerialMechanism chain = (SerialMechanism) solution;
        Matrix4d[] positions = task.getAllPositionValues();
        // The fixed seed makes the random restarts the same on every run.
        Random random = new Random(1);
        for (int i = 0; i < positions.length; i++) {
            // The first attempt starts from the chain's current joint values, so each position
            // after the first starts from the previous solution.
            double error = chain.approach(positions[i]);
            // Success means an error that is non-negative and below 1e-10; NaN fails both
            // comparisons and counts as a miss. There are at most 100 restarts.
            for (int tries = 0; tries < 100 && !(error >= 0 && error < 1e-10); tries++) {
                // Each joint is drawn uniformly from [-3, 3).
                for (int j = 0; j < chain.getDOF(); j++) chain.setAJointValue(j, 6 * random.nextDouble() - 3);
                error = chain.approach(positions[i]);
            }
            assertTrue("position " + i + " error " + error, error >= 0 && error < 1e-10);
        }
    }

    @Test(timeout = 120000)
    public void rrSynthesisFromThreePositionsOfAKnownChain() {
        Synthesizable rr = new Serial_RR_3Pos_0Con();
        assertEquals(3, rr.getNumPositions());
        SerialMechanism known = SerialMechanism.getDefaultSerialMechRR();
        DesignTask task = taskOf(known, new double[][] {{0.1, 0.2}, {0.5, -0.3}, {0.9, 0.4}});
        Mechanism[] solutions = rr.synthesize(task);
        // The RR synthesizer must return exactly one solution for these three poses.
        assertEquals(1, solutions.length);
        assertReaches(solutions[0], task);
    }

    @Test(timeout = 120000)
    public void rpcSynthesisFromFivePositionsOfAKnownChain() {
        Synthesizable rpc = new Serial_RPC_5Pos_0Con();
        assertEquals(5, rpc.getNumPositions());
        SerialMechanism known = new SerialMechanism("RPC");
        // the solver asks the axes of P and C to be perpendicular
        known.setAllLinks(new double[][] {{0, 0}, {0.5, 0.7}, {0.8, Math.PI / 2}});
        known.setBase(SerialMechanism.getDefaultSerialMechRR().getBaseRef().getPoseRef());
        // Each row holds four values, one for each joint variable of the RPC chain, and the five
        // rows match the five positions asserted above.
        DesignTask task = taskOf(known, new double[][] {{0.1, 0.2, 0.3, 0.1}, {0.5, -0.3, 0.6, 0.4},
                {0.9, 0.4, -0.2, 0.7}, {-0.4, 0.6, 0.8, -0.5}, {0.3, -0.5, 1.2, 0.2}});
        Mechanism[] solutions = rpc.synthesize(task);
        // Only the first solution is checked; the number of solutions is not asserted.
        assertReaches(solutions[0], task);
    }

    @Test(timeout = 60000)
    public void tooFewPositionsEndInAnErrorInsteadOfRestartingForever() {
        // Two poses are fewer than either synthesizer needs (3 and 5).
        double[][] twoPoses = {{0.1, 0.2, 0.3, 0.1}, {0.5, -0.3, 0.6, 0.4}};
        Synthesizable[] synthesizers = {new Serial_RR_3Pos_0Con(), new Serial_RPC_5Pos_0Con()};
        for (Synthesizable synthesizer : synthesizers) {
            try {
                // A default RPC chain supplies the poses for both synthesizers, since only the
                // count of poses matters here.
                synthesizer.synthesize(taskOf(new SerialMechanism("RPC"), twoPoses));
                // This line is reached only if synthesize returns normally.
                fail(synthesizer.getTopology() + " gave a solution");
            } catch (ArithmeticException expected) {
            }
        }
    }
}
