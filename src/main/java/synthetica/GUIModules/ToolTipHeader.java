package synthetica.GUIModules;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * A table header that shows a tool tip of its own for each column.
 */
public class ToolTipHeader extends JTableHeader {

    String[] toolTips;

    public ToolTipHeader(TableColumnModel model, String[] toolTips) {
        super(model);
        this.toolTips = toolTips;
        setToolTipText("");
    }

    public String getToolTipText(MouseEvent e) {
        int column = columnAtPoint(e.getPoint());
        if (column < 0) return null;
        int modelColumn = getColumnModel().getColumn(column).getModelIndex();
        return modelColumn < toolTips.length ? toolTips[modelColumn] : null;
    }
}
