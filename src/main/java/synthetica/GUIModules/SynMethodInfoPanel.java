package synthetica.GUIModules;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import synthetica.mechanism.Synthesizable;

/**
 *
 * Display the information of a class that implements the interface Synthesizable.
 * A 5 by 2 JPanel for showing the required information.
 * 1. # of Positions, a JComboBox listing the names of the positions.
 * 2. # of Constraints, a JComboBox listing the names of the constraints.
 * 3. # of implemented solutions of the algorithm.
 *
 */

public class SynMethodInfoPanel extends JPanel{

    /**
     * These counts and name arrays stay at their last values when a class cannot be shown, so the
     * panel keeps showing the previous class.
     */
    int numSolution = 0;
    int numPosition = 0;
    int numConstraint = 0;
    String [] positionNames = null;
    String [] constraintNames = null;
    JTextField numSolField = new JTextField();
    JTextField numPosField = new JTextField();
    JTextField numConField = new JTextField();
    JComboBox posNamesBox = new JComboBox();
    JComboBox conNamesBox = new JComboBox();

    /**
     *
     * Reads the info of a java class if it is a Synthesizable.
     *
     * @param aClass the Class object.
     */
    SynMethodInfoPanel(Class aClass){
        // A Class is wrapped in a ClassInfo so both constructors share one path.
        this(new ClassInfo(aClass));
    }

    SynMethodInfoPanel(ClassInfo classInfo){
        setLayout(new GridLayout(5,2));
        // Filled before the widgets are added; the text fields and combo boxes are fields, so they
        // already exist here.
        setClassInfo(classInfo);

        numSolField.setEditable(false);
        numPosField.setEditable(false);
        numConField.setEditable(false);
        add(new JLabel("# of Solutions: "));
        add(numSolField);
        add(new JLabel("# of Positions: "));
        add(numPosField);
        add(new JLabel("Position Names "));
        add(posNamesBox);
        add(new JLabel("# of Constraints: "));
        add(numConField);
        add(new JLabel("Constraint Names "));
        add(conNamesBox);
    }

    /**
     *
     * Get class info from the class.
     *
     * @param newClassInfo the class info to display
     */
    public void setClassInfo(ClassInfo newClassInfo) {
        // get the class
        if (newClassInfo.interfaceSynthesizableImplemented) {
            // Nothing changes for a class that is not a Synthesizable; the old contents stay on
            // screen.
            Class newClass = newClassInfo.m_Class;
            try {
                // Needs a public no-argument constructor; every failure below, including a bad
                // name array, ends in the same dialog.
                Synthesizable synObject = (Synthesizable) newClass.newInstance();
                numPosition = synObject.getNumPositions();
                numConstraint = synObject.getNumConstraints();

                positionNames = synObject.getNamesPositions();
                constraintNames = synObject.getNamesConstraints();
                numSolution = synObject.getNumSolutions();

                // Generated names cover a class that returns null, e.g. three positions give "Pos
                // 0", "Pos 1", "Pos 2".
                if (positionNames==null) {
                    positionNames = new String[numPosition];
                    for (int i=0; i<numPosition;i++){
                        positionNames[i] = "Pos " + i;
                    }
                }
                // Cleared first so switching classes does not append to the previous list.
                posNamesBox.removeAllItems();
                // Relies on the returned name array having at least numPosition entries, or the
                // catch below is reached.
                for (int i=0; i<numPosition;i++){
                    posNamesBox.addItem(positionNames[i]);
                }
                if (constraintNames==null) {
                    constraintNames = new String[numConstraint];
                    for (int i=0; i<numConstraint;i++){
                        constraintNames[i] = "Param  " + i;
                    }
                }
                // Cleared first for the same reason as the position list.
                conNamesBox.removeAllItems();
                for (int i=0; i<numConstraint;i++){
                    conNamesBox.addItem(constraintNames[i]);
                }

                // Reset the fields
                numSolField.setText(String.valueOf(numSolution));
                numPosField.setText(String.valueOf(numPosition));
                numConField.setText(String.valueOf(numConstraint));
                invalidate();
            } catch (Exception e){
                // The message names the default constructor, but any exception thrown above lands
                // here.
                JOptionPane.showMessageDialog(null,
                    "No default constructor in the Class " + newClassInfo.m_ClassName + " found!",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public void setClass(Class newClass) {
        setClassInfo(new ClassInfo(newClass));
    }
}
