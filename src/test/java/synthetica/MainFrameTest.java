/*
 * Tests the main window as a user would use it: the start-up tree, adding, renaming, deleting and
 * hiding objects, the teach panel after a deletion, saving and opening a project, and refusing a
 * file that holds an object of another kind. Menus are chosen through UserActions, and dialog
 * answers are queued beforehand with answer, in the order the dialogs appear. Tree nodes and the
 * RenderCanvas registry are checked together; the registry keys each object by its category and
 * name, such as "Mechanisms/my RR".
 */
package synthetica;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static synthetica.UserActions.answer;
import static synthetica.UserActions.menu;
import static synthetica.UserActions.newSerialMechanism;
import static synthetica.UserActions.objectOf;
import static synthetica.UserActions.onEdt;
import static synthetica.UserActions.select;
import static synthetica.UserActions.selectedName;
import static synthetica.UserActions.start;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import synthetica.mechanism.DesignTask;
import synthetica.mechanism.Gripper;
import synthetica.mechanism.SerialMechanism;
import synthetica.mechanism.Trajectory;

public class MainFrameTest {

    @Test
    public void theStartShowsTheObjectTreeAndAddedObjectsGoToTheirCategory() throws Exception {
        assertTrue(start().isVisible());
        String[] categories = {"Mechanisms", "Trajectories", "Design Tasks", "Synthesis Projects", "Animations"};
        // Exactly five categories, in this order.
        assertEquals(categories.length, MainFrame.rootNode.getChildCount());
        for (int i = 0; i < categories.length; i++)
            assertEquals(categories[i], MainFrame.rootNode.getChildAt(i).toString());
        // A design task named "Task" already exists right after start.
        assertTrue(objectOf(MainFrame.designTaskObjectList, "Task") instanceof DesignTask);

        final SerialMechanism rr = new SerialMechanism("RR");
        onEdt(() -> MainFrame.addObject("my RR", rr));
        DefaultMutableTreeNode node = MainFrame.getChild(MainFrame.mechanismObjectList, "my RR");
        assertNotNull(node);
        // The canvas finds the object under the node's complete name.
        assertSame(rr, RenderCanvas.getObject(MainFrame.getCompleteName(node)));
        assertSame(rr, MainFrame.getSerialMechanismObject("my RR"));
        // An added object becomes the selected node.
        assertEquals(node, MainFrame.objectTree.getSelectionPath().getLastPathComponent());
    }

    @Test
    public void aSerialMechanismNeedsAJoint() throws Exception {
        start();
        int count = MainFrame.mechanismObjectList.getChildCount();
        // A topology of letters that name no joint is given, and the mechanism count stays the
        // same.
        answer("xyz", "OK");
        menu("Serial Mechanism...");
        assertEquals(count, MainFrame.mechanismObjectList.getChildCount());
    }

    @Test
    public void renameDeleteAndShowHideKeepTheTreeAndTheViewInStep() throws Exception {
        String name = newSerialMechanism("RP");
        Object mech = objectOf(MainFrame.mechanismObjectList, name);
        answer("renamed RP", "OK");
        menu("Rename...");
        assertNull(MainFrame.getChild(MainFrame.mechanismObjectList, name));
        // The old key is gone from the canvas, and the object is found under the new key.
        assertFalse(RenderCanvas.hasObject("Mechanisms/" + name));
        assertSame(mech, RenderCanvas.getObject("Mechanisms/renamed RP"));

        String other = newSerialMechanism("R");
        answer("renamed RP", "OK");
        // The second answer dismisses the message that the name is taken; both mechanisms keep
        // their names.
        answer(null, "OK"); // the name is taken
        menu("Rename...");
        assertNotNull(MainFrame.getChild(MainFrame.mechanismObjectList, other));
        assertSame(mech, RenderCanvas.getObject("Mechanisms/renamed RP"));

        // The renamed mechanism is selected again, because creating "R" moved the selection.
        select(MainFrame.mechanismObjectList, "renamed RP");
        // Each Show/Hide toggles visibility: first off, then on again.
        menu("Show/Hide");
        assertFalse(RenderCanvas.isObjectOn("Mechanisms/renamed RP"));
        menu("Show/Hide");
        assertTrue(RenderCanvas.isObjectOn("Mechanisms/renamed RP"));

        // Confirms the deletion.
        answer(null, "Yes");
        menu("Delete");
        assertNull(MainFrame.getChild(MainFrame.mechanismObjectList, "renamed RP"));
        assertFalse(RenderCanvas.hasObject("Mechanisms/renamed RP"));
    }

