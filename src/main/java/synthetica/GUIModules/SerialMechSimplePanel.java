/*
 * Builds a Swing panel that shows and edits a serial mechanism with three tables: DH parameters,
 * the base and gripper poses, and one material button per link. setSerialMech rebuilds all three
 * inner panels, and each inner constructor reads the shared serialMech field of the outer
 * instance, so that field must be assigned first. Edits flow back the other way. Table model
 * events in the DH and pose tables parse the edited text, convert degrees back to radians, write
 * the values into the mechanism and repaint MainFrame's render canvas. Every number shown goes
 * through one shared formatter, and the parsers read that text back with Double.parseDouble.
 */
package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.vecmath.Matrix4d;

import synthetica.MainFrame;
import synthetica.glprimitives.MaterialProperty;
import synthetica.kinemath.MathFunctions;
import synthetica.kinemath.SquareMatrix4d;
import synthetica.mechanism.SerialMechanism;

//! Panel for displaying the properties of a serial Mechanism

public class SerialMechSimplePanel extends JPanel implements ActionListener, TableModelListener
{
    /**
     * Width given to each inner table's preferred viewport size; the height always comes from that
     * table's row count.
     */
    private int preferredWidth = 100;
    /**
     * Read by all three inner panels in their constructors and written back by their edit
     * handlers.
     */
    SerialMechanism serialMech;
    /**
     * Parent window handed to the MaterialPropertyChooser and Matrix4dSpecifier dialogs opened
     * from the inner panels.
     */
    Window owner;

    DHTablePanel theDHTablePanel;
    GHPanel theGHPanel;
    LinkPropPanel theLinkPropPanel;
    /**
     * The root locale fixes '.' as the decimal mark, so formatted cells parse back with
     * Double.parseDouble in any default locale.
     */
    static java.text.NumberFormat numFormatter = java.text.NumberFormat.getNumberInstance(java.util.Locale.ROOT);
    static
    {
        // At most 8 fraction digits and no grouping, so 0.123456789 shows as "0.12345679" and
        // 12345.5 shows as "12345.5", not "12,345.5", which parseDouble would reject.
        numFormatter.setMaximumFractionDigits(8);
        numFormatter.setGroupingUsed(false);
    }

    public SerialMechSimplePanel(Window Owner, SerialMechanism aSerialMechanism)
    {
        // Stored so the chooser dialogs opened later from the inner panels have a parent.
        owner = Owner;
        setLayout(new BorderLayout());
        // Passing null leaves the panel empty, because setSerialMech builds nothing for null.
        setSerialMech(aSerialMechanism);

    }

    public void setSerialMech(SerialMechanism aSerialMechanism)
    {
        serialMech = aSerialMechanism;

        // For a null mechanism the current contents and inner panel references stay as they are.
        if(serialMech != null)
        {
            // Removes the previous contents so repeated calls replace the panels instead of
            // stacking them.
            clearAll();
            JPanel panel = new JPanel();
            //This is the top page: a top-level JPanel to show all data in
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.setBorder(new TitledBorder("Serial Mech Topology: " + serialMech.getTopology()));

            // Each inner panel constructor reads serialMech, so the assignment above must come
            // before these are created.
            theDHTablePanel = new DHTablePanel();
            theDHTablePanel.setBorder(new TitledBorder("DH Table"));
            panel.add(theDHTablePanel);

            theGHPanel = new GHPanel();// G(mechanism base) and H(last link) matrices
            panel.add(theGHPanel);

            theLinkPropPanel = new LinkPropPanel();
            theLinkPropPanel.setBorder(new TitledBorder("Link Properties"));
            panel.add(theLinkPropPanel);

            // "Center" is the BorderLayout centre constraint; the layout and validate calls make
            // the new contents appear when the panel is already showing.
            add("Center", panel);
            doLayout();
            validate();
        }
    }

    public void saveGUIData()
    {
        //TODO
    }

    public void updateGUIData()
    {
        //TODO
    }

    private void clearAll()
    {
        removeAll();
    }

