package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.vecmath.Matrix3d;

/**
 * Purpose: GUI to create Matrix3ds in a complex way <br>
 * Dependencies: Matrix3dPanel <br>
 * 
 */

public  class Matrix3dSpecifier extends JDialog implements ActionListener {
    // The Matrix3d to change
    Matrix3d matrixData = new Matrix3d(), originalData=null;

    // The panel to edit the matrix
    Matrix3dPanel matrixPanel=null;

    // Panels and buttons for the dialog
    JPanel eastPanel=new JPanel(); 
    JButton identityButton=new JButton("Identity"), okButton=new JButton("Ok"), cancelButton=new JButton("Cancel");
    JPanel southPanel=new JPanel(); 
    JButton  multiplyButton=new JButton("Multiply");
    /**
     * axesNames is a static field, so it is set before this instance field uses it even though it
     * is declared later.
     */
    JComboBox list_Axes=new JComboBox(axesNames);
    /**
     * The spaces give the text field a wider starting width; Double.valueOf trims them before
     * parsing.
     */
    JTextField field_angles=new JTextField("0.0   ");

    // The frame in wich we are placing the element
    Window ownerWindow;


    /**
     * Constructor method of Matrix3d edit dialog
     */
    public Matrix3dSpecifier(Window owner, Matrix3d m) {
        // The owner is kept only to pass on to the inner panel; the dialog itself has no owner
        // window.
        super();
        setTitle("Adanced Matrix3d Specifier");
        setModal(true);
        originalData=m;
        ownerWindow=owner;
        init();
    }
    /**
     * Initialize the visual components of the Panel
     */
    public void init(){
        setSize(350,300);

        // Create the matrixPanel
        matrixData.set(originalData);
        matrixPanel = new Matrix3dPanel(ownerWindow, matrixData);
        identityButton.setToolTipText("Set the matrix to identityButton matrix");
        // Disabled so that this specifier cannot be opened again from inside itself.
        matrixPanel.setterButton.setEnabled(false);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(matrixPanel, BorderLayout.CENTER);

        // Create the identity, ok and cancel buttons
        eastPanel.setLayout(new GridLayout(4,1));
        eastPanel.add(identityButton); eastPanel.add(okButton); eastPanel.add(cancelButton);
        eastPanel.setVisible(true);

        // put the buttons in a bordered panel on the east side
        JPanel westPanel2=new JPanel();
        westPanel2.setBorder(new BevelBorder(BevelBorder.LOWERED));
        westPanel2.setLayout(new BoxLayout(westPanel2, BoxLayout.Y_AXIS));
        westPanel2.add(eastPanel);
        getContentPane().add(westPanel2, BorderLayout.EAST);


        // the list of axes and angles to multiply by 
        southPanel.add(multiplyButton);
        southPanel.add(new JLabel("Rotate about"));
        southPanel.add(list_Axes);
        southPanel.add(new JLabel("axis"));
        southPanel.add(new JLabel("for"));
        southPanel.add(field_angles);
        southPanel.add(new JLabel("degrees"));
        southPanel.setVisible(true);

        JPanel southPanel2=new JPanel();
        southPanel2.setBorder(new BevelBorder(BevelBorder.LOWERED));
        southPanel2.setLayout(new BoxLayout(southPanel2, BoxLayout.X_AXIS));
        southPanel2.add(southPanel);
        getContentPane().add(southPanel2, BorderLayout.SOUTH);

        // handle events
        identityButton.addActionListener(this);
        okButton.addActionListener(this);
        multiplyButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }



    /**
     * Method that will deal with all the user actions on the components
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == identityButton) {
            matrixData.setIdentity();
            matrixPanel.setMatrix();
            matrixPanel.updateAngles();
        }
        else if (evt.getSource() == cancelButton) {
            dispose();
        }
        else if (evt.getSource() == okButton) {
            if (matrixPanel.getMatrix()) { 
                // The matrix is copied back into the caller's object only after every cell parses.
                originalData.set(matrixData);
                dispose();
            }
        }
        else if (evt.getSource() == multiplyButton) {
            double angle = 0.0;
            Matrix3d m = new Matrix3d();

            try {
                // The angle is typed in degrees and turned into radians; 90 gives PI/2.
                angle = (Math.PI/180.)*Double.valueOf((field_angles.getText())).doubleValue();
            }
            catch (NumberFormatException aEx) {
                JOptionPane.showMessageDialog(null, field_angles.getText() +" is not a valid angle!", "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The switch cases follow the order of axesNames; odd indices are the negative axes
            // and use the negated angle.
            switch (list_Axes.getSelectedIndex()) {
            case 0 : m.rotX(angle); break;
            case 1 : m.rotX(-angle); break;
            case 2 : m.rotY(angle); break;
            case 3 : m.rotY(-angle); break;
            case 4 : m.rotZ(angle); break;
            case 5 : m.rotZ(-angle); break;
            default: break;
            }
            // Typed matrix cells are parsed first so that the rotation is applied to what the user
            // sees.
            if (matrixPanel.getMatrix()) {
                // The rotation is multiplied on the right, so it turns about the matrix's own
                // local axis.
                matrixData.mul(m); 
                matrixPanel.setMatrix();
                matrixPanel.updateAngles();
            }
        }
    }

    // Hides the dialog when its window is closing
    void thisWindowClosing(WindowEvent e) {
        setVisible(false);
    }

    // predefined string values for the list of axes
    final static String axesNames[] = {"+X", "-X", "+Y", "-Y", "+Z", "-Z"};
}
