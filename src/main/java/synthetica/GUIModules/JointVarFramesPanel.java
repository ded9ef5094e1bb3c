package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import synthetica.kinemath.MathFunctions;

/**
 * Purpose: Panel to edit joint values <br>
 * Dependencies: MathFunctions, RowHeaderRenderer <br>
 *
 */
class JointVarFramesPanel extends JPanel implements ActionListener {
    // All the frames for the joint variables
    ArrayList jointVarsFrames;

    // Selector of the frame whose joint variables are displayed
    JComboBox framesIndexBox = new JComboBox();

    // the data panel that will display the joint values
    JointVarAChainPanel dataPanel = null;

    // Whether the joint values are in degrees or radians
    Object degreeRadFlag;

    // Owner of the dialog
    Window owner;

    /**
     * One formatter is shared by every instance, so its settings apply to all panels.
     */
    static NumberFormat numFormatter = NumberFormat.getNumberInstance(Locale.ROOT);

    static {
        // Values are shown with at most four decimals, so a value like 1.234567 is displayed as
        // 1.2346; an edited cell is read back with Double.valueOf.
        numFormatter.setMaximumFractionDigits(4);
        numFormatter.setGroupingUsed(false);
    }

    /**
     * Constructor method of the panel to edit joint variable frames
     */
    public JointVarFramesPanel(Window owner) {
        // This constructor leaves the frames null, so setGUI adds no data panel until setFrames is
        // called.
        this.owner = owner;
        setLayout(new BorderLayout());

        JPanel northPanel = new JPanel();
        northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        northPanel.add(framesIndexBox);
        add(northPanel,BorderLayout.NORTH);
        framesIndexBox.addActionListener(this);
    }

    /**
     * Constructor method of the panel to edit joint variable frames
     */
    public JointVarFramesPanel(Window owner, ArrayList newFrames, Object flag) {
        this.owner = owner;
        setLayout(new BorderLayout());

        JPanel northPanel = new JPanel();
        northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        northPanel.add(framesIndexBox);
        add(northPanel,BorderLayout.NORTH);       

        // The selector must already be in the north panel before this call, because setGUI fills
        // it with one entry per frame.
        setFrames(newFrames,flag);

        // The listener is added only after the first fill, so building the list does not fire a
        // frame change.
        framesIndexBox.addActionListener(this);
    }

    /**
     * Set the frames to be drawn and edited
     */
    public void setFrames(ArrayList newFrames, Object flag) {
        degreeRadFlag = flag;
        jointVarsFrames = newFrames;
        setGUI();
    }

    /**
     * Set the data in the table as editable or not
     */
    public void setEditable(boolean flag) {
        if (dataPanel != null) dataPanel.setEditable(flag);
    }

    /**
     * Initialize the visual components of the Panel
     */
    public void setGUI() {      
        // With null or empty frames the current data panel and selector are left as they are.
        if (jointVarsFrames!=null && jointVarsFrames.size()>0) {
            if (dataPanel == null) {
                // The first frame is always shown after new frames are set, matching the first
                // selector entry.
                dataPanel = new JointVarAChainPanel(jointVarsFrames.get(0));
                add(dataPanel, BorderLayout.CENTER);
            }
            else {
                dataPanel.jointValues = jointVarsFrames.get(0);
                dataPanel.setGUI();
            }
            // fill the frame selector with one entry per frame
            framesIndexBox.removeActionListener(this);
            framesIndexBox.removeAllItems();
            for (int i=0; i<jointVarsFrames.size(); i++) {
                framesIndexBox.addItem("Frame "+i);
            }
            framesIndexBox.addActionListener(this);
        }
        invalidate();
    }


    /**
     * Method that will deal with all the user actions on the components
     */
    public void actionPerformed(ActionEvent evt) {

        Object source = evt.getSource();

        if (source==framesIndexBox) {
            int index = framesIndexBox.getSelectedIndex();
            // An index of -1 means nothing is selected, and then the data panel is hidden rather
            // than emptied.
            if (index>=0) {
                // Uses the frame list that was current when the selector was filled, so both must
                // be kept in step through setFrames.
                dataPanel.jointValues = jointVarsFrames.get(index);
                dataPanel.setGUI();
            }
            else {
                dataPanel.setVisible(false);
            }
        }

    }

    // **********************************************
    // Inner class to edit joint variables         *
    // **********************************************  
    private  class JointVarAChainPanel extends JPanel implements TableModelListener {
        // The data table for editing
        JTable table;

        // The array of joint variables we are editing
        Object jointValues;

        // Whether the table accepts edits, kept across table rebuilds
        boolean editable = true;

        // Constructor editor table for data 
        JointVarAChainPanel(Object values) {
            jointValues = values;
            setGUI();
        }

        // number of rows and columns in the data array
        int getNumRows() {
            // A one-dimensional array is shown as a single chain; any other type gives an empty
            // table.
            if (jointValues instanceof double[]) return 1;
            else if (jointValues instanceof double[][]) return ((double[][])jointValues).length;
            else return 0;
        }

        // Set the data in the table as editable or not
        public void setEditable(boolean flag) {
            editable = flag;
            if (table!=null) table.setEnabled(flag);


        }

