package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The grid of a design matrix: one row per number of positions, one column per topology, each
 * cell listing the synthesis classes for them. Row 0 holds the topology names and column 0 the
 * numbers of positions. A click on a cell hands its classes to the design matrix.
 */
public class DesignTablePanel extends JPanel {

    /** The classes of the chosen cell. */
    public Vector currentVector = null;
    DesignMatrix dm;
    JTable table;

    public DesignTablePanel(DesignMatrix designMatrix) {
        dm = designMatrix;
        table = new JTable(new AbstractTableModel() {
            public int getRowCount() {
                return dm.numPositionsAvailable.size();
            }

            public int getColumnCount() {
                return dm.toplogyNamesAvailable.size() + 1;
            }

            public String getColumnName(int column) {
                return column == 0 ? "" : dm.toplogyNamesAvailable.get(column - 1).toString();
            }

            public Object getValueAt(int row, int column) {
                if (column == 0) return dm.numPositionsAvailable.get(row);
                if (row == 0) return dm.toplogyNamesAvailable.get(column - 1);
                Vector classes = getClasses(row, column);
                String text = "";
                for (int i = 0; i < classes.size(); i++)
                    text += (i == 0 ? "" : ", ") + ((Class) classes.get(i)).getName();
                return text;
            }
        });
        table.setTableHeader(null);
        table.setCellSelectionEnabled(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setPreferredScrollableViewportSize(new Dimension(450, table.getRowHeight() * table.getRowCount()));

        // the first cell that holds classes is chosen at the start
        for (int row = 1; row < table.getRowCount() && currentVector == null; row++)
            for (int column = 1; column < table.getColumnCount() && currentVector == null; column++)
                if (getClasses(row, column).size() > 0) {
                    currentVector = getClasses(row, column);
                    table.changeSelection(row, column, false, false);
                }

        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                int column = table.columnAtPoint(e.getPoint());
                if (row > 0 && column > 0) {
                    currentVector = getClasses(row, column);
                    dm.setClass(currentVector);
                }
            }
        });

        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    Vector getClasses(int row, int column) {
        return (Vector) ((Vector) dm.classAvailable.get(row)).get(column - 1);
    }
}
