/*
 * Shows one animation's mechanism, real trajectory and joint-variable frames as tabs beneath a row
 * of two toggle buttons. setAnimation keeps the caller's AnimationMechanism as the live reference,
 * fills the panel's own animationData from it via setAll, and rebuilds the tabs with setGUI. The
 * toggle buttons act on the live reference rather than on animationData, then repaint the shared
 * render canvas. setApporachedTrajGUI only refreshes panels that setGUI has already built.
 */
package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

import synthetica.MainFrame;
import synthetica.mechanism.AnimationMechanism;
import synthetica.mechanism.ParallelMechanism;
import synthetica.mechanism.SerialMechanism;

public class AnimationPanel extends JPanel implements ActionListener{
	public AnimationPanel(Window owner){
		this.owner = owner;
		setLayout(new BorderLayout());
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		northPanel.add(turnOnOffMechanismButton);
		northPanel.add(turnOnOffRealTrajButton);
		add(northPanel, BorderLayout.NORTH);
		turnOnOffMechanismButton.addActionListener(this);
		turnOnOffRealTrajButton.addActionListener(this);
	}
	
	public AnimationPanel(Window owner, AnimationMechanism newAnimation){
		this(owner);
		setAnimation(newAnimation);
	}
	
	public void setAnimation(AnimationMechanism newAnimation){
		originalAnimationData = newAnimation;
		animationData.setAll(newAnimation);
		setGUI();
	}
	
	public void setGUI(){
		// removeAll also drops the button row, so the row is put back before the new tabs are
		// built.
		removeAll();
		add(northPanel, BorderLayout.NORTH);
		dataPanel = new JTabbedPane();
		// A tab is added only for each non-null part, and a mechanism that is neither serial nor
		// parallel gets no tab.
		if (animationData.mech != null){ 
			if (animationData.mech instanceof SerialMechanism){
				SerialMechSimplePanel panel = new SerialMechSimplePanel(owner, (SerialMechanism)animationData.mech);
				mechPanel  = panel;
				dataPanel.add("Mechanism",mechPanel);
			}		
			else if (animationData.mech instanceof ParallelMechanism){
				ParallelMechSimplePanel panel = new ParallelMechSimplePanel(owner, (ParallelMechanism)animationData.mech);
				mechPanel = panel;
				dataPanel.add("Mechanism",mechPanel);
			}
		}
				
		if (animationData.realTraj != null){
			realTrajPanel = new TrajectoryPanel(owner, animationData.realTraj, false );
			dataPanel.add("Real Traj",realTrajPanel.allFramePanel);
		}
		if (animationData.jointVarFrames != null){
			jointVarPanel = new JointVarFramesPanel(owner, animationData.jointVarFrames, animationData.getJointVarTypes());
			dataPanel.add("Joint Vars",jointVarPanel);
		}
		add(dataPanel, BorderLayout.CENTER);
		invalidate();
	}
	/**
	 * Requires that setGUI has built both the joint-variable and the real-trajectory panels; if
	 * either was never built, its field is still null and this call throws.
	 */
	public void setApporachedTrajGUI(){
		jointVarPanel.setGUI();
		realTrajPanel.setGUI();
		invalidate();
	}
	
	public void actionPerformed(ActionEvent evt){
		Object source = evt.getSource();
		if (source == turnOnOffMechanismButton){
			originalAnimationData.turnOnOffMechanism();
		}
		else if (source == turnOnOffRealTrajButton){		
			originalAnimationData.turnOnOffRealTraj();
		}
		// Repaints after either toggle so the canvas reflects the change at once.
		MainFrame.theRendercanvas.repaint();
	}
	Window owner;
	AnimationMechanism animationData = new AnimationMechanism(), originalAnimationData=null;
	
	JToggleButton turnOnOffMechanismButton = new JToggleButton("Mechanism", true);
	JToggleButton turnOnOffRealTrajButton = new JToggleButton("Real Traj", true);
	JPanel northPanel = new JPanel();
	JTabbedPane dataPanel;
	JComponent mechPanel = null;
	TrajectoryPanel realTrajPanel = null;
	JointVarFramesPanel jointVarPanel = null;
	
}
