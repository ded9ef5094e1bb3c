package synthetica.GUIModules;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.vecmath.Matrix3d;

import synthetica.MainFrame;
import synthetica.kinemath.SquareMatrix4d;

/**
 * Purpose: Panel to set Matrix3ds <br>
 * Dependencies: Matrix3dSpecifier,MainFrame <br>
 * 
 */

public  class Matrix3dPanel  extends JPanel implements ActionListener {

    // The Matrix3d to change
    Matrix3d matrix=null;
    //The matrix of values for axis angles
    double angles[][] = new double[2][3];
    // The tables where the matrix and the angles are displayed
    JTable tableMatrix = null, tableLLR = null;
    // The buttons to update the matrix or angles 
    JButton updateMatrix1, updateMatrix2, updateLLR, setterButton;
    // Images for buttons
    ImageIcon upButton1=new ImageIcon(MainFrame.getImage("UpButton1Small.gif"), "Compute the matrix from the first row of angles"), 
    upButton2=new ImageIcon(MainFrame.getImage("UpButton2Small.gif"), "Compute the matrix from the second row of angles"),
    downButton=new ImageIcon(MainFrame.getImage("DownButtonSmall.gif"), "Compute the longitude, latitude and roll angles from the matrix");

    // The frame in wich we are placing the element
    Window ownerWindow;

    // The number formatter to display data in the table
    static NumberFormat numFormatter = NumberFormat.getNumberInstance(Locale.ROOT);
    static {
        // Eight decimals keep rotation values precise enough when the text is read back.
        numFormatter.setMaximumFractionDigits(8);
        numFormatter.setGroupingUsed(false);
    }

    /**
     * Constructor method of Matrix3d editor
     */
    public Matrix3dPanel(Window owner,Matrix3d m) {
        super();
        matrix = m;
        ownerWindow=owner;
        init();
    }

    /**
     * Does the same as setEditable, so both turn the buttons and tables on or off together.
     */
    @Override
    public void setEnabled(boolean flag) {
        updateMatrix1.setEnabled(flag);
        updateMatrix2.setEnabled(flag);
        updateLLR.setEnabled(flag);
        setterButton.setEnabled(flag);
        tableMatrix.setEnabled(flag);
        tableLLR.setEnabled(flag);
    }
    /**
     * Set the data in the table as editable or not
     */
    public void setEditable(boolean flag) {
        updateMatrix1.setEnabled(flag);
        updateMatrix2.setEnabled(flag);
        updateLLR.setEnabled(flag);
        setterButton.setEnabled(flag);
        tableMatrix.setEnabled(flag);
        tableLLR.setEnabled(flag);
    }

    /**
     * Initialize the visual components of the Panel
     */
    public void init(){
        int i, j;

        // Compute the values for longitude latitude and roll
        computeAngles();

        // create the data for the column names and the list data
        String [][] data = new String[3] [3];
        for (i=0;i<3; i++)  for (j=0; j<3; j++) {
            // Cells hold formatted strings, and getMatrix parses them back with Double.valueOf.
            data[i][j] = numFormatter.format(matrix.getElement(i,j));
        }
        String [] header={"Axis X", "Axis Y", "Axis Z"};

        // set the view
        tableMatrix = new JTable(data, header);
        PredefinedGUIComponent.setClickCountToEdit(tableMatrix, 1);

        // create the data for the column names and the list data
        String [][] dataLLR = new String[2] [3];
        for (i=0;i<2; i++)  for (j=0; j<3; j++) {
            dataLLR[i][j] = numFormatter.format(angles[i][j]);
        }
        String [] headerLLR={"Long", "Lat", "Roll"};

        // set the view
        tableLLR = new JTable(dataLLR, headerLLR);
        PredefinedGUIComponent.setClickCountToEdit(tableLLR, 1);

        // Define the buttons
        updateMatrix1 = new JButton(upButton1); updateMatrix1.setToolTipText("Compute the matrix from the first row of angles");
        updateMatrix2 = new JButton(upButton2); updateMatrix2.setToolTipText("Compute the matrix from the second row of angles");
        updateLLR = new JButton(downButton); updateLLR.setToolTipText("Compute the longitude, latitude and roll angles from the matrix");
        setterButton = new JButton("Set..."); setterButton.setToolTipText("Open advanced rotation matrix specifier");

        // handle events
        updateMatrix1.addActionListener(this);
        updateMatrix2.addActionListener(this);
        updateLLR.addActionListener(this);
        setterButton.addActionListener(this);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JScrollPane panelMatrix = new JScrollPane(tableMatrix);
        add(panelMatrix);

        JPanel buttonPanel=new JPanel();
        buttonPanel.setLayout(new GridLayout(1,4));
        buttonPanel.add(updateMatrix1);
        buttonPanel.add(updateLLR);
        buttonPanel.add(updateMatrix2);
        buttonPanel.add(setterButton);
        add(buttonPanel);

        JScrollPane panelAngles = new JScrollPane(tableLLR);
        add(panelAngles);


    }


    /**
     * Transfer the matrix entered in the table to the Matrix3d variable.
     * It does not do anything if not all cells are numbers, displays a message
     * and return false, if transfer does not happen
     */

