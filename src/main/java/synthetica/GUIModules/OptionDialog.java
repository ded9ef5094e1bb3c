/*
 * Modal options dialog with four tabs, of which only the 3D Drawing tab's scale field is handled
 * here. The field's own action event applies its value; it fires on Enter and is also posted by OK
 * and Apply, so all three routes share one parse-and-set path. Apply also repaints the render
 * canvas, and Cancel closes without applying.
 */
package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import synthetica.MainFrame;
import synthetica.glprimitives.GeometricPrimitives;

public class OptionDialog extends JDialog implements ActionListener 
{
	  JButton okButton = new JButton("Ok");
	  JButton applyButton = new JButton("Apply");
	  JButton cancelButton = new JButton("Cancel");
	  
	  JTabbedPane optionsPanel = new JTabbedPane();
	  BackgroundInfoPanel theBackgroundInfoPanel = new BackgroundInfoPanel();
	  JPanel the3DDrawingOption = new JPanel();
	  JPanel theAlgorithmOption = new JPanel();
	  AnimationOptionPanel theAnimationOption = new AnimationOptionPanel();
	  
	  /**
	   * Holds the scale as a percentage, where 100 keeps geometries at their normal size.
	   */
	  JTextField scalorAllGeoField = new JTextField("", 6); 

	  public OptionDialog()
	  {
		  setTitle("Options");
		  setModal(true);

		  init();
	  }
	  
	  public void init()
	  {
		getContentPane().setLayout(new BorderLayout());
		  
		getContentPane().add(optionsPanel, BorderLayout.CENTER);
		  
		init3DDrawingOptionPanel();
		
		optionsPanel.add("Background", theBackgroundInfoPanel);
		optionsPanel.add("3D Drawing", the3DDrawingOption);
		optionsPanel.add("Algorithms", theAlgorithmOption);
		optionsPanel.add("Animation", theAnimationOption);
		
		JPanel southPanel = new JPanel();
		southPanel.setBorder(new BevelBorder( BevelBorder.RAISED ));

		southPanel.add(okButton);
		southPanel.add(applyButton);
		southPanel.add(cancelButton);

		getContentPane().add(southPanel, BorderLayout.SOUTH);

		okButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
		// The dialog listens to its own field so that postActionEvent from OK and Apply comes back
		// into actionPerformed.
		scalorAllGeoField.addActionListener(this);
		
		setSize( 450, 350 );
		
		
	  }
	  
	  
	  public void setVisible(boolean flag)
	  {
		  super.setVisible(flag);
		  
		  if (flag == true) super.requestFocus();
	  }
	  
	  
	  public void init3DDrawingOptionPanel()
	  {  
		  // for scalor of all geos
		  the3DDrawingOption.add(new JLabel("Scalor of All Geometries(%)"));
		  
		  scalorAllGeoField.setText("100");
		  
		  the3DDrawingOption.add(scalorAllGeoField);
	  }

	  
	  /**
	   * Hides the dialog instead of disposing it.
	   */
	  public void thisWindowClosing(WindowEvent e)
	  {
		  setVisible(false);
	  }

	 // Method to handle events for the dialog box.
	  public void actionPerformed( ActionEvent evt )
	  {
		  // Check for a click on the button.
		  	
		  if( evt.getSource() == cancelButton )
		  {
			  dispose();
		  }
		  else if(evt.getSource() == okButton )
		  {

			  // OK applies the typed scale and closes the dialog; it does not repaint as Apply does.
			  scalorAllGeoField.postActionEvent();
			  dispose();
		  }
		  else if (evt.getSource() == applyButton)
		  {
			  // postActionEvent notifies listeners at once, so the scale is already set before the
			  // repaint is requested.
			  scalorAllGeoField.postActionEvent();
			  MainFrame.theRendercanvas.repaint();
		  }
		  else if (evt.getSource() == scalorAllGeoField)
		  { 
			  // One-element array that getDoubleValue fills as an output parameter.
			  double []value = new double[1];
			  value[0] = 0;
			  
			  // Runs on Enter in the field, and also when OK or Apply is clicked.
			  if (PredefinedGUIComponent.getDoubleValue(scalorAllGeoField, value))
			  {			  
				  float scaleAllGeo = (float)value[0];
	  		  
				  // Converts percent to a factor: typing 150 gives 1.5, and 50 gives 0.5. Text
				  // that does not parse leaves the scale as it was.
				  GeometricPrimitives.setScaleAllGeo(scaleAllGeo/100f);
			  }
		  }
	  }
}