    @Test
    public void deletingTheShownMechanismTakesItOffTheTeachPanel() throws Exception {
        newSerialMechanism("RR");
        // While a mechanism is shown, the teach panel's first component is not the workpiece
        // frame.
        assertNotSame(MainFrame.theWorkPieceFrame, MainFrame.theTeachPanel.getComponent(0));
        answer(null, "Yes");
        menu("Delete");
        assertSame(MainFrame.theWorkPieceFrame, MainFrame.theTeachPanel.getComponent(0));
    }

    @Test
    public void aSavedProjectOpensWithTheSameObjectsValuesAndVisibility() throws Exception {
        String mechName = newSerialMechanism("RPR");
        SerialMechanism mech = (SerialMechanism) objectOf(MainFrame.mechanismObjectList, mechName);
        mech.setAllJointValues(new double[] {0.3, 0.7, -0.2});
        menu("Design Task");
        String taskName = selectedName();
        DesignTask task = (DesignTask) objectOf(MainFrame.designTaskObjectList, taskName);
        task.setConstraintRef(4.5, "Param  2");
        menu("Trajectory");
        String trajName = selectedName();
        // Hides the new trajectory, which is selected; after opening, it must still be hidden.
        menu("Show/Hide");
        Trajectory traj = (Trajectory) objectOf(MainFrame.trajectoryObjectList, trajName);
        // Adds one key frame at the chain's end-effector frame.
        traj.appendAKeyFrame(new Gripper(mech.getEndOfEffector()));

        File file = File.createTempFile("project", ".syn");
        // The file chooser is answered with the path alone; the answer returns before it looks for
        // a button.
        answer(file.getPath(), null);
        menu("Save Project...");
        answer(file.getPath(), null);
        menu("Open Project...");

        SerialMechanism mech2 = (SerialMechanism) objectOf(MainFrame.mechanismObjectList, mechName);
        // Opening builds new objects with equal values.
        assertNotSame(mech, mech2);
        assertArrayEquals(mech.getAllJointValues(), mech2.getAllJointValues(), 0);
        assertTrue(mech.getEndOfEffector().equals(mech2.getEndOfEffector()));
        DesignTask task2 = (DesignTask) objectOf(MainFrame.designTaskObjectList, taskName);
        assertArrayEquals(task.getAllConstraintValues(), task2.getAllConstraintValues(), 0);
        assertArrayEquals(task.getAllPositionValues(), task2.getAllPositionValues());
        Trajectory traj2 = (Trajectory) objectOf(MainFrame.trajectoryObjectList, trajName);
        assertArrayEquals(traj.getAllFrames(), traj2.getAllFrames());
        assertTrue(RenderCanvas.isObjectOn("Mechanisms/" + mechName));
        assertFalse(RenderCanvas.isObjectOn("Trajectories/" + trajName));
        // After opening, the teach panel shows the workpiece frame again.
        assertSame(MainFrame.theWorkPieceFrame, MainFrame.theTeachPanel.getComponent(0));
        file.delete();
    }

    @Test
    public void aProjectFileHoldingAnObjectOfAnotherKindIsRefusedAndTheObjectsStay() throws Exception {
        String mechName = newSerialMechanism("RR");
        File file = File.createTempFile("other", ".syn");
        ArrayList entries = new ArrayList();
        // One entry shaped as a tree path, an object and a visibility flag, where the object is a
        // URI and not a mechanism.
        entries.add(new Object[] {new Object[] {"Objects", "Mechanisms", "link"}, new URI("http://localhost/"), Boolean.TRUE});
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        out.writeObject(entries);
        out.close();
        answer(file.getPath(), null);
        // Presses OK on the message shown for the refused file.
        answer(null, "OK");
        menu("Open Project...");
        // The mechanism made before opening is still in the tree.
        assertNotNull(MainFrame.getChild(MainFrame.mechanismObjectList, mechName));
        file.delete();
    }
}