    public boolean getMatrix() {
        int i, j;
        Matrix3d mm = new Matrix3d();

        for (i=0;i<3; i++) for (j=0; j<3; j++) {
            try {
                // Values are written into a scratch matrix so that a bad cell leaves the real
                // matrix unchanged.
                mm.setElement(i,j,Double.valueOf((String)tableMatrix.getValueAt(i,j)).doubleValue());
            }
            // if one of the cells is not a number then abort the set of values
            catch (NumberFormatException aEx) {
                JOptionPane.showMessageDialog(null,"Row "+(i+1)+" Column "+(j+1)+" is not a valid number", "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        // normalize keeps the result a rotation even if the typed values were not quite
        // orthonormal.
        mm.normalize();
        // The matrix is changed in place, so whoever passed it in sees the new values.
        matrix.set(mm);

        return true;
    }


    /**
     * Transfer the matrix values on to the array in the dialog
     */

    public void setMatrix() {

        for (int i=0;i<3; i++)  for  (int j=0; j<3; j++) {
            tableMatrix.setValueAt(numFormatter.format(matrix.getElement(i,j)),i,j);
        }
        invalidate();
    }

    /**
     * Transfer the angle values on to the array in the dialog
     */
    public void setAngles() {

        for (int i=0;i<2; i++)  {
            for (int j=0; j<3; j++) {
                tableLLR.setValueAt(numFormatter.format(angles[i][j]),i,j);
            }
        }
        invalidate();
    }

    /**
     * Transfer the angles entered in the dialog to the array of angles.
     * If not all cells are numbers, it displays a message, leaves the
     * angles unchanged and returns false
     */
    public boolean getAngles() {
        // Parsing into a temporary array keeps all angles unchanged if any cell fails.
        double Angles[][] = new double[2][3];
        int i, j;

        for (i=0;i<2; i++) {
            for (j=0; j<3; j++) {
                try {
                    Angles[i][j] = Double.valueOf((String)tableLLR.getValueAt(i,j)).doubleValue();
                }
                // if any of the cells is not a number then abort the set of values
                catch (NumberFormatException aEx) {
                    JOptionPane.showMessageDialog(null,"Row "+(i+1)+" Column "+(j+1)+" is not a valid number", "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }  
        }
        for (i=0;i<angles.length; i++) {
            for (j=0; j<angles[i].length; j++) angles[i][j] = Angles[i][j];
        }
        return true;
    }

    /**
     * Compute the longitude, latitude and roll angles of the local matrix
     */
    private void computeAngles() {
        // Two rows of angle solutions come back in radians; each row is one set of longitude,
        // latitude and roll about the Y, x and Z axes.
        double tmp[][] = SquareMatrix4d.get_RotYxZ(matrix);
        // change from radians to degrees
        for (int i=0;i<angles.length; i++) {
            for (int j=0; j<angles[i].length; j++) {
                // For example, PI/2 radians becomes 90 degrees.
                double radToDegree = 180.0/Math.PI;
                angles[i][j] = tmp[i][j]*radToDegree;
            }
        }
    }

    /**
     * Compute the rotation matrix based on the values of the angles
     */
    private void computeMatrix(int i) {
        double Angles[] = new double[3];

        // change angles valaues to radians 
        Angles[0] = angles[i][0]*Math.PI/180.0;
        Angles[1] = angles[i][1]*Math.PI/180.0;
        Angles[2] = angles[i][2]*Math.PI/180.0;

        Matrix3d  m = SquareMatrix4d.rotMatrix("YxZ", Angles);
        matrix.set(m);
    }

    // Update the matrix 
    private void updateMatrix(int i) {
        computeMatrix(i);
        setMatrix();
    }

    // Compute the angles and set them in the dialog
    public void updateAngles() {
        computeAngles();
        setAngles();
    }

    /**
     * Method that will deal with all the user actions on the components
     */
    public void actionPerformed(ActionEvent evt) {

        if (evt.getSource() == updateMatrix1) {
            // The result of getAngles is ignored, so after a parse error the matrix is rebuilt
            // from the angles that were stored before.
            getAngles();
            updateMatrix(0);
            // The angles are recomputed from the new matrix so that both rows agree with it.
            updateAngles();
        }
        else if (evt.getSource() == updateMatrix2) {
            getAngles();
            updateMatrix(1);
            updateAngles();
        }
        else if (evt.getSource() == updateLLR) {
            // The angles are updated only when every matrix cell is a valid number.
            if (getMatrix()) updateAngles();
        }
        else if (evt.getSource() == setterButton) {
            if (getMatrix()) {
                Matrix3dSpecifier rotationSpecifier;
                // The owner must be a Dialog or a Frame; any other Window fails the cast.
                if (ownerWindow instanceof Dialog) rotationSpecifier = new Matrix3dSpecifier((Dialog)ownerWindow , matrix);
                else rotationSpecifier = new Matrix3dSpecifier((Frame)ownerWindow , matrix);
                // The specifier is modal, so show returns only after it closes, and the matrix has
                // been changed in place by then.
                rotationSpecifier.show();
                setMatrix();
                computeAngles();
                updateAngles();
            }
        }

    }
}
