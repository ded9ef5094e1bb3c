/*
 * Tests the trajectory panel and the animation options. Key frames are taken from workpiece poses
 * and interpolated, the option for the count of intermediate frames shows in the panel, and the
 * scale field is taken by OK. The count and the global scale are shared static state, so the tests
 * set them back at the end.
 */
package synthetica.GUIModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static synthetica.UserActions.menu;
import static synthetica.UserActions.objectOf;
import static synthetica.UserActions.onEdt;
import static synthetica.UserActions.select;
import static synthetica.UserActions.selectedName;
import static synthetica.UserActions.start;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import org.junit.Test;

import synthetica.MainFrame;
import synthetica.RenderCanvas;
import synthetica.glprimitives.GeometricPrimitives;
import synthetica.mechanism.Trajectory;

public class TrajectoryPanelTest {

    @Test
    public void interpolationKeepsTheKeyFramesAndPutsTheOthersBetweenThem() throws Exception {
        start();
        menu("Trajectory");
        Trajectory traj = (Trajectory) objectOf(MainFrame.trajectoryObjectList, selectedName());
        final TrajectoryPanel panel = (TrajectoryPanel) select(MainFrame.trajectoryObjectList, selectedName());
        final Matrix4d key = new Matrix4d();
        // Every key frame has the same 0.3 rad rotation about z; only the x translation changes.
        key.rotZ(0.3);
        onEdt(() -> {
            for (int i = 0; i < 3; i++) {
                // Each key frame sets the workpiece pose, refreshes the workpiece fields from it
                // and appends a grip, giving x values 0, 0.5 and 1.0.
                key.setTranslation(new Vector3d(0.5 * i, 0.2, 0.1));
                RenderCanvas.workPiece.setPose(key);
                MainFrame.theWorkPieceFrame.setGUIData();
                panel.keyFramePanel.appendGripButton.doClick();
            }
            // Three intermediate frames go into each gap between key frames.
            panel.numField.setText("3");
            panel.interpButton.doClick();
        });
        Matrix4d[] frames = traj.getAllFrames();
        // 3 key frames plus 2 gaps of 3 frames each gives 9.
        assertEquals(9, frames.length);
        for (int i = 0; i < frames.length; i++) {
            // With integer division, frames 0, 4 and 8 are the keys at x 0, 0.5 and 1.0. Any other
            // frame lies strictly between the x values of the keys on either side.
            key.setTranslation(new Vector3d(0.5 * (i / 4), 0.2, 0.1));
            if (i % 4 == 0) assertTrue(frames[i].toString(), frames[i].epsilonEquals(key, 1e-6));
            else assertTrue(frames[i].m03 > key.m03 && frames[i].m03 < key.m03 + 0.5);
        }
    }

    @Test
    public void theOptionsCountOfIntermediateFramesShowsInTheTrajectoryPanel() throws Exception {
        start();
        OptionDialog options = new OptionDialog();
        options.theAnimationOption.numIntFrameField.setText("7");
        // postActionEvent commits the field as if Enter had been pressed.
        options.theAnimationOption.numIntFrameField.postActionEvent();
        menu("Trajectory");
        TrajectoryPanel panel = (TrajectoryPanel) select(MainFrame.trajectoryObjectList, selectedName());
        assertEquals("7", panel.numField.getText());
        // Leaves the count at 5 for tests that run later.
        options.theAnimationOption.numIntFrameField.setText("5");
        options.theAnimationOption.numIntFrameField.postActionEvent();
    }

    @Test
    public void aScaleTypedInTheOptionsIsTakenByOkWithoutEnter() throws Exception {
        start();
        final OptionDialog options = new OptionDialog();
        double before = GeometricPrimitives.scaleAllGeo;
        onEdt(() -> {
            // 150 percent should give 1.5 times the scale, taken by OK without Enter.
            options.scalorAllGeoField.setText("150");
            options.okButton.doClick();
        });
        assertEquals(1.5 * before, GeometricPrimitives.scaleAllGeo, 1e-9);
        // Passing 1/1.5 undoes the 150 percent.
        GeometricPrimitives.setScaleAllGeo(1 / 1.5);
    }
}
