/*
 * Tests the mechanism panels from start to finish: the DH and base tables of a serial chain, the
 * teach tab's reach button, a parallel loop's joint slider, stepping an animation, the animation's
 * joint table and the material chooser's Cancel. Each test builds or adds an object, drives Swing
 * components on the event thread through UserActions, then checks the model object. The helper all
 * gathers a component's whole subtree, so a test can find a slider, table, field or button without
 * a field that refers to it.
 */
package synthetica.GUIModules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static synthetica.UserActions.answer;
import static synthetica.UserActions.menu;
import static synthetica.UserActions.newSerialMechanism;
import static synthetica.UserActions.objectOf;
import static synthetica.UserActions.onEdt;
import static synthetica.UserActions.select;
import static synthetica.UserActions.selectedName;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.vecmath.Matrix4d;

import org.junit.Test;

import synthetica.MainFrame;
import synthetica.UserActions;
import synthetica.glprimitives.ColorMaterial;
import synthetica.glprimitives.MaterialProperty;
import synthetica.kinemath.SquareMatrix4d;
import synthetica.mechanism.AnimationMechanism;
import synthetica.mechanism.ParallelMechanism;
import synthetica.mechanism.SerialMechanism;
import synthetica.mechanism.Trajectory;

public class MechanismPanelsTest {

    @Test
    public void aSerialMechanismSetInItsPanelReachesTheEndFrameWorkedOutByHand() throws Exception {
        String name = newSerialMechanism("RRR");
        SerialMechSimplePanel panel = (SerialMechSimplePanel) select(MainFrame.mechanismObjectList, name);
        // Edits go through the table models as strings, as typed cells would.
        final TableModel dh = panel.theDHTablePanel.DHtable.getModel(), gh = panel.theGHPanel.GHtable.getModel();
        onEdt(() -> {
            dh.setValueAt("0.1", 0, 2); // d1
            dh.setValueAt("90", 1, 0); // twist and length of link 1
            dh.setValueAt("0.5", 1, 1);
            dh.setValueAt("0.4", 2, 1); // length of link 2
            gh.setValueAt("1", 0, 0); // the base at (1, 2, 3)
            gh.setValueAt("2", 1, 0);
            gh.setValueAt("3", 2, 0);
        });
        SerialMechanism mech = (SerialMechanism) objectOf(MainFrame.mechanismObjectList, name);
        // The joint values are set on the mechanism directly, after the panel edits have reached
        // it.
        mech.setAllJointValues(new double[] {Math.PI / 2, Math.PI / 2, 0});
        // Rz(90) and d1 0.1; 0.5 along the new x (world y), twist 90; Rz(90); 0.4 and the gripper's
        // 0.2 along the last x (world z)
        Matrix4d byHand = new Matrix4d(0, 0, 1, 1, 0, -1, 0, 2.5, 1, 0, 0, 3.7, 0, 0, 0, 1);
        assertTrue(mech.getEndOfEffector().toString(), mech.getEndOfEffector().epsilonEquals(byHand, 1e-12));
    }

    @Test
    public void reachSetsTheSelectedMechanismOnTheWorkpiecePoseTypedInTheTeachTab() throws Exception {
        final SerialMechanism mech = SerialMechanism.getDefaultSerialMechRR();
        final double[] chosen = {0.4, -0.3};
        // The goal comes from forward kinematics at known joint values, so it is reachable.
        final Matrix4d goal = mech.forwardK(chosen);
        UserActions.start();
        onEdt(() -> MainFrame.addObject("taught RR", mech));
        select(MainFrame.mechanismObjectList, "taught RR");
        final SerialMechAnimatorPanel teach = (SerialMechAnimatorPanel) MainFrame.theTeachPanel.animatorPanel;
        final ToolFrameTeachPanel workpiece = MainFrame.theWorkPieceFrame;
        final ValueSlider[] fields = {workpiece.rotThSlider, workpiece.rotPhiSlider, workpiece.rotPsiSlider,
                workpiece.posXSlider, workpiece.posYSlider, workpiece.posZSlider};
        // Row 0 gives three angles in radians and then three positions, in the same order as the
        // fields.
        final double[] pose = SquareMatrix4d.get_YxZ_XYZ(goal)[0];
        onEdt(() -> {
            for (int i = 0; i < 6; i++) {
                // Locale.ROOT writes a decimal point whatever the default locale is. The angle
                // fields take degrees.
                fields[i].valueField.setText(String.format(Locale.ROOT, "%.6f", i < 3 ? Math.toDegrees(pose[i]) : pose[i]));
                // postActionEvent acts like pressing Enter, so each field commits its value before
                // the next one.
                fields[i].valueField.postActionEvent();
            }
            teach.approachToolFrame.doClick();
        });
        // The tolerance 1e-5 allows for the six decimals the fields were given.
        assertTrue(mech.getEndOfEffector().toString(), mech.getEndOfEffector().epsilonEquals(goal, 1e-5));
        // The chain animators' text fields are taken in component order, and the first ones are
        // read as the joint fields.
        Object[] jointFields = all(teach.chainAnimators).stream().filter(c -> c instanceof JTextField).toArray();
        for (int i = 0; i < chosen.length; i++)
            assertEquals(Math.toDegrees(chosen[i]),
                    NumberFormat.getNumberInstance().parse(((JTextField) jointFields[i]).getText()).doubleValue(), 1e-3);
    }

