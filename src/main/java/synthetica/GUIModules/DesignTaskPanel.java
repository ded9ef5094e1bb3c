/*
 * Edits a DesignTask in place: a set of named positions, each a 4x4 pose matrix, and a set of
 * named scalar constraints. init tears the panel down and rebuilds both sections from taskData. It
 * reuses the same combo boxes, buttons and text field, so listeners registered once in the
 * constructor stay attached. Choosing a position loads its matrix into the shared Matrix4dPanel
 * and also moves the work piece shown by RenderCanvas; adding a position copies the work piece's
 * current pose. A constraint value changes when Enter is pressed in the value field.
 */
package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.vecmath.Matrix4d;

import synthetica.MainFrame;
import synthetica.RenderCanvas;
import synthetica.mechanism.DesignTask;

/**
 * This class provides a UI for specifying design positions and design
 * parameters of a synthesis work
 * 
 * 
 */

public class DesignTaskPanel extends JPanel implements ActionListener {

	/**
	 * The task being edited; the handlers below change its data directly. A null task makes init
	 * leave the panel empty.
	 */
	DesignTask taskData = null;

	JLabel labelNumOfPositions = new JLabel("");

	JButton addPosButton = new JButton("+");
	JButton removePosButton = new JButton("-");
	JComboBox designPositionsNames = new JComboBox();
	/**
	 * Matrix editor for the selected position; recreated by each init and reused across
	 * selections.
	 */
	Matrix4dPanel currentDesignPosition;

	JLabel labelNumOfConstraints = new JLabel("");
	JComboBox designConstraintsNames = new JComboBox();
	JButton addConButton = new JButton("+");
	JTextField currentConstraintValue = new JTextField(5);
	JButton removeConButton = new JButton("-");

	Window ownerWindow;
	/**
	 * Recreated by each init, because removeAll drops the previous section panels.
	 */
	private JPanel DesignConstraintsPanel;
	private JPanel DesignPositionsPanel;

	/**
	 * Constructor
	 * 
	 *  
	 */
	public DesignTaskPanel(Window owner, DesignTask task) {
		taskData = task;
		ownerWindow = owner;
		setLayout(new BorderLayout());
		// init runs before the listeners are added, so filling the combo boxes here reaches no
		// handler.
		init();
	
		designPositionsNames.addActionListener(this);
		addPosButton.addActionListener(this);
		removePosButton.addActionListener(this);
		addConButton.addActionListener(this);
		designConstraintsNames.addActionListener(this);
		currentConstraintValue.addActionListener(this);
		removeConButton.addActionListener(this);
	}

	// set up components
	public void init() {
		// Clearing the old layout first keeps repeated calls from stacking sections.
		removeAll();
		if (taskData != null) {

			DesignConstraintsPanel = new JPanel();
			DesignPositionsPanel = new JPanel();

			initDesignPositionsPanel();
			initDesignConstraintsPanel();

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(DesignPositionsPanel);
			panel.add(DesignConstraintsPanel);
			add(panel);

		}
	}

	/**
	 * Swaps the task and rebuilds the whole panel for it.
	 */
	public void setDesignTask( DesignTask newTask){
		taskData = newTask;
		init();
	}
	
	private void initDesignPositionsPanel() {
		String[] positionNames = taskData.getAllPositionNames();
		designPositionsNames.removeAllItems();
		for (int i = 0; i < positionNames.length; i++) {
			designPositionsNames.addItem(positionNames[i]);
		}
		// With no positions the editor gets an identity matrix and setLabelNumOfPositions hides it.
		if (positionNames.length > 0) {
			// After filling, the box selects its first item, so this is the first name returned by
			// getAllPositionNames.
			String selectedPosName = (String) designPositionsNames
					.getSelectedItem();
			currentDesignPosition = new Matrix4dPanel(ownerWindow, taskData
					.getPositionMtxRef(selectedPosName));
		} else {
			Matrix4d m = new Matrix4d();
			m.setIdentity();
			currentDesignPosition = new Matrix4dPanel(ownerWindow, m);
		}

		DesignPositionsPanel
				.setBorder(new TitledBorder("Positions"));
		DesignPositionsPanel
				.setLayout(new BoxLayout(DesignPositionsPanel, BoxLayout.Y_AXIS));
		// Called only after currentDesignPosition exists, because it shows or hides that editor.
		setLabelNumOfPositions();
		JPanel NorthPanel = new JPanel();
		NorthPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		NorthPanel.add(labelNumOfPositions);
		NorthPanel.add(addPosButton);
		NorthPanel.add(designPositionsNames);
		NorthPanel.add(removePosButton);
		DesignPositionsPanel.add(NorthPanel);
		DesignPositionsPanel.add(currentDesignPosition);
	}

	private void initDesignConstraintsPanel() {
		String[] constraintNames = taskData.getAllConstraintNames();

		designConstraintsNames.removeAllItems();
		for (int i = 0; i < constraintNames.length; i++) {
			designConstraintsNames.addItem(constraintNames[i]);
		}

		setLabelNumOfConstraints();
	
		if (constraintNames.length > 0) {
			// As with positions, the first constraint name is preselected, and its value seeds the
			// field.
			double currentConValue = taskData.getConstraintValue((String) designConstraintsNames
					.getSelectedItem());
			currentConstraintValue.setText(String.valueOf(currentConValue));
			currentConstraintValue.setEditable(true);
		} else
			currentConstraintValue.setEditable(false);

		DesignConstraintsPanel.setBorder(new TitledBorder(
				"Constraints"));
		DesignConstraintsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		DesignConstraintsPanel.add(labelNumOfConstraints);
		DesignConstraintsPanel.add(addConButton);
		DesignConstraintsPanel.add(designConstraintsNames);
		DesignConstraintsPanel.add(currentConstraintValue);
		DesignConstraintsPanel.add(removeConButton);
	}

