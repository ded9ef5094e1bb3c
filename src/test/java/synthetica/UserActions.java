package synthetica;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** The program, started once for the tests, used through its menus, tree and dialogs as a user would. */
public class UserActions {

    static final ExecutorService answers = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    static final Set<Window> answered = new HashSet<Window>();

    /** The main window, started by Main once. */
    public static MainFrame start() {
        if (Main.theMainFrame == null) Main.main(new String[0]);
        return Main.theMainFrame;
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Chooses the menu item; the dialogs it opens are answered as given to answer before. */
    public static void menu(String text) throws Exception {
        final AbstractButton item = (AbstractButton) find(start().getJMenuBar(), text);
        onEdt(item::doClick);
    }

    static Object find(MenuElement element, String text) {
        if (element instanceof JMenuItem && text.equals(((JMenuItem) element).getText())) return element;
        for (MenuElement child : element.getSubElements()) {
            Object found = find(child, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Object > New > Serial Mechanism... with the topology; the name of the new mechanism. */
    public static String newSerialMechanism(String topology) throws Exception {
        start();
        answer(topology, "OK");
        menu("Serial Mechanism...");
        return selectedName();
    }

    /** Selects the object's node in the tree and returns the panel the program shows for it. */
    public static Component select(DefaultMutableTreeNode category, String name) throws Exception {
        final DefaultMutableTreeNode node = MainFrame.getChild(category, name);
        onEdt(() -> MainFrame.objectTree.setSelectionPath(new TreePath(node.getPath())));
        return MainFrame.objectInfoPanel.getViewport().getView();
    }

    /** The name of the selected node, such as that of a new object. */
    public static String selectedName() {
        return MainFrame.getSelectedNode().toString();
    }

    public static Object objectOf(DefaultMutableTreeNode category, String name) {
        return RenderCanvas.getObject(MainFrame.getCompleteName(MainFrame.getChild(category, name)));
    }

    /**
     * Answers the next dialog that shows: picks the file in its file chooser, or chooses or types the
     * text, when given, then presses the button. Answers given in turn go to dialogs in turn.
     */
    public static void answer(final String text, final String button) {
        answers.submit(() -> {
            for (int tries = 0; tries < 400; tries++) {
                for (final Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && answered.add(w)) {
                        SwingUtilities.invokeLater(() -> press(w, text, button));
                        return;
                    }
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
    }

    static void press(Window dialog, String text, String button) {
        ArrayList<Component> all = new ArrayList<Component>();
        collect(dialog, all);
        for (Component c : all)
            if (c instanceof JFileChooser) {
                ((JFileChooser) c).setSelectedFile(new File(text));
                ((JFileChooser) c).approveSelection();
                return;
            }
        for (Component c : all)
            if (text != null && c instanceof JComboBox) {
                ((JComboBox) c).setSelectedItem(text);
                text = null;
            } else if (text != null && c instanceof JTextField) {
                ((JTextField) c).setText(text);
                text = null;
            }
        for (Component c : all)
            if (c instanceof AbstractButton && button.equals(((AbstractButton) c).getText())) {
                ((AbstractButton) c).doClick();
                return;
            }
    }

    public static void collect(Component c, ArrayList<Component> all) {
        all.add(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) collect(child, all);
    }
}
