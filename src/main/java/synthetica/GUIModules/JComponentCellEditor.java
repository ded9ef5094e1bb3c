package synthetica.GUIModules;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a table cell whose value is a JComponent by handing it the clicks, so that a JButton
 * in the cell fires its action; the value itself does not change.
 */
public class JComponentCellEditor extends AbstractCellEditor implements TableCellEditor {

    private JComponent component;

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        component = (JComponent) value;
        return component;
    }

    public Object getCellEditorValue() {
        return component;
    }
}