        /**
         * The column count is the longest row, so shorter rows of a jagged array get padded cells.
         */
        int getNumCols() {

            if (jointValues instanceof double[]) return ((double[])jointValues).length;
            else if (jointValues instanceof double[][]) {
                double data[][] = (double[][])jointValues;
                int numRows = data.length, numCols=0;
                for (int i=0; i<numRows; i++) {
                    if (data[i].length>numCols) numCols=data[i].length;
                }
                return numCols;
            }
            else return 0;
        }

        // number of columns of data specified for each row
        int getNumColsData(int row) {

            if (jointValues instanceof double[]) return ((double[])jointValues).length;
            else if (jointValues instanceof double[][]) {
                double data[][] = (double[][])jointValues;
                // Rows past the end of the data have no editable columns.
                if (row<data.length) return data[row].length;
                else return 0;
            }
            else return 0;
        }

        // Initialize the visual components of the Panel
        void setGUI() {
            // The panel is rebuilt from scratch on every call, so it can be reused when
            // jointValues changes.
            removeAll();
            Vector tableRowHeaders = new Vector(), rowData = new Vector(), columnNames = new Vector();
            final int cellsize = 50;


            int i, j;

            // create the data for the column names 
            for (i=0; i<getNumCols(); i++) {
                columnNames.add("Var "+i);
            }

            // create the data for the row headers 
            for (i=0; i<getNumRows(); i++) {
                tableRowHeaders.add("Chain "+i);
            }

            if (jointValues instanceof double[]) {
                Vector aRow = new Vector();
                double data[] = (double[])jointValues;
                for (i=0; i<data.length; i++) {
                    double value = data[i];
                    // The flag must have the same shape as jointValues: a boolean[] here and a
                    // boolean[][] below, each entry saying whether that value is converted to
                    // degrees for display.
                    if (((boolean[])degreeRadFlag)[i]) value = MathFunctions.toDegrees(value);
                    aRow.add(numFormatter.format(value));
                }
                rowData.add(aRow);
            }
            else if (jointValues instanceof double[][]) {
                double data[][] = (double[][])jointValues;
                int numCol = getNumCols();
                for (i=0; i<data.length; i++) {
                    Vector aRow = new Vector();
                    for (j=0; j<numCol; j++) {
                        if (j<data[i].length) {
                            double value = data[i][j];
                            if (((boolean[][])degreeRadFlag)[i][j]) value = MathFunctions.toDegrees(value);
                            aRow.add(numFormatter.format(value));
                        }
                        else {
                            // Empty strings pad short rows up to the widest row; these cells are
                            // the ones made read-only below.
                            aRow.add("");
                        }

                    }
                    rowData.add(aRow);
                }
            }

            //   The model does not allow editing the padding cells beyond the data of a row
            DefaultTableModel dm = new DefaultTableModel(rowData, columnNames) {
                public boolean isCellEditable(int row, int column) {
                    // Editable only inside the real data of the row; for a row of 2 values in a
                    // 4-column table, columns 2 and 3 are locked.
                    if (column>=getNumColsData(row)) return false;
                    else return true;
                }
            };

            // Create the JTable with cells that allow only one click to start editing
            table = new JTable(dm) {
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
                {
                    Component c = super.prepareRenderer(renderer, row, column);         
                    // Shade the background of the cells that are not editable
                    if (isCellEditable(row, column)) {
                        c.setBackground(Color.white);
                        ((JComponent)c).setOpaque(true);
                    }
                    else {
                        c.setBackground( Color.lightGray );
                        ((JComponent)c).setOpaque(true);
                    }
                    return c;
                }
            };
            PredefinedGUIComponent.setClickCountToEdit(table, 1);
            table.setEnabled(editable);

            dm.addTableModelListener(this);

            JScrollPane scrollPane = new JScrollPane(table);

            // Use a another JList as the Row header for the table that has the correct row height
            // and a renderer to make it look good.
            JList rowHeader = new JList(tableRowHeaders);
            rowHeader.setCellRenderer(new RowHeaderRenderer(table));
            rowHeader.setFixedCellWidth(cellsize);
            // The header list takes the table's row height so its labels line up with the table
            // rows.
            rowHeader.setFixedCellHeight(table.getRowHeight());
            scrollPane.setRowHeaderView(rowHeader);

            // Give the panel a real size and put the table in it
            setPreferredSize(new Dimension(cellsize+cellsize*columnNames.size(), cellsize*(getNumRows()+1)));

            setLayout(new BorderLayout());
            add(scrollPane, BorderLayout.CENTER);

            invalidate();
            // revalidate is needed because the components were swapped after the panel may already
            // be on screen.
            revalidate();
        }

        // An edited cell is written back to its joint value, in radians where it is shown in degrees
        public void tableChanged(TableModelEvent e) {
            int row = e.getFirstRow(), col = e.getColumn();
            try {
                double value = Double.valueOf((String)table.getValueAt(row, col)).doubleValue();
                if (jointValues instanceof double[]) {
                    if (((boolean[])degreeRadFlag)[col]) value = MathFunctions.toRadians(value);
                    ((double[])jointValues)[col] = value;
                }
                else {
                    if (((boolean[][])degreeRadFlag)[row][col]) value = MathFunctions.toRadians(value);
                    ((double[][])jointValues)[row][col] = value;
                }
            }
            catch (NumberFormatException aEx) {
                JOptionPane.showMessageDialog(null,"Row "+(row+1)+" Column "+(col+1)+" is not a valid number", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

    } // end of class JointVarAChainPanel
}
