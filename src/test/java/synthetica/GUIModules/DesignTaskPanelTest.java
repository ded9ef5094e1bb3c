/*
 * Tests the panel that edits a design task. newTaskPanel creates a task through the menu, keeps
 * the task in a field and returns the panel shown for it. Each test then clicks the panel's
 * buttons on the event thread and checks the task object. The tests cover reuse of freed position
 * and constraint names, Update reading back the workpiece fields, copy and paste of a frame, and
 * reopening a task with no positions.
 */
package synthetica.GUIModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static synthetica.UserActions.menu;
import static synthetica.UserActions.objectOf;
import static synthetica.UserActions.onEdt;
import static synthetica.UserActions.select;
import static synthetica.UserActions.selectedName;
import static synthetica.UserActions.start;

import javax.vecmath.Matrix4d;

import org.junit.Test;

import synthetica.MainFrame;
import synthetica.mechanism.DesignTask;

public class DesignTaskPanelTest {

    /**
     * Set by newTaskPanel and read by the test body after the edits.
     */
    DesignTask task;

    /** Object > New > Design Task, the new task's panel. */
    DesignTaskPanel newTaskPanel() throws Exception {
        start();
        menu("Design Task");
        // A newly created object is the selected node, so this is the new task's name.
        String name = selectedName();
        task = (DesignTask) objectOf(MainFrame.designTaskObjectList, name);
        return (DesignTaskPanel) select(MainFrame.designTaskObjectList, name);
    }

    @Test
    public void aPositionOrConstraintAddedAfterARemovalTakesTheFreeNumber() throws Exception {
        final DesignTaskPanel panel = newTaskPanel();
        // invokeAndWait runs the clicks on the event thread and returns only after they finish, so
        // the asserts below see their effect.
        onEdt(() -> {
            panel.designPositionsNames.setSelectedItem("Pos 2");
            panel.removePosButton.doClick();
            panel.addPosButton.doClick();
        });
        // Three positions minus Pos 2, plus one added, gives three; the new position takes the
        // freed name "Pos 2" and not "Pos 4".
        assertEquals(3, task.getNumberPositions());
        assertTrue(task.m_arrayPositions.containsKey("Pos 2"));
        onEdt(() -> {
            panel.designConstraintsNames.setSelectedItem("Param  1");
            panel.removeConButton.doClick();
            panel.addConButton.doClick();
        });
        // The same remove-then-add on constraints gives back four, with the freed "Param  1",
        // whose double space stays as it is.
        assertEquals(4, task.getNumberConstraints());
        assertTrue(task.m_arrayConstraints.containsKey("Param  1"));
    }

    @Test
    public void updateTakesTheWorkpieceFieldsWithoutRounding() throws Exception {
        final DesignTaskPanel panel = newTaskPanel();
        // A copy is taken so that later writes to the task's matrix cannot change the reference.
        final Matrix4d before = new Matrix4d(task.getPositionValue("Pos 3"));
        // showing the position writes it into the workpiece fields, Update reads them back
        onEdt(() -> {
            panel.designPositionsNames.setSelectedItem("Pos 3");
            panel.currentDesignPosition.updateButton.doClick();
        });
        // The 1e-6 tolerance allows floating-point noise but not rounding to the few digits the
        // fields display.
        assertTrue(task.getPositionValue("Pos 3").toString(), task.getPositionValue("Pos 3").epsilonEquals(before, 1e-6));
    }

    @Test
    public void pasteGivesTheFrameAsItWasCopied() throws Exception {
        final DesignTaskPanel panel = newTaskPanel();
        final Matrix4d first = new Matrix4d(task.getPositionValue("Pos 1"));
        onEdt(() -> {
            panel.designPositionsNames.setSelectedItem("Pos 1");
            // Copy, then set translation x to 9 and save into Pos 1, then paste into Pos 2. The
            // paste must give the frame as it was copied, not the edited one.
            panel.currentDesignPosition.copyButton.doClick();
            panel.currentDesignPosition.translationPanel.table.setValueAt("9", 0, 0);
            panel.currentDesignPosition.saveButton.doClick();
            panel.designPositionsNames.setSelectedItem("Pos 2");
            panel.currentDesignPosition.pasteButton.doClick();
        });
        // Cell (0, 0) of the translation table is x, so Pos 1 now has m03 equal to 9.
        assertEquals(9, task.getPositionValue("Pos 1").m03, 0);
        assertEquals(first, task.getPositionValue("Pos 2"));
    }

    @Test
    public void aTaskWithoutPositionsOpensWithTheEditorHidden() throws Exception {
        final DesignTaskPanel panel = newTaskPanel();
        String name = selectedName();
        onEdt(() -> {
            // Three removals empty a new task, which starts with three positions.
            for (int i = 0; i < 3; i++) panel.removePosButton.doClick();
        });
        assertEquals(0, task.getNumberPositions());
        // Creating another task moves the selection away, so selecting the emptied task again
        // rebuilds its panel.
        menu("Design Task");
        DesignTaskPanel reopened = (DesignTaskPanel) select(MainFrame.designTaskObjectList, name);
        // The label text keeps its trailing space.
        assertEquals("Total: 0 ", reopened.labelNumOfPositions.getText());
        assertFalse(reopened.currentDesignPosition.isVisible());
    }
}
