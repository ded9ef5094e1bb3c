/*
 * Holds one child view, chosen by the mechanism's runtime type: a ParallelMechAnimatorPanel for a
 * ParallelMechanism, a SerialMechAnimatorPanel for a SerialMechanism, or the shared work piece
 * frame for null. setMechanism rebuilds that view, and updateGUIData asks the current animator to
 * refresh its data.
 */
package synthetica.GUIModules;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import synthetica.MainFrame;
import synthetica.mechanism.Mechanism;
import synthetica.mechanism.ParallelMechanism;
import synthetica.mechanism.SerialMechanism;

public class MechanismTeachPanel extends JPanel implements ActionListener
{
	Mechanism mechData = null;
	JPanel animatorPanel;
	Window owner;
	
	public MechanismTeachPanel(Window owner, Mechanism aMechanism)
	{
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	    
	    this.owner = owner;
	    
		// A null mechanism at construction leaves the panel empty. setMechanism(null), by
		// contrast, shows the work piece frame.
		if (aMechanism != null) this.setMechanism(aMechanism);
	}
	
	public void setEditable(boolean flag)
	{
	}
	
	public void setMechanism(Mechanism newMech)
	{
		// Clears the previous view first, so only one child is shown at a time.
		this.removeAll();
		
		if (newMech != null)
		{
			mechData = newMech;
			
			if (newMech instanceof ParallelMechanism)
			{
				animatorPanel =  new ParallelMechAnimatorPanel(owner, (ParallelMechanism)mechData);
				((ParallelMechAnimatorPanel)animatorPanel).updateToolFrame();
			}
			else if (newMech instanceof SerialMechanism)
			{
				animatorPanel =  new SerialMechAnimatorPanel(owner, (SerialMechanism)mechData);
				((SerialMechAnimatorPanel)animatorPanel).updateToolFrame();
			}
			
			
			this.add(animatorPanel);
		}
		else
		{
			this.add(MainFrame.theWorkPieceFrame);
		}
		
		// Needed after removeAll and add so the layout picks up the new child.
		this.revalidate();
	}
	
	public void updateGUI()
	{
	}
	
	public void updateGUIData()
	{
		if (animatorPanel != null)
		{
			if (animatorPanel instanceof ParallelMechAnimatorPanel)
			{
				((ParallelMechAnimatorPanel)animatorPanel).setAllGUIData();
			}
			else if (animatorPanel instanceof SerialMechAnimatorPanel)
			{
				((SerialMechAnimatorPanel)animatorPanel).setGUIData();
			}
		}
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();
	}
}
