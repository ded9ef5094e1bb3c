package synthetica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import synthetica.mechanism.DesignTask;
import synthetica.mechanism.SerialMechanism;

public class MainFrameTest {

    @Test
    public void theStartShowsTheObjectTreeAndAddedObjectsGoToTheirCategory() throws Exception {
        Main.main(new String[0]);
        assertTrue(Main.theMainFrame.isVisible());
        String[] categories = {"Mechanisms", "Trajectories", "Design Tasks", "Synthesis Projects", "Animations"};
        assertEquals(categories.length, MainFrame.rootNode.getChildCount());
        for (int i = 0; i < categories.length; i++)
            assertEquals(categories[i], MainFrame.rootNode.getChildAt(i).toString());
        DefaultMutableTreeNode task = MainFrame.getChild(MainFrame.designTaskObjectList, "Task");
        assertTrue(RenderCanvas.getObject(MainFrame.getCompleteName(task)) instanceof DesignTask);

        final SerialMechanism rr = new SerialMechanism("RR");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                MainFrame.addObject("my RR", rr);
            }
        });
        DefaultMutableTreeNode node = MainFrame.getChild(MainFrame.mechanismObjectList, "my RR");
        assertNotNull(node);
        assertSame(rr, RenderCanvas.getObject(MainFrame.getCompleteName(node)));
        assertSame(rr, MainFrame.getSerialMechanismObject("my RR"));
        assertEquals(node, MainFrame.objectTree.getSelectionPath().getLastPathComponent());
        Main.theMainFrame.dispose();
    }
}