    //! All components of the panel are editable if flag is true.
    public void setEditable(boolean flag)
    {
        // Requires a mechanism to have been set, because the inner panels exist only after
        // setSerialMech has received a non-null one.
        theDHTablePanel.setEditable(flag);
        theGHPanel.setEditable(flag);
        theLinkPropPanel.setEditable(flag);
    }

    public void actionPerformed(ActionEvent evt)
    {
        Object source = evt.getSource();

    }

    @Override
    public void tableChanged(TableModelEvent e)
    {
        // Do nothing here as the DHTablePanel and GHPanel handle events separately
    }

    //====================================== Class for displaying properties of Links ============================================
    public class LinkPropPanel extends JPanel implements ActionListener
    {
        /**
         * Holds links as rows and two button columns; its only edit switch is setEditable.
         */
        JTable linkTable = null;

        /**
         * One row per link plus a final gripper row; column 0 holds the material button and column
         * 1 the geometry button.
         */
        Object[][] tableData = null;
        /**
         * Parallel to tableData, so a clicked button's row index gives the material it shows.
         */
        MaterialProperty[][] linkData = null;

        public LinkPropPanel()
        {

            String[] header =
            {
                "Material", "Geometry"
            };

            // There are numLinks + 1 rows, so index numLinks is the gripper row; with 3 links,
            // rows 0 to 2 are links and row 3 is the gripper.
            int numLinks = serialMech.getChainRef().getNumOfLinks();
            tableData = new Object[numLinks + 1][header.length];
            linkData = new MaterialProperty[numLinks + 1][header.length];
            Vector rowNames = new Vector();

            for(int i = 0; i < numLinks; i++)
            {

                // Show the material prop
                MaterialProperty linkMat = serialMech.getChainRef().getALink(i).matProperty;
                linkData[i][0] = linkMat;
                // The label joins the material's type and name; actionPerformed rewrites it the
                // same way after a change.
                JButton button = new JButton(linkMat.getType() + " : " + linkMat.name);
                button.addActionListener(this);
                tableData[i][0] = button;

                // Show the Object (geom) prop
                linkData[i][1] = linkMat;
                // Geometry buttons get no listener, so clicking them changes nothing.
                JButton objButton = new JButton("default"); // NEED TO IMPLEMENT Object Chooser
                tableData[i][1] = objButton;

                if(i == 0)
                {
                    rowNames.addElement("Base");
                }
                else
                {
                    // Row 0 is labelled "Base"; later labels concatenate i and i + 1 with no
                    // separator, so row 2 becomes "Link23".
                    rowNames.addElement("Link" + i + "" + (i + 1));
                }
            }

            // ======== show properties of Gripper as well
            rowNames.addElement("Gripper");
            MaterialProperty gripperMat = serialMech.getGripperRef().matProperty;
            JButton button = new JButton(gripperMat.getType() + " : " + gripperMat.name);
            button.addActionListener(this);
            tableData[numLinks][0] = button;
            linkData[numLinks][0] = gripperMat;

            JButton objButton = new JButton("default"); // NEED TO IMPLEMENT Object Chooser
            tableData[numLinks][1] = objButton;
            linkData[numLinks][1] = null;//????????????NEED TO CORRECT THIS: THERE IS NO PLACE TO STORE GEOMETRY PROP OF GRIPPER
            linkTable = new JTable(tableData, header);

            // Add the class to render and edit tables with JComponent cells
            TableColumn matSetter = linkTable.getColumn(header[0]);
            matSetter.setCellRenderer(new JComponentCellRenderer());
            matSetter.setCellEditor(new JComponentCellEditor());

            TableColumn objSetter = linkTable.getColumn(header[1]);
            objSetter.setCellRenderer(new JComponentCellRenderer());
            objSetter.setCellEditor(new JComponentCellEditor());

            // The row labels are a JList set as the scroll pane's row header; its fixed cell
            // height equals the table row height so each label lines up with its row.
            JList rowHeader = new JList(rowNames);
            rowHeader.setCellRenderer(new RowHeaderRenderer(linkTable));
            rowHeader.setFixedCellWidth(60);
            rowHeader.setFixedCellHeight(linkTable.getRowHeight());

            linkTable.setRowSelectionAllowed(false);

            // The viewport is tall enough to show every row, gripper included, without scrolling.
            linkTable.setPreferredScrollableViewportSize(new Dimension(preferredWidth,
                    linkTable.getRowHeight() * rowNames.size()));
            PredefinedGUIComponent.setClickCountToEdit(linkTable, 1);

            JScrollPane scrollPane = new JScrollPane(linkTable);
            scrollPane.setRowHeaderView(rowHeader);

            setLayout(new BorderLayout());
            this.add(scrollPane, BorderLayout.CENTER);

        }

