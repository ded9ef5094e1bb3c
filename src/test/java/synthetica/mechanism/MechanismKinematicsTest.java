/*
 * Exercises serial and parallel mechanisms end to end. It checks inverse kinematics against the
 * chain's own forward kinematics, closing and driving a one-degree-of-freedom loop, and prismatic
 * values above π surviving a trajectory.
 */
package synthetica.mechanism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.vecmath.Matrix4d;

import org.junit.Test;

public class MechanismKinematicsTest {

    @Test
    public void serialInverseKinematicsReachesAFrameOfItsForwardKinematics() {
        SerialMechanism ts = SerialMechanism.getDefaultSerialMechTS();
        double[] values = {0.4, -0.3, 0.5, 0.2, -0.6};
        // Computing the goal from the chain's own forward kinematics guarantees that it can be
        // reached.
        Matrix4d goal = ts.forwardK(values);
        // Starts from nearby joint values, so approach must move back toward the goal.
        ts.setAllJointValues(new double[] {0.6, -0.1, 0.3, 0.4, -0.4});
        double error = ts.approach(goal);
        assertTrue("error " + error, error >= 0 && error < 1e-8);
        Matrix4d reached = new Matrix4d();
        ts.forwardK(reached);
        assertTrue(reached.epsilonEquals(goal, 1e-4));
    }

    @Test
    public void parallelMechanismKeepsItsLoopClosedWhenOneJointMoves() {
        SerialMechanism rr = SerialMechanism.getDefaultSerialMechRR();
        // The single R chain is built on the default RR mechanism's base and gripper poses.
        SerialMechanism r = new SerialMechanism(rr.getBaseRef().getPoseRef(), rr.getGripperRef().getPoseRef(), "R");
        r.setAllJointValues(new double[] {0.3});
        Matrix4d end = new Matrix4d();
        r.forwardK(end);
        // a six-joint chain closed on the end of the R chain: one degree of freedom is left
        SerialMechanism sixR = new SerialMechanism("RRRRRR");
        sixR.setAllLinks(new double[][] {{0, 0}, {0.6, 1.2}, {0.5, -0.8}, {0.4, 1.1}, {0.3, 0.9}, {0.2, -1.3}});
        double error = -1;
        java.util.Random random = new java.util.Random(3);
        // Random restarts with fixed seed 3, so runs repeat exactly. Error starts at -1, so at
        // least one try always runs; the loop stops at an error in [0, 1e-8) or after 200 tries.
        for (int tries = 0; tries < 200 && !(error >= 0 && error < 1e-8); tries++) {
            double[] start = new double[6];
            // Each start value is uniform in [-3, 3).
            for (int i = 0; i < 6; i++) start[i] = 6 * random.nextDouble() - 3;
            sixR.setAllJointValues(start);
            error = sixR.approach(end);
        }
        ParallelMechanism loop = new ParallelMechanism(new SerialMechanism[] {r, sixR});
        assertEquals(1, loop.getDOF());
        assertEquals(0, loop.forceEndClose());
        assertTrue(loop.isClosed(1e-8));

        // Steps joint 0 of chain 0 by 0.05, from 0.3 to the expected 0.35; the returned 0 and the
        // closed loop are both checked.
        assertEquals(0, loop.animatOneJointVar(0, 0, 0.05, 1e-8));
        assertEquals(0.35, r.getAJointValue(0), 1e-12);
        assertTrue(loop.isClosed(1e-8));
    }

    @Test
    public void aParallelMechanismsTrajectoryKeepsPrismaticValuesLongerThanPi() {
        // The P joint's values of 4.1 and 4.0 exceed π, so wrapping them as angles would change
        // them.
        SerialMechanism rp = new SerialMechanism("RP");
        Matrix4d[] goals = {rp.forwardK(new double[] {0.3, 4.1}), rp.forwardK(new double[] {0.2, 4.0})};
        AnimationMechanism animation = new AnimationMechanism();
        animation.setAnimationMech(new ParallelMechanism(new SerialMechanism[] {rp}));
        animation.approachGoalTrajectory(new Trajectory(goals, Color.red, null, 6));
        // Each frame is indexed [chain][joint]; [0][1] is the prismatic joint of the only chain.
        assertEquals(4.1, ((double[][]) animation.jointVarFrames.get(0))[0][1], 1e-3);
        assertEquals(4.0, ((double[][]) animation.jointVarFrames.get(1))[0][1], 1e-3);
    }
}
