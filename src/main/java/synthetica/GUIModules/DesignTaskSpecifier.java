/*
 * Shows a modal dialog around a DesignTaskPanel that edits the caller's DesignTask directly, while
 * a copy taken at construction keeps the starting values. Ok keeps the edits; Cancel, once
 * confirmed, copies the saved values back.
 */
package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import synthetica.mechanism.DesignTask;

/**
 * This class provides a UI for specifying the synthesis task.
 * 
 * 
 */

public class DesignTaskSpecifier extends JDialog implements ActionListener {

	/**
	 * Snapshot made by the copy constructor, used only to restore originalData.
	 */
	DesignTask taskData = null;
	/**
	 * The caller's task, which the panel edits live.
	 */
	DesignTask originalData = null;
	DesignTaskPanel taskPanel;
	JButton okButton = new JButton("Ok");
	JButton cancelButton = new JButton("Cancel");

	/**
	 * Constructor
	 * 
	 *  
	 */
	public DesignTaskSpecifier(Window owner, DesignTask task) {
		setTitle("Design Task Specifier");
		setSize(450, 500);
		setModal( true);
		originalData = task;
		taskData = new DesignTask(originalData);
		getContentPane().setLayout(new BorderLayout());
		
		taskPanel = new DesignTaskPanel(this, originalData);
		JPanel SouthPanel = new JPanel();
		SouthPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		SouthPanel.add(okButton);
		SouthPanel.add(cancelButton);
		getContentPane().add(taskPanel, BorderLayout.CENTER);
		getContentPane().add(SouthPanel, BorderLayout.SOUTH);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
	}

	public void actionPerformed(ActionEvent evt) {
	
		Object source = evt.getSource();
		if (source == cancelButton) {
			
			// YES_OPTION and OK_OPTION are both 0, so answering Yes restores and closes; No leaves
			// the dialog open with the edits kept.
			if ( JOptionPane.showConfirmDialog(null,
                    "Are you sure to restore data? Click Ok to restore data",
                    "Confirm Dialog",
                    JOptionPane.YES_NO_OPTION)
				    == JOptionPane.OK_OPTION){
				originalData.setAll(taskData);
				dispose();
		    }
		} else if (source == okButton) {
			dispose();
		}
	}
}