        public void setEditable(boolean flag)
        {
            // Disabling the whole table stops clicks from reaching the cells; the data arrays are
            // untouched.
            linkTable.setEnabled(flag);
        }

        @Override
        public void actionPerformed(ActionEvent evt)
        {
            double[] value ={0.0};

            Object source = evt.getSource();
            // Only material buttons register this listener, so the row is found by an identity
            // search over column 0.
            if(source instanceof JButton)
            {
                MaterialProperty selectedMat = null;
                int i;
                // Buttons are compared with ==, and i is kept after the loop as the row index used
                // below.
                for(i = 0; i < tableData.length; i++)
                {
                    if(tableData[i][0] == source)
                    {
                        selectedMat = linkData[i][0];
                        break;
                    }
                }

                // ============== Data has changed, need to change Properties of the Offending Table Cell
                // Call method from Chooser Class to assign new properties to the selected cells
                MaterialPropertyChooser linkMatPropSpecifier = new MaterialPropertyChooser(owner, selectedMat);
                // The chosen material is read right after show returns and replaces both the
                // stored entry and the button label.
                linkMatPropSpecifier.show();
                MaterialProperty linkMat = linkMatPropSpecifier.getSelectedMat();
                linkData[i][0] = linkMat;
                // The last row is the gripper, so its material goes to the gripper; every other
                // row maps by index to a chain link, with row 0 as the base link.
                if(i == (tableData.length - 1))
                {
                    serialMech.getGripperRef().setMaterialProperty(linkMat);
                }
                else
                {
                    serialMech.getChainRef().getALink(i).setMaterialProperty(linkMat);
                }
                ((JButton) tableData[i][0]).setText(linkMat.getType() + " : " + linkMat.name);
            }
        }
    }//====================================== end of Class for displaying properties of Links ============================================

    //====================================== Class for displaying GH ============================================
    public class GHPanel extends JPanel implements TableModelListener
    {
        /**
         * Six rows (X, Y, Z and three angles in degrees) by two columns (base, gripper), each cell
         * holding formatted text.
         */
        JTable GHtable = null;

