/*
 * Static Swing input helpers. Two dialogs keep asking until the answer parses as a number, and two
 * readers parse a text field into a one-element array and report success. A list chooser returns
 * the index of the chosen entry, and further helpers set table click counts, fix component sizes
 * and run a filtered file chooser. Parse failures are shown in an error dialog rather than thrown
 * to the caller.
 */
package synthetica.GUIModules;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class PredefinedGUIComponent {

    /** Creates a new instance of PredefinedGUIComponent */
    public PredefinedGUIComponent() {
    }

    /**
     * Loops until the answer parses as an int. A null answer, from Cancel or from closing the
     * dialog, opens the dialog again, so the method returns only with a parsed value. Example:
     * "12" returns 12, while "1.5" shows an error and asks again.
     */
    public static int inputIntegerValue(String message) {

        int num = 0;

        while (true) {

            String value = JOptionPane.showInputDialog(message);

            try {
                if (value == null) {
                    continue;

                }
                num = Integer.valueOf(value).intValue();
                break;
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(null, "\"" + value + "\" is not a valid interger value!", "Error",
                        JOptionPane.ERROR_MESSAGE);
            }

        }

        return (int) num;

    }

    /**
     * Same loop as inputIntegerValue, but for doubles; Double.valueOf also accepts forms such as
     * "1e3", which gives 1000.0.
     */
    public static double inputDoubleValue(String message) {

        double num = 0;

        while (true) {

            String value = JOptionPane.showInputDialog(message);

            try {
                if (value == null) {
                    continue;

                }
                num = Double.valueOf(value).doubleValue();
                break;
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(null, "\"" + value + "\" is not a valid double value!", "Error",
                        JOptionPane.ERROR_MESSAGE);
            }

        }

        return num;

    }


    /** Reads a double from textField into value[0]; value must have at least one element */
    public static boolean getDoubleValue(JTextField textField, double[] value) {

        String text = textField.getText();

        try {
            // Empty text throws NumberFormatException, so false is returned, and so does NaN,
            // which parses but is no number. On failure value[0] keeps its previous content.
            double parsed = Double.valueOf(text).doubleValue();
            if (Double.isNaN(parsed)) throw new NumberFormatException(text);
            value[0] = parsed;
            return true;
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(null, text + " is not a valid double number", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }



    }

    /** Reads an integer from textField into value[0]; value must have at least one element */
    public static boolean getIntergerValue(JTextField textField, int[] value) {

        // On a parse failure, including empty text, value[0] keeps what it held and false is
        // returned.
        boolean ret = true;
        String text = textField.getText();

        try {
            value[0] = Integer.valueOf(text).intValue();
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(null, text +
                    " is not a valid integer number", "Error",
                    JOptionPane.ERROR_MESSAGE);
            ret = false;
        }

        return ret;

    }

    /**
     * Offers the strings "0" to numOfChoice-1, so the returned index equals the chosen number.
     * numOfChoice must be at least 1, because the other overload reads list[0].
     */
    public static int selectOneFromList(int numOfChoice) {
        String[] choices = new String[numOfChoice];
        for (int i = 0; i < choices.length; i++) {
            choices[i] = String.valueOf(i);
        }

        return selectOneFromList(choices);

    }

    /**
     * Returns the index of the chosen entry, or -1 on cancel. list must not be empty, since
     * list[0] is the preselected choice.
     */
    public static int selectOneFromList(String[] list) {

        int returnValue = 0;

        Object selectedValue = JOptionPane.showInputDialog(null, "Choose one", "Choose one", JOptionPane.INFORMATION_MESSAGE, null, list, list[0]);
        if (selectedValue != null) {
            for (int i = 0; i < list.length; i++) {
                // The dialog hands back the array element itself, so identity comparison finds its
                // index.
                if (selectedValue == list[i]) {
                    returnValue = i;
                    break;
                }
            }
        } else {
            returnValue = -1;
        }

        return returnValue;

    }

    /**
     * Walks every model row and column and sets count on each cell editor that is a
     * DefaultCellEditor; for example, a count of 1 starts editing on a single click. Editors of
     * other types are left as they are.
     */
    public static void setClickCountToEdit(JTable table, int count) {

        TableModel tableModel = table.getModel();
        for (int i = 0; i < tableModel.getRowCount(); i++) {

            for (int j = 0; j < tableModel.getColumnCount(); j++) {

                TableCellEditor editor = table.getCellEditor(i, j);

                if (editor instanceof DefaultCellEditor)
                {
                    ((DefaultCellEditor) editor).setClickCountToStart(count);
                }
            }
        }

    }

    /**
     * Giving the same size as preferred, maximum and minimum keeps size-respecting layouts such as
     * BoxLayout from stretching or shrinking the component.
     */
    public static void fixComponentSize(JComponent component, Dimension dim) {
        component.setPreferredSize(dim);
        component.setMaximumSize(dim);
        component.setMinimumSize(dim);
    }


    /**
     * fileType 0 filters on "syn" files and 1 on "class" files, while other values add no
     * extension to the filter. Returns the chosen file as an absolute path on approval, or null on
     * cancel or error.
     */
    public static File fileChooser(boolean open, String currentDir, Component parent, int fileType)
    {
        JFileChooser chooser  = new JFileChooser();

        // currentDir must not be null, because the File constructor throws NullPointerException
        // for a null path.
        chooser.setCurrentDirectory(new File(currentDir));

        ExtensionFileFilter filter = new ExtensionFileFilter();

        if (fileType ==0)
        {

            filter.addExtension("syn");
            filter.setDescription("Synthetica Data Files");
        }
        else if (fileType == 1)
        {

            filter.addExtension("class");

            filter.setDescription("Java Class Files");

        }

        chooser.setFileFilter(filter);


        int result;
        if (open)
        {
            chooser.setDialogTitle("Open");

            result = chooser.showOpenDialog(parent);

        }
        else
        {
            chooser.setDialogTitle("Save");

            result = chooser.showSaveDialog(parent);

        }


        if (result == JFileChooser.APPROVE_OPTION)
        {
            return chooser.getSelectedFile().getAbsoluteFile();

        }
        else
        {
            return null;
        }

    }
}
