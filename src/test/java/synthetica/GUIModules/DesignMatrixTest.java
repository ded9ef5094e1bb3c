/*
 * Tests the design matrix, whose table has a row per position count and a column per topology,
 * each cell naming a synthesis class, and its extension file filter. clickCell finds a cell from
 * the panel's lists, sends it a synthetic mouse click and returns the cell's value; the tests then
 * check which class the click selected. The add and remove tests change the static ClassInfo
 * registry, so the remove test puts the TS class back in a finally block.
 */
package synthetica.GUIModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JTable;

import org.junit.Test;

import synthetica.UserActions;

public class DesignMatrixTest {

    /** Clicks the cell of the design table for the number of positions and the topology. */
    static Object clickCell(DesignMatrix dm, String positions, String topology) {
        JTable table = dm.aDesignTablePanel.table;
        // The row is the position count's index in numPositionsAvailable.
        int row = dm.numPositionsAvailable.indexOf(positions);
        // Column 0 holds no topology, so topology k sits in column k + 1; for example the first
        // topology is in column 1.
        int column = dm.toplogyNamesAvailable.indexOf(topology) + 1;
        Rectangle cell = table.getCellRect(row, column, false);
        // One click with no modifiers lands 2 pixels inside the cell's top-left corner.
        // dispatchEvent delivers it at once on the calling thread.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                cell.x + 2, cell.y + 2, 1, false));
        // The value is read after the click has been handled.
        return table.getValueAt(row, column);
    }

    @Test
    public void designMatrixShowsEachSynthesisClassInItsCellAndAClickSelectsIt() {
        DesignMatrix dm = new DesignMatrix(null);
        assertEquals("client.Serial_RR_3Pos_0Con", clickCell(dm, "3", "RR"));
        assertEquals(client.Serial_RR_3Pos_0Con.class, dm.selectedClass);
        assertEquals("client.Serial_RPC_5Pos_0Con", clickCell(dm, "5", "RPC"));
        assertEquals(client.Serial_RPC_5Pos_0Con.class, dm.selectedClass);
        assertEquals("client.Serial_RPS_8Pos_3Con", clickCell(dm, "8", "RPS"));
        assertEquals(client.Serial_RPS_8Pos_3Con.class, dm.selectedClass);
    }

    @Test
    public void aClassAddedByNameGetsItsCell() {
        // The TS class is dropped from the registry first, so a newly built matrix has no TS
        // column whatever ran before.
        ClassInfo.linkageClasses.remove("client.Serial_TS_3Pos_4Con");
        DesignMatrix dm = new DesignMatrix(null);
        assertFalse(dm.toplogyNamesAvailable.contains("TS"));
        dm.classNameField.setText("client.Serial_TS_3Pos_4Con");
        // Queues an OK for the message dialog that adding the class shows.
        UserActions.answer(null, "OK"); // loaded
        dm.addClassButton.doClick();
        assertEquals("client.Serial_TS_3Pos_4Con", clickCell(dm, "3", "TS"));
        assertEquals(client.Serial_TS_3Pos_4Con.class, dm.selectedClass);
    }

    @Test
    public void removeClassTakesThePickedClassOffTheMatrixAndTheRegistry() {
        DesignMatrix dm = new DesignMatrix(null);
        // The click needs a TS column, so the registry must hold the TS class when this matrix is
        // built.
        clickCell(dm, "3", "TS");
        dm.removeClassButton.doClick();
        try {
            assertFalse(dm.toplogyNamesAvailable.contains("TS"));
            assertNull(ClassInfo.getClassInfo("client.Serial_TS_3Pos_4Con"));
            assertNull(dm.selectedClass);
        } finally {
            // Restores the registry for later tests even if an assertion above fails.
            ClassInfo.addClassInfo(client.Serial_TS_3Pos_4Con.class);
        }
    }

    @Test
    public void extensionFileFilterAcceptsItsExtensionsAndDirectories() {
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension("syn");
        assertTrue(filter.accept(new File("a.syn")));
        // The upper-case name passes, so the extension is matched without regard to case.
        assertTrue(filter.accept(new File("A.SYN")));
        assertFalse(filter.accept(new File("a.txt")));
        // A bare name equal to the extension, with no dot, is refused.
        assertFalse(filter.accept(new File("syn")));
        // The temporary directory passes because directories are accepted.
        assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
    }
}