        public GHPanel()
        {
            Matrix4d base = new Matrix4d();
            Matrix4d grip = new Matrix4d();
            // Fills both matrices from the mechanism's current base and gripper before the table
            // is built.
            serialMech.getBaseGripper(base, grip);

            // column names
            String[] header =
            {
                "Base...", "Gripper..."
            };

            // Tooltips for each column
            String[] headerTips =
            {
                "Click to view Base matrix", "Click to view Gripper matrix"
            };

            // row names
            String[] rowNames =
            {
                "X", "Y", "Z", "Long.", "Lat.", "Roll"
            };

            Object[][] dataGH = new Object[rowNames.length][header.length];

            //data in rpy form(radians) for GUI use
            double[][] GH_xyz_rpy = new double[2][]; //topRowBase, bottomRowGrip

            // Only row 0 of each result is used: x, y, z, then three angles in radians, the same
            // order computeGorHFromGUI reads back.
            GH_xyz_rpy[0] = SquareMatrix4d.get_XYZ_YxZ(base)[0];
            GH_xyz_rpy[1] = SquareMatrix4d.get_XYZ_YxZ(grip)[0];

            // transpose the data into table (rows, columns)
            for(int i = 0; i < 2; i++)
            {
                // The source is indexed [matrix][component] and the table is [row][column], so the
                // indices swap; angles 3 to 5 become degrees first, so π/2 shows as "90".
                for(int j = 0; j < 6; j++)
                {

                    if(j >= 3)
                    {
                        GH_xyz_rpy[i][j] = MathFunctions.toDegrees(GH_xyz_rpy[i][j]);
                    }
                    dataGH[j][i] = numFormatter.format(GH_xyz_rpy[i][j]);
                }
            }
            GHtable = new JTable(dataGH, header);

            // The tooltip header replaces the default one; the click listener is added further
            // down through getTableHeader, so it lands on this new header.
            GHtable.setTableHeader(new ToolTipHeader(GHtable.getColumnModel(), headerTips));

            PredefinedGUIComponent.setClickCountToEdit(GHtable, 1);

            GHtable.setRowSelectionAllowed(false);

            GHtable.setPreferredScrollableViewportSize(new Dimension(preferredWidth,
                    GHtable.getRowHeight() * rowNames.length));

            //header listener, to set Desired by clicking header
            MouseAdapter listMouseListener = new MouseAdapter()
            {
                // The click's x position is converted from view to model index so that reordered
                // columns still map to base (0) or gripper (1); -1 means the click hit no column.
                public void mouseClicked(MouseEvent e)
                {
                    TableColumnModel columnModel = GHtable.getColumnModel();
                    int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                    int column = GHtable.convertColumnIndexToModel(viewColumn);
                    if(e.getClickCount() == 1 && column != -1)
                    {
                        Matrix4d base = new Matrix4d();
                        Matrix4dSpecifier aMatrix4dSpecifier;
                        if(column == 0)
                        {
                            // The dialog is seeded with the matrix rebuilt from the column text;
                            // the return value is ignored, so on a parse error the dialog opens
                            // with the matrix as newly constructed.
                            computeGorHFromGUI(base, 0); //do I need datum reference here????????????????????????????????????????????????
                            aMatrix4dSpecifier = new Matrix4dSpecifier(owner, base);
                            aMatrix4dSpecifier.show();
                            // Only when choosedButton is 0 is the result written to the mechanism,
                            // the column text and the render canvas; any other value leaves
                            // everything unchanged.
                            if(aMatrix4dSpecifier.choosedButton == 0)
                            {
                                serialMech.setBase(base);
                                // updateGUI detaches this panel's model listener while writing, so
                                // these cell writes do not fire tableChanged and set the pose a
                                // second time.
                                updateGUI(base, 0);
                                MainFrame.theRendercanvas.repaint();
                            }

                        }
                        else if(column == 1)
                        {
                            Matrix4d grip = new Matrix4d();
                            computeGorHFromGUI(grip, 1); //do I need datum reference here???????????????????????????????????????????????
                            aMatrix4dSpecifier = new Matrix4dSpecifier(owner, grip);
                            aMatrix4dSpecifier.show();
                            if(aMatrix4dSpecifier.choosedButton == 0)
                            {
                                serialMech.setGripper(grip);
                                updateGUI(grip, 1);
                                MainFrame.theRendercanvas.repaint();
                            }
                        }

                    }
                }

            };
            // getTableHeader now returns the ToolTipHeader installed above.
            JTableHeader th = GHtable.getTableHeader();
            th.addMouseListener(listMouseListener);

            JList rowHeader = new JList(rowNames);
            rowHeader.setCellRenderer(new RowHeaderRenderer(GHtable));
            // A fixed cell height equal to the table row height keeps the six labels aligned with
            // the rows.
            rowHeader.setFixedCellHeight(GHtable.getRowHeight());

            JScrollPane scrollPane = new JScrollPane(GHtable);
            scrollPane.setRowHeaderView(rowHeader);

            this.setLayout(new BorderLayout());
            this.add(scrollPane, BorderLayout.CENTER);

            // From here on, any cell edit makes tableChanged reparse that whole column and write
            // it to the mechanism.
            GHtable.getModel().addTableModelListener(this);
        }

        public void setEditable(boolean flag)
        {
            GHtable.setEnabled(flag);
        }

