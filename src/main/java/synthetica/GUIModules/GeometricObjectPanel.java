/*
 * Edits one GeometricObject: its pose through a Matrix4dPanel, its material through a chooser
 * opened from a button, and whether its frame is drawn through a check box. updateGUI rereads all
 * three from the object, which lets setGeoObject reuse the same panel for another object.
 * southPanel is package-visible so wrapping panels can add controls beside these.
 */
package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import synthetica.glprimitives.MaterialProperty;
import synthetica.mechanism.GeometricObject;

/**
 * A UI for a GeometricObject.
 * 
 *  
 */
public class GeometricObjectPanel extends JPanel implements ActionListener {

	GeometricObject geoObj;
	Matrix4dPanel posePanel;
	JPanel southPanel = new JPanel();
	JButton objMatButton;

	JCheckBox drawFlagCheckBox = new JCheckBox("Draw Frame", true);
	Window ownerWindow;

	public GeometricObjectPanel(Window owner, GeometricObject anObj) {
		ownerWindow = owner;
		geoObj = anObj;
		posePanel = new Matrix4dPanel(owner, geoObj.getPoseRef());
		setLayout(new BorderLayout());
		add(posePanel, BorderLayout.CENTER);
		MaterialProperty objMat = geoObj.matProperty;
		objMatButton = new JButton(objMat.getType() + " : "
				+ objMat.name);

		drawFlagCheckBox.setSelected(geoObj.isFrameSystemOn());
		southPanel.add(objMatButton);
		southPanel.add(drawFlagCheckBox);

		add(southPanel, BorderLayout.SOUTH);
		objMatButton.addActionListener(this);
		drawFlagCheckBox.addActionListener(this);

	}

	public void setEditable(boolean flag) {
		objMatButton.setEnabled(flag);
		drawFlagCheckBox.setEnabled(flag);
		posePanel.setEditable(flag);
	}

	public void updateGUI() {
		// The pose editor is repointed at the current object's matrix before it redraws.
		posePanel.matrix4d = geoObj.getPoseRef();
		posePanel.setMatrix();
		MaterialProperty objMat = geoObj.matProperty;
		objMatButton.setText(objMat.getType() + " : "
				+ objMat.name);
		drawFlagCheckBox.setSelected(geoObj.isFrameSystemOn());
		invalidate();
	}

	public void setGeoObject(GeometricObject newGeoObject) {
		geoObj = newGeoObject;
		updateGUI();
	}

	public void actionPerformed(ActionEvent evt) {
		Object object = evt.getSource();

		if (object == objMatButton) {
			// The selected material is read as soon as show() returns, then applied to the object
			// and shown on the button.
			MaterialPropertyChooser ObjMatPropSpecifier = new MaterialPropertyChooser(
					ownerWindow, geoObj.matProperty);
			ObjMatPropSpecifier.show();
			MaterialProperty objMat = ObjMatPropSpecifier.getSelectedMat();
			geoObj.setMaterialProperty(objMat);
			objMatButton
					.setText(objMat.getType() + " : "
							+ objMat.name);
			invalidate();
		} else if (object == drawFlagCheckBox) {
			// The flag is written to the object at once, with no separate confirm step.
			geoObj.setFrameSystemOnOff(drawFlagCheckBox.isSelected());
		}
	}
}