    /**
     * Depth-first, with each container listed before its children.
     */
    static ArrayList<Component> all(Component c) {
        ArrayList<Component> all = new ArrayList<Component>();
        UserActions.collect(c, all);
        return all;
    }

    @Test
    public void everyMoveOfAParallelMechanismsJointIsSolvedAfterItsPanelIsUpdated() throws Exception {
        final ParallelMechanism loop = ParallelMechanism.getDefaultParaMechRRTS();
        UserActions.start();
        onEdt(() -> MainFrame.addObject("RR-TS loop", loop));
        // Takes the first slider found anywhere in the teach panel.
        final JSlider slider = (JSlider) all(MainFrame.theTeachPanel).stream().filter(c -> c instanceof JSlider).findFirst().get();
        final double[] before = loop.getJointValuesAChain(0);
        onEdt(() -> {
            MainFrame.updateObjectInfoPanel();
            // A move of 5 slider units is expected to turn the first joint by 5 degrees.
            slider.setValue(slider.getValue() + 5);
        });
        // The tolerance is one degree, and the loop must still close to within 1e-6.
        assertEquals(before[0] + Math.toRadians(5), loop.getAJointValueAChain(0, 0), Math.toRadians(1));
        assertTrue(loop.isClosed(1e-6));
    }

    @Test
    public void steppingAnAnimationSetsTheMechanismOnTheFramesOfItsTrajectory() throws Exception {
        String mechName = newSerialMechanism("RR");
        SerialMechanism mech = (SerialMechanism) objectOf(MainFrame.mechanismObjectList, mechName);
        // All three frames come from the same chain's forward kinematics, so every frame can be
        // reached.
        final Matrix4d[] frames = {mech.forwardK(new double[] {0.1, 0.2}), mech.forwardK(new double[] {0.3, 0.1}),
                mech.forwardK(new double[] {0.5, 0.3})};
        onEdt(() -> MainFrame.addObject("reachable", new Trajectory(frames, Color.red, null, 6)));
        // Answers for the two dialogs that Animation... opens are queued in order: the mechanism
        // first, then the trajectory.
        answer(mechName, "OK");
        answer("reachable", "OK");
        menu("Animation...");
        AnimationMechanism animation = (AnimationMechanism) objectOf(MainFrame.animationObjectList, selectedName());
        final AbstractButton step = (AbstractButton) all(MainFrame.theAnimationToolBar).stream()
                .filter(c -> c instanceof AbstractButton && "Step Forward".equals(((AbstractButton) c).getToolTipText()))
                .findFirst().get();
        // The expected frame wraps around: with 3 frames, stepping from frame 2 gives 0.
        int frame = (MainFrame.theAnimationToolBar.currentFrame + 1) % frames.length;
        onEdt(step::doClick);
        assertEquals(frame, MainFrame.theAnimationToolBar.currentFrame);
        SerialMechanism moved = (SerialMechanism) MainFrame.theAnimationToolBar.thisMechanism;
        // Exact equality: stepping sets the joint values stored for that frame.
        assertArrayEquals((double[]) animation.jointVarFrames.get(frame), moved.getAllJointValues(), 0);
        assertTrue(moved.getEndOfEffector().toString(), moved.getEndOfEffector().epsilonEquals(frames[frame], 1e-6));
    }

    @Test
    public void jointValuesTypedInTheAnimationsTableAreKeptWhenAnotherFrameIsShown() throws Exception {
        // A raw list is used because the panel takes one.
        final ArrayList frames = new ArrayList();
        frames.add(new double[] {0.1, 0.2});
        frames.add(new double[] {0.3, 0.4});
        // The flags make the first column convert from degrees (90 becomes π/2) and keep the
        // second as typed (1500.5), as the check below shows.
        final JointVarFramesPanel panel = new JointVarFramesPanel(null, frames, new boolean[] {true, false});
        onEdt(() -> {
            JTable table = (JTable) all(panel).stream().filter(c -> c instanceof JTable).findFirst().get();
            table.setValueAt("90", 0, 0);
            table.setValueAt("1500.5", 0, 1);
            // Switching to frame 1 and back must store the typed values and then show them again.
            panel.framesIndexBox.setSelectedIndex(1);
            panel.framesIndexBox.setSelectedIndex(0);
        });
        assertArrayEquals(new double[] {Math.PI / 2, 1500.5}, (double[]) frames.get(0), 1e-12);
        JTable shown = (JTable) all(panel).stream().filter(c -> c instanceof JTable).findFirst().get();
        // The value is shown again as the same text that was typed.
        assertEquals("1500.5", shown.getValueAt(0, 1));
    }

    @Test
    public void cancelInTheMaterialChooserKeepsTheMaterialItWasGiven() throws Exception {
        final MaterialProperty orange = ColorMaterial.getColorMaterialFromLibrary("Orange");
        final MaterialPropertyChooser chooser = new MaterialPropertyChooser(null, orange);
        onEdt(() -> {
            // Picks the material option, then cancels; the chooser must return the very object it
            // was given.
            chooser.matRB.doClick();
            chooser.cancelButton.doClick();
        });
        assertSame(orange, chooser.getSelectedMat());
    }
}