        //called after new G or H data is obtained (with datum refernce and reference frame
        //  deleted in a Matrix4dSpecifier), to update display.
        public void updateGUI(Matrix4d m, int col)
        {
            // Row 0 holds x, y, z and three angles in radians, the layout the array overload
            // expects.
            double[] GH_xyz_rpy = SquareMatrix4d.get_XYZ_YxZ(m)[0]; //new data in xyzrpy form (with radians)
            updateGUI(GH_xyz_rpy, col);
        }

        //same as updateGUI(Matrix4d m,int col), with data input in form of GH_xyz_rpy[]
        public void updateGUI(double[] GH_xyz_rpy, int col)
        {
            Matrix4d base = new Matrix4d();
            TableModel tableModel = GHtable.getModel();
            // Without this removal each of the six setValueAt calls would fire tableChanged,
            // reparse a half-updated column and push it to the mechanism.
            tableModel.removeTableModelListener(this);
            for(int j = 0; j < 6; j++)
            {
                if(j >= 3)
                {
                    // Converts in place, so the array passed in holds degrees after the call.
                    GH_xyz_rpy[j] = MathFunctions.toDegrees(GH_xyz_rpy[j]);
                }
                tableModel.setValueAt(numFormatter.format(GH_xyz_rpy[j]), j, col);
            }
            tableModel.addTableModelListener(this); //re-enable listening

            GHtable.invalidate();
        }

        @Override
        public void tableChanged(TableModelEvent e)
        {
            // Only the column is used: the whole column is reparsed, so editing one cell rewrites
            // the full base or gripper pose, and a column of -1 matches neither branch in
            // getDataFromGUI(int).
            int row = e.getFirstRow();
            int column = e.getColumn();
            getDataFromGUI(column);
            MainFrame.theRendercanvas.repaint();
        }

