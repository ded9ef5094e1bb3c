/*
 * Wraps a GeometricObjectPanel for a Gripper and adds a shading combo box to its south panel;
 * index 0 means shaded and index 1 wire frame, in both directions.
 */
package synthetica.GUIModules;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import synthetica.mechanism.Gripper;

/**
 * A UI for specifying Gripper for a work piece
 *
 */
public class GripperPanel extends JPanel implements ActionListener{	
	 GeometricObjectPanel geoObjPanel;
	 Gripper gripperObj;
	 JComboBox shapeComboBox;

	 public GripperPanel( Window owner, Gripper anObj){
	  geoObjPanel = new GeometricObjectPanel( owner, anObj );
	  
	  String shapeList[] = { "Shaded", "WireFrame" };
	  shapeComboBox = new JComboBox(shapeList);
	  
	  // Runs before the listener is added, so setting the box from the gripper here does not write
	  // back to it.
	  setGripper( anObj);
	  
	  geoObjPanel.southPanel.add( shapeComboBox );
	  add( geoObjPanel);
	  shapeComboBox.addActionListener( this);
 	 }
	 
	 	public void setEditable(boolean flag){
		shapeComboBox.setEnabled( flag );
		geoObjPanel.setEditable(flag);
		}
         public void setGripper(Gripper newGripper ){
         // A null gripper is ignored and the current one kept.
         if ( newGripper != null){
          gripperObj = newGripper;
          updateGUI();
	 }
      }
	  
	 public void updateGUI(){
		 geoObjPanel.setGeoObject( gripperObj );
		 if ( gripperObj.isGripperShaded() )
		    shapeComboBox.setSelectedIndex( 0 );
		 else
		    shapeComboBox.setSelectedIndex( 1 );
		 
		 invalidate();
	 }

	 public void actionPerformed( ActionEvent evt){
	  if ( evt.getSource() == shapeComboBox){
	   // Only index 0 selects shaded; any other index, including -1, selects wire frame.
	   boolean shadeMode = (shapeComboBox.getSelectedIndex()==0? true: false);
	   gripperObj.setGripperShaded(shadeMode);
	  }
	 }
}
