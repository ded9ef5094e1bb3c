/*
 * Shows a parallel mechanism as one tab per non-null chain, each holding a serial-mechanism viewer
 * titled by that chain's topology. Setting a mechanism rebuilds every tab through updateGUI, and
 * setEditable passes the flag on to each stored viewer.
 */
package synthetica.GUIModules;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JTabbedPane;

import synthetica.mechanism.ParallelMechanism;
import synthetica.mechanism.SerialMechanism;

//this Panel can be used as a viewer of
//a serial mechanism or a parallel mechanism
public class ParallelMechSimplePanel extends JTabbedPane {

	ParallelMechanism thisParallelMechanism;
	ArrayList		  allSerialMechPanels = new ArrayList();
	Window owner;
	
	public ParallelMechSimplePanel(Window Owner, ParallelMechanism aParallelMechanism) 
	{
		owner = Owner;
		setParallelMech(aParallelMechanism);		
	}
	
	public void setParallelMech(ParallelMechanism newParalMech)
	{
		thisParallelMechanism = newParalMech;
		updateGUI();
	}
	
	public void updateGUI() {
		// Tabs and the panel list are cleared first so a repeated call does not duplicate them; a
		// null mechanism leaves the pane empty.
		removeAll();
		allSerialMechPanels.clear();
		if (thisParallelMechanism!=null)
		{
			int numChains = thisParallelMechanism.getNumChains();
			for (int i=0; i<numChains; i++)
			{
				SerialMechanism aSerialMechanism = thisParallelMechanism.getChainRef(i);
				if (aSerialMechanism!=null) 
				{
					SerialMechSimplePanel aSerialMechSimplePanel = new SerialMechSimplePanel(owner, aSerialMechanism);
					allSerialMechPanels.add(aSerialMechSimplePanel);
					addTab(aSerialMechanism.getTopology(), aSerialMechSimplePanel);
				}
			}
		}
				
		revalidate();
	}
	
	/**
	 * The tab index equals the chain index only when no chain was skipped as null.
	 */
	public int getSelectedChainIndex() {
		return getSelectedIndex(); //JTabbedPane has this function
	}
	
	//set all the simple mech panels to be disabled/enabled
	public void setEditable(boolean flag)
	{
		for(int i=0; i<allSerialMechPanels.size(); i++) {
			// An exception from one viewer is swallowed so the remaining viewers still receive the
			// flag.
			try {
				((SerialMechSimplePanel) allSerialMechPanels.get(i)).setEditable(flag);
			} catch (Exception e) {}
		}
	}
}