        //compute G or H matrix from data in gui, according to table format
        private boolean computeGorHFromGUI(Matrix4d m, int col)
        {
            double[] GH_xyz_rpy = new double[6];

            TableModel tableModel = GHtable.getModel();
            for(int j = 0; j < 6; j++)
            {
                Object data = tableModel.getValueAt(j, col);
                try
                {
                    // Rows 3 to 5 hold degrees and are turned back into radians, so 90 becomes
                    // about 1.5708.
                    GH_xyz_rpy[j] = Double.parseDouble((String) data);
                    if(j >= 3)
                    {
                        GH_xyz_rpy[j] = MathFunctions.toRadians(GH_xyz_rpy[j]);
                    }
                }
                catch(NumberFormatException e)
                {
                    // Row and column are reported 1-based, so bad text in the gripper's Roll cell
                    // reports (6, 2); m is not modified when this returns false.
                    JOptionPane.showMessageDialog(null,
                            "''" + data + "'' at (" + (j + 1) + ", " + (col + 1) + ") is not a valid number",
                            "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }

            // The three angles come before x, y, z here, the reverse of the table order.
            SquareMatrix4d.set_YxZ_XYZ(m,
                    GH_xyz_rpy[3], GH_xyz_rpy[4], GH_xyz_rpy[5],
                    GH_xyz_rpy[0], GH_xyz_rpy[1], GH_xyz_rpy[2]);
            return true;
        }

        //compute G and H matrices from data in gui, according to table format
        private boolean computeGandHFromGUI(Matrix4d base, Matrix4d grip)
        {
            // The gripper column is parsed only if the base column parses; a failure in either
            // gives false.
            if(computeGorHFromGUI(base, 0))
            {
                return computeGorHFromGUI(grip, 1);
            }
            else
            {
                return false;
            }
        }

        public void getDataFromGUI()
        {
            Matrix4d base = new Matrix4d();
            Matrix4d grip = new Matrix4d();
            // The mechanism is updated only when both columns parse, and then both poses are set
            // in one call.
            if(computeGandHFromGUI(base, grip))
            {
                serialMech.setBaseGripper(base, grip);
            }
        }

        public void getDataFromGUI(int column)
        {
            // Base settings have changed 
            if(column == 0)
            {
                Matrix4d base = new Matrix4d();
                if(computeGorHFromGUI(base, column))
                {
                    serialMech.setBase(base);
                }
            }
            else if(column == 1) // Gripper settings have changed
            {
                Matrix4d grip = new Matrix4d();
                if(computeGorHFromGUI(grip, column))
                {
                    serialMech.setGripper(grip);
                }
            }
        }
    }//====================================== end of Class for displaying GH ============================================

    //====================================== Class for displaying DH Table //============================================
    public class DHTablePanel extends JPanel implements TableModelListener
    {
        JTable DHtable = null;
        /**
         * Display strings: α and θ in degrees, a and d as stored, "---" for row 0's α and a, and
         * "C" labels for joint-variable cells.
         */
        Object[][] rowData;              //DH Matrix
        String[] columnNames;            //column header
        /**
         * Per-row codes from getDHTable. A value of 1 in column 0 locks α and a. Column 1 decides
         * d and θ: codes 0 and 3 make d editable and label θ, codes 1 and 4 make θ editable and
         * label d, and code 2 labels both.
         */
        int[][] flag;                    //Array that stores the current "state" of the DH entries
        /**
         * One row per link including internal links; α and θ in radians, a and d as stored by the
         * mechanism.
         */
        double[][] DHtableData;          //numeric DH parameters

        public DHTablePanel()
        {
            // initTable creates DHtable, which the scroll pane below wraps, so it must run first.
            initTable();
            // create a JScrollPane to place the DH Table inside
            JScrollPane scrollPane = new JScrollPane(DHtable);
            setLayout(new BorderLayout());
            add(scrollPane, BorderLayout.CENTER);
        }

        //! All components of the panel are editable if flag is true.
        public void setEditable(boolean flag)
        {
            DHtable.setEnabled(flag);
        }

        //===================================================The actual default DH table that is displayed === 
        private void initTable()
        {
            String[] header =
            {
                "\u03B1(deg)", "a", "d", "\u03B8(deg)"
            };

            // Fills rowData and flag, which the model and isCellEditable read, so it must run
            // before the model is created.
            updateGUI();
            DefaultTableModel dm = new DefaultTableModel(rowData, header)
            {
                @Override
                public boolean isCellEditable(int row, int column)
                {
                    // α and a are never editable in row 0, whose cells show "---", and in other
                    // rows they are editable unless flag[row][0] is 1.
                    if(column == 0 || column == 1)
                    {
                        if(row == 0)
                        {
                            return false;
                        }

                        if(flag[row][0] == 1)
                        {
                            return false;
                        }
                        return true;
                    }

                    else if(column == 2)
                    {
                        // d is locked for codes 1, 2 and 4, exactly the codes whose d cell shows a
                        // "C" label.
                        if(flag[row][1] == 1 || flag[row][1] == 2 || flag[row][1] == 4)
                        {
                            return false;
                        }
                        return true;
                    }

                    else
                    {
                        // θ is editable only for codes 1 and 4, the codes whose θ cell shows a
                        // number.
                        if(flag[row][1] == 1 || flag[row][1] == 4)
                        {
                            return true;
                        }
                        return false;
                    }
                }
            };

            // Registered on the model; the initial data is passed to the constructor, so building
            // the table fires no change events.
            dm.addTableModelListener(this);

            DHtable = new JTable(dm)
            {
                // To check if it is editable, and change color appropriately
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
                {
                    Component component = super.prepareRenderer(renderer, row, column);

                    if(column >= 0)
                    {
                        // Editable cells are drawn white and locked ones light gray; setOpaque is
                        // needed for the background color to be painted.
                        if(isCellEditable(row, column))
                        {
                            component.setBackground(Color.white);
                            ((JComponent) component).setOpaque(true);
                        }
                        else
                        {
                            component.setBackground(Color.lightGray);
                            ((JComponent) component).setOpaque(true);
                        }
                    }

                    return component;
                }
            };
            DHtable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            DHtable.setRowSelectionAllowed(false);

            // flag has one entry per row, so the viewport shows every DH row.
            DHtable.setPreferredScrollableViewportSize(new Dimension(preferredWidth,
                    DHtable.getRowHeight() * flag.length));

            PredefinedGUIComponent.setClickCountToEdit(DHtable, 1);
        }

        public void updateGUI()
        {
            // Numbers the "C" labels in order across the whole table; flag codes 0, 1 and 2 on
            // three rows give θ "C1", d "C2", then d "C3" and θ "C4".
            int numCs = 0;

            int numRows = serialMech.getNumOfLinksWithInternal();
            rowData = new Object[numRows][4];
            DHtableData = new double[numRows][4];
            // getDHTable fills DHtableData and returns the flag codes, and both are read in the
            // loop below.
            flag = serialMech.getDHTable(DHtableData);

            for(int i = 0; i < numRows; i++)
            {
                if(flag[i][0] == 1) //????? need to do something here
                {
                }

                // Column 1
                if(i == 0)
                {
                    rowData[i][0] = "---"; //Not editable table cell
                    rowData[i][1] = "---";
                }
                else
                {
                    // α is shown in degrees, while a is shown as stored.
                    rowData[i][0] = numFormatter.format(MathFunctions.toDegrees(DHtableData[i][0]));
                    rowData[i][1] = numFormatter.format(DHtableData[i][1]);
                }

                //column 2
                if(flag[i][1] == 0 || flag[i][1] == 3)
                {
                    rowData[i][2] = numFormatter.format(DHtableData[i][2]);
                    numCs++;
                    rowData[i][3] = "C" + numCs;
                }

                //column 3
                if(flag[i][1] == 1 || flag[i][1] == 4)
                {
                    numCs++;
                    rowData[i][2] = "C" + numCs;
                    rowData[i][3] = numFormatter.format(MathFunctions.toDegrees(DHtableData[i][3]));
                }

                if(flag[i][1] == 2)
                {
                    numCs++;
                    rowData[i][2] = "C" + numCs;
                    numCs++;
                    rowData[i][3] = "C" + numCs;
                }
            }
        }

        //extract data from GUI for all DH parameters, and write them to robot
        public boolean getDataFromGUI()
        {
            int numRows = DHtable.getRowCount();

            // Stops at the first row that fails to parse, so later rows are not written.
            for(int i = 0; i < numRows; i++)
            {
                if(!getDataFromGUI(i))
                {
                    return false;
                }
            }
            return true;
        }

        //extract data from GUI for numbers, and DH values, and write them to robot
        public boolean getDataFromGUI(int row)
        {
            double value;
            TableModel tableModel = DHtable.getModel();

            for(int j = 0; j < 4; j++)
            {
                // Only editable cells are read, so "---" and "C" label cells are never parsed.
                if(DHtable.isCellEditable(row, j))
                {
                    Object data = tableModel.getValueAt(row, j);
                    try
                    {
                        value = Double.parseDouble((String) data);
                        // α and θ are entered in degrees and stored in radians.
                        if(j == 0 || j == 3)
                        {
                            value = MathFunctions.toRadians(value);
                        }
                        DHtableData[row][j] = value;
                        // The row is pushed after each parsed cell, so when a later cell fails,
                        // earlier cells of the row are already written.
                        serialMech.setDHTable(DHtableData, row);
                    }
                    catch(NumberFormatException e)
                    {
                        JOptionPane.showMessageDialog(null,
                                "''" + data + "'' at (" + (row + 1) + ", " + (j + 1) + ") is not a valid number",
                                "Error", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
            }
            // Reached only when every editable cell of the row parsed.
            MainFrame.theTeachPanel.setMechanism(serialMech); //????????Why is this needed????
            return true;
        }

        // Need to listen to changes in the table
        @Override
        public void tableChanged(TableModelEvent e)
        {
            int row = e.getFirstRow();
            int column = e.getColumn();
            // A single cell edit fires an event for one row, so only that row is reparsed and
            // written; the column is not used.
            getDataFromGUI(row);
            MainFrame.theRendercanvas.repaint();
        }
    }//====================================== Class for displaying DH Table ============================================
}
