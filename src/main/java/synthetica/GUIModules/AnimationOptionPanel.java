/*
 * Edits an intermediate-frame count through one text field; pressing Enter stores the parsed count
 * in a static field that all instances share.
 */
package synthetica.GUIModules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class AnimationOptionPanel extends JPanel implements ActionListener{
	AnimationOptionPanel(){
		numIntFrameField.setText("" + numIntFram);
		add(new JLabel("# intermedia frame"));
		add(numIntFrameField);
		numIntFrameField.addActionListener(this);
	}

	public void actionPerformed(ActionEvent evt){
		Object source = evt.getSource();
		if (source == numIntFrameField){
			int[] pIntt = {0};
			// A value the helper rejects leaves the previous count in place.
			if (PredefinedGUIComponent.getIntergerValue(numIntFrameField, pIntt))
				numIntFram = pIntt[0];
		}
	}
	JTextField numIntFrameField = new JTextField("");
	static int numIntFram = 5;

}
