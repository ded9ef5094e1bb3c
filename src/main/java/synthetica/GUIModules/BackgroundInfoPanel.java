/*
 * Edits the render canvas's background settings, which live in static fields of RenderCanvas:
 * floor and axis visibility, floor side, division and translation, and the background and floor
 * colors. setGUI copies those statics into the controls. Each control then writes its own value
 * back when the user presses Enter, toggles a box or clicks a color sample, and the canvas is
 * repainted. setAllData instead applies every field and both colors at once. The reset button
 * calls RenderCanvas.resetBackground and then reloads the controls.
 */
package synthetica.GUIModules;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import synthetica.MainFrame;
import synthetica.RenderCanvas;

class BackgroundInfoPanel extends JPanel implements ActionListener, MouseListener{

	public BackgroundInfoPanel(){
		init();
		setEditable(false);
	}
	
	public void init(){
		// Six rows of two cells hold the eleven controls added below in order, so the reset button
		// sits alone in the last row.
		setLayout(new GridLayout(6,2));
		JLabel floorSideLabel = new JLabel("Floor Side");
		JLabel floorDivisionLabel = new JLabel("Floor Division");
		JLabel floorTranslationLabel = new JLabel("Floor Translation");
		
		// Filling the controls before adding them means the panel first shows the current
		// RenderCanvas values.
		setGUI();
		add(floorOnCheckBox);
		add(coordinateSystemOnCheckBox);
		
		add(floorSideLabel);
		add(floorSideField);
		
		add(floorDivisionLabel);
		add(floorDivisionField);
		
		add(floorTranslationLabel);
		add(floorTranslationField);
				
		add(backgroundColorPanel);
		add(floorColorPanel);

		add(resetButton);
		
		resetButton.addActionListener(this);
		floorOnCheckBox.addActionListener(this);
		coordinateSystemOnCheckBox.addActionListener(this);
		floorSideField.addActionListener(this);
		floorDivisionField.addActionListener(this);
		floorTranslationField.addActionListener(this);
		backgroundColorPanel.addMouseListener(this);
		floorColorPanel.addMouseListener(this);
	}
	
	public void setAllData(){
		// One array is reused for all three reads. Each static changes only when its field parses,
		// so a bad entry keeps the old value.
		double[] pDouble = {0.0};
		if (PredefinedGUIComponent.getDoubleValue(floorSideField, pDouble))
			RenderCanvas.floorSide = pDouble[0];
		if  (PredefinedGUIComponent.getDoubleValue(floorTranslationField, pDouble))
			RenderCanvas.floorTranslation = pDouble[0];
		// The division count is rounded, so an entry of 7.6 becomes 8.
		if  (PredefinedGUIComponent.getDoubleValue(floorDivisionField, pDouble))
			RenderCanvas.floorDivision = (int)Math.round(pDouble[0]);
		RenderCanvas.backgroundColor = backgroundColorPanel.getColor();
		// The flag is raised whenever the background color is written, here and on a click.
		RenderCanvas.backgroundColorChanged = true;
		RenderCanvas.floorColor = floorColorPanel.getColor();
	}
	
	public void setGUI(){
		floorOnCheckBox.setSelected(RenderCanvas.floorFlag);
		coordinateSystemOnCheckBox.setSelected(RenderCanvas.coorSysFlag);
		floorSideField.setText(String.valueOf(RenderCanvas.floorSide));
		floorDivisionField.setText(String.valueOf(RenderCanvas.floorDivision));
		floorTranslationField.setText(String.valueOf(RenderCanvas.floorTranslation));
		backgroundColorPanel.autoSetColor(RenderCanvas.backgroundColor);
		floorColorPanel.autoSetColor(RenderCanvas.floorColor);
	}
	
	public void setEditable(boolean aFlag){
	}
	
	public void setTitle(String title){
		TitledBorder aBorder = new TitledBorder(title);
		setBorder(aBorder);
	}
	
    public void actionPerformed(ActionEvent evt){
    	Object source = evt.getSource();
    	double[] pDouble = {0.0};
    	if (source == floorOnCheckBox)
    		RenderCanvas.floorFlag = floorOnCheckBox.isSelected();
    	else if (source == resetButton){
    		RenderCanvas.resetBackground();
    		// Reloads the controls so they show the values that resetBackground left in the
    		// statics.
    		setGUI();
    	}
    	else if (source == coordinateSystemOnCheckBox)
    		RenderCanvas.coorSysFlag = coordinateSystemOnCheckBox.isSelected();
    	else if (source == floorSideField){
    		if (PredefinedGUIComponent.getDoubleValue(floorSideField, pDouble))
    			RenderCanvas.floorSide = pDouble[0];
    	}
    	else if (source == floorTranslationField){
    		if (PredefinedGUIComponent.getDoubleValue(floorTranslationField, pDouble))
    			RenderCanvas.floorTranslation = pDouble[0];
    	}
    	else if (source == floorDivisionField){
    		if (PredefinedGUIComponent.getDoubleValue(floorDivisionField, pDouble))
    			RenderCanvas.floorDivision = (int)Math.round(pDouble[0]);
    	}
    	// Repaints after any source, including events that changed nothing.
    	MainFrame.theRendercanvas.repaint();
    }
    
    public void mouseEntered(MouseEvent evt){
    }
    public void mouseExited(MouseEvent evt){
    }
    public void mouseClicked(MouseEvent evt){
    	Object source = evt.getSource();
		// A color changes only on a click whose source is a color panel's ColorSample component,
		// and the floor color sets no changed flag.
		if (source == backgroundColorPanel.ColorSample){
			RenderCanvas.backgroundColor = backgroundColorPanel.getColor();
			RenderCanvas.backgroundColorChanged = true;
			MainFrame.theRendercanvas.repaint();
		}
		else if (source == floorColorPanel.ColorSample){
			RenderCanvas.floorColor = floorColorPanel.getColor();
			MainFrame.theRendercanvas.repaint();
		}
    }
	
    public void mousePressed(MouseEvent evt){
    }
    public void mouseReleased(MouseEvent evt){
    }
	
	JCheckBox floorOnCheckBox = new JCheckBox("Floor");
	JCheckBox coordinateSystemOnCheckBox = new JCheckBox("Coordinate System");
	
	JTextField floorSideField = new JTextField();
	JTextField floorDivisionField = new JTextField();
	JTextField floorTranslationField = new JTextField();
	ColorSamplePanel backgroundColorPanel = new ColorSamplePanel("Background Color", RenderCanvas.backgroundColor);
	ColorSamplePanel floorColorPanel = new ColorSamplePanel("Floor Color", RenderCanvas.floorColor);
	
	JButton resetButton = new JButton("Reset Background");


}
