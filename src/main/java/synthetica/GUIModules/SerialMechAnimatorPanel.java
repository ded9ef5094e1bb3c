/*
 * Lets the user drive a serial mechanism joint by joint through a SerialChainAnimator, or toward a
 * goal pose taken from the shared work-piece frame panel with the Reach button. Joint changes move
 * the work piece to the end-effector pose and refresh the tool frame panel. Reach solves inverse
 * kinematics and writes the resulting joint values back into the joint rows.
 */
package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Matrix4d;

import synthetica.MainFrame;
import synthetica.RenderCanvas;
import synthetica.mechanism.InverseKinematics;
import synthetica.mechanism.SerialMechanism;

public class SerialMechAnimatorPanel extends JPanel implements ChangeListener, ActionListener{
    SerialMechanism serialMech ;
    Window owner;

    SerialChainAnimator  chainAnimators;
    ToolFrameTeachPanel toolFrame;

    JButton approachToolFrame = new JButton("Reach");
    JCheckBox userIK_CB = new JCheckBox("User IK",true);



    SerialMechAnimatorPanel(Window Owner, SerialMechanism aSerialMechanism)
    {
	owner = Owner;
	serialMech = aSerialMechanism;
	// User IK can only be used when the mechanism implements InverseKinematics. Reach checks both
	// conditions, so otherwise it falls back to approach.
	userIK_CB.setEnabled(serialMech instanceof InverseKinematics);

	this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
	initComponents();
    }

    void initComponents()
    {
	// Clearing first means a repeated call rebuilds the panel instead of adding a second set of
	// rows.
	this.removeAll();

	JPanel leftPanel = new JPanel();

	leftPanel.setLayout(new BorderLayout());

	chainAnimators = new SerialChainAnimator(owner, serialMech.getChainRef());

	leftPanel.add(chainAnimators,BorderLayout.CENTER);

	JPanel southPanel = new JPanel();
	southPanel.add(approachToolFrame);
	southPanel.add(userIK_CB);
	leftPanel.add(southPanel,BorderLayout.NORTH);

	RenderCanvas.workPiece.setPose(serialMech.getEndOfEffector());
	// The tool frame panel is the single shared MainFrame instance; adding it here moves it out of
	// any container that held it before.
	toolFrame =   MainFrame.theWorkPieceFrame ;

	this.add(leftPanel);
	this.add(toolFrame);

	approachToolFrame.addActionListener(this);

	chainAnimators.addActionListener(this);
	chainAnimators.addChangeListener(this);
    }

    public void setGUIData()
    {
	chainAnimators.setGUIData();
    }

    public void updateToolFrame()
    {
		// Places the work piece at the end-effector pose, refreshes the frame panel from it and
		// logs the matrix.
		Matrix4d m = serialMech.getEndOfEffector();
		RenderCanvas.workPiece.setPose(m);
		toolFrame.setGUIData();
		RenderCanvas.workPiece.setPose(m);
		MainFrame.theRendercanvas.repaint();
		MainFrame.addLog("\n"+m.toString()+"\n");
    }

	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();

		if (source == approachToolFrame) {
			//remove change listeners here to improve performance
			chainAnimators.removeChangeListener(this);

			MainFrame.theWorkPieceFrame.getMatrixFromGUI();

			Matrix4d goalMatrix = RenderCanvas.workPiece.getPoseRef();

			if ((userIK_CB.isSelected()&serialMech instanceof InverseKinematics)) {
				//use user inverse solver

				double[][] jointVars = ((InverseKinematics) serialMech).inverseK(goalMatrix);
				// Only the first solution row, jointVars[0], is applied.
				serialMech.setAllJointValues(jointVars[0]);

				MainFrame.addLog("User inverse kinematics solver is used!\n");

			}
			else
			{
				double error = 0;
				// approach runs four times on the same goal, and only the error from the last call
				// is shown.
				for (int i=0; i<04; i++)
				{

					error = serialMech.approach(goalMatrix);
				}

				MainFrame.addLog("General inverse kinematics solver is used!\n");
				MainFrame.setStatusMessage("Error = "+error,Color.red);
			}
			// The rows are refreshed while this panel is not listening, so the new joint values do
			// not trigger one tool-frame update per row.
			setGUIData();
			MainFrame.theRendercanvas.repaint();

			chainAnimators.addChangeListener(this);
		}
		else {
			// Enter in any joint field rereads every row before the tool frame is updated.
			chainAnimators.getGUIData();
			updateToolFrame();
		}
	}

	public void stateChanged(ChangeEvent e) {
		JSlider source = (JSlider) e.getSource();

		// Updates only once the slider is released, not at each step of a drag.
		if (!(source.getValueIsAdjusting()))
			updateToolFrame();
	}
}