	public void actionPerformed(ActionEvent evt) {

		Object source = evt.getSource();
		if (source== addPosButton) {
			 // the first free number, as a removal can leave a gap
			 int n = 1;
			 while (taskData.m_arrayPositions.containsKey("Pos "+n)) n++;
			 // Example: with "Pos 1" and "Pos 3" present, n stops at 2 and the new name is "Pos
			 // 2".
			 String name = "Pos "+n;
			 MainFrame.theWorkPieceFrame.getMatrixFromGUI();
             Matrix4d m = new Matrix4d();
			 // Matrix4d.set copies the values, so the stored position does not share the work
			 // piece's matrix object.
			 m.set(RenderCanvas.workPiece.getPoseRef());
			 // The returned name, not the requested one, goes into the box; null means nothing was
			 // added and the UI stays as it is.
			 String posName = taskData.addPosition(name, m);
			 if (posName != null) addPositionUI(posName);
		 } else if (source== removePosButton) {
			 	
			 	// The box and the task are both updated, then the count label is reread from the
			 	// task.
			 	String selectedName = (String)designPositionsNames.getSelectedItem();
               designPositionsNames.removeItem(selectedName);
			 	taskData.deletePosition(selectedName);
			 	setLabelNumOfPositions();

		} else if (source == designPositionsNames) {
			String posName = (String) designPositionsNames.getSelectedItem();
			// With no selection, such as an empty box, the editor is reset to identity and hidden.
			if (posName==null){
				Matrix4d m = new Matrix4d();
				m.setIdentity();
				currentDesignPosition.matrix4d =  m;
				currentDesignPosition.setMatrix();
				currentDesignPosition.setVisible(false); // set it invisible
			}
			else{
				// The editor is pointed at the task's matrix for this name; setPose runs again
				// after setGUIData, so the work piece ends at that pose whatever setGUIData does.
				currentDesignPosition.matrix4d = taskData.getPositionMtxRef(posName);
				currentDesignPosition.setMatrix();
				currentDesignPosition.setVisible(true);
                RenderCanvas.workPiece.setPose( currentDesignPosition.matrix4d );
                MainFrame.theWorkPieceFrame.setGUIData();
                RenderCanvas.workPiece.setPose( currentDesignPosition.matrix4d );
			}
			invalidate();
		} else if (source== designConstraintsNames) {
			String conName = (String) designConstraintsNames.getSelectedItem();
			if (conName!=null){
				double currentConValue = taskData.getConstraintValue(conName);
				currentConstraintValue.setText(String.valueOf(currentConValue));
				currentConstraintValue.setEditable(true);
			}
			else
				currentConstraintValue.setEditable(false);		
			invalidate();
		} else if (source== currentConstraintValue) {
				// One-element array used as an out parameter; the task changes only when
				// getDoubleValue returns true.
				double[] value = { 0.0 };
				if (PredefinedGUIComponent.getDoubleValue(
						currentConstraintValue, value)) {
					String conName = (String) designConstraintsNames
							.getSelectedItem();
					if (conName != null) {
						taskData.setConstraintRef(value[0], conName);
					}
					invalidate();
				}
		} else if (source== addConButton) {
			 int n = 1;
			 while (taskData.m_arrayConstraints.containsKey("Param  "+n)) n++;
			 String name = "Param  "+n;
			 String conName = taskData.addConstraint(name, 0.0);
			 if (conName != null)addConstraintUI(conName);
		} else if (source== removeConButton) {
			String selectedName = (String)designConstraintsNames.getSelectedItem();
			// Here the task entry goes first, then the box item; either way, the label count comes
			// from the task.
			taskData.deleteConstraint( selectedName );
			designConstraintsNames.removeItem(selectedName);
			setLabelNumOfConstraints();
		}
	}

	/**
	 * Lists and selects the new name, then refreshes the count and the remove button.
	 */
	public void addPositionUI(String selectedName) {
		designPositionsNames.addItem(selectedName);
		designPositionsNames.setSelectedItem(selectedName);
		setLabelNumOfPositions();
		invalidate();
	}

	public void addConstraintUI(String selectedName) {
		designConstraintsNames.addItem(selectedName);
		designConstraintsNames.setSelectedItem(selectedName);
		setLabelNumOfConstraints();
		invalidate();
	}

	/**
	 * The count comes from the task, not the box; with zero constraints the remove button is
	 * disabled and the value field hidden.
	 */
	private void setLabelNumOfConstraints() {
		int n = taskData.getNumberConstraints();
		labelNumOfConstraints.setText("Total: " + n + " ");
		if (n > 0){
			removeConButton.setEnabled(true);
			currentConstraintValue.setVisible(true);
		}
		else{
			removeConButton.setEnabled(false);
			currentConstraintValue.setVisible(false);
		}			
	}

	/**
	 * Same rule for positions: a count of zero hides the matrix editor and disables removal.
	 */
	private void setLabelNumOfPositions() {
		int n = taskData.getNumberPositions();
		labelNumOfPositions.setText("Total: " + n + " ");
		if (n > 0){
			removePosButton.setEnabled(true);
			currentDesignPosition.setVisible(true);
		}
		else{
			removePosButton.setEnabled(false);
			currentDesignPosition.setVisible(false); // set it invisible
		}			
	}
}
