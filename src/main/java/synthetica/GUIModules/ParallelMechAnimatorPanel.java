package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Matrix4d;

import synthetica.MainFrame;
import synthetica.RenderCanvas;
import synthetica.kinemath.MathFunctions;
import synthetica.mechanism.JointVar;
import synthetica.mechanism.ParallelMechanism;
import synthetica.mechanism.SerialMechanism;
import synthetica.mechanism.Trajectory;

/**
 * Animator panel for a parallel mechanism: one tab per chain with a slider and value field per
 * joint variable, plus the shared tool frame panel on the right.
 */
public class ParallelMechAnimatorPanel extends JPanel implements ActionListener 
{

	ParallelMechanism thisParallelMechanism;
	Window owner;
	
	JCheckBox coupledCheckBox = new JCheckBox("Coupled", true);
	JButton forceCloseAnimation = new JButton("Close End"); //force to close
	JButton generateAnimation = new JButton("Generate");
	JButton printAllJointVars = new JButton("Joint Vars");
	JButton approachToolFrame = new JButton("Reach");
	JCheckBox userIK_CB=new JCheckBox("User IK", true);

	ToolFrameTeachPanel toolFrame;
	
	JointVarAnimator allAnimatorPanel[][];
	private JPanel optionPanel;

	/**
	 * Static, so it is shared by every animator of every panel; set before a programmatic slider
	 * update so the next stateChanged only clears it instead of solving the mechanism again.
	 */
	private static boolean updateGUIOnlyFlag = false;
	
	/**
	 * Limits are applied to all chains before the animators are built, so each slider starts from
	 * a value within its joint's range.
	 */
	ParallelMechAnimatorPanel(Window Owner, ParallelMechanism aParallelMechanism)
	{
		owner = Owner;
		thisParallelMechanism = aParallelMechanism;
		//when a mechanism is assigned to the panel
		//apply the minimum and maximum limits of all the chains
		thisParallelMechanism.applyMinMaxAllChain();
		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		optionPanel = new JPanel();
		optionPanel.add(coupledCheckBox);
		optionPanel.add(forceCloseAnimation);
		optionPanel.add(generateAnimation);
		optionPanel.add(approachToolFrame);
		optionPanel.add(userIK_CB);
		
		initComponents();
		forceCloseAnimation.addActionListener(this);
		generateAnimation.addActionListener(this);
		coupledCheckBox.addActionListener(this);
		printAllJointVars.addActionListener(this);
		approachToolFrame.addActionListener(this);
	}

	/**
	 * Rebuilds the whole panel and replaces allAnimatorPanel; the array is indexed [chain][joint
	 * variable], which is the same pair of indexes sent to animatJointVarsSVD.
	 */
	void initComponents()
	{	
		//one tab per chain, each with an animator (value field and slider) per joint variable
		removeAll();
		
		JPanel animatorPanel = new JPanel();
		animatorPanel.setLayout(new BorderLayout());
		
		JTabbedPane varPanel = new JTabbedPane();
		
		int i=0, j=0;
		int numChains = thisParallelMechanism.getNumChains();
		allAnimatorPanel = new JointVarAnimator[numChains][];

		for (i=0; i<numChains; i++)
		{
			JPanel animatorPanelAChain = new JPanel();
			SerialMechanism thisChain = thisParallelMechanism.getChainRef(i);
			int numVars = thisChain.getDOF();
			// The chain is dereferenced for getDOF before the null test below runs, so a null
			// chain fails here and the test never takes effect.
			allAnimatorPanel[i] = new JointVarAnimator[numVars];
			
			animatorPanelAChain.setLayout(new BoxLayout(animatorPanelAChain, BoxLayout.Y_AXIS));
			if(thisChain!=null)
			{
				for (j=0; j<numVars; j++)
				{
					allAnimatorPanel[i][j] = new JointVarAnimator(i, j, "C"+(j+1),
							thisChain.getChainRef().getJointVarRefWithInternal(j));
					animatorPanelAChain.add(allAnimatorPanel[i][j]);
				}
				varPanel.add(thisChain.getTopology(), animatorPanelAChain);
			}
		}
		
		animatorPanel.add(optionPanel,BorderLayout.NORTH);
		animatorPanel.add(varPanel, BorderLayout.CENTER);
		
		//disable the sliders when the mechanism does not have exactly one DOF
		if(thisParallelMechanism.getDOF() != 1)
		{
			setEnabled(false);
			generateAnimation.setEnabled(false);
		}
		
		// The tool frame panel is a single shared instance from MainFrame; adding it here moves it
		// out of any container that held it before.
		toolFrame = MainFrame.theWorkPieceFrame;
		
		add(animatorPanel);
		add(toolFrame);
	}
	
	public void updateGUI()
	{
		initComponents();
		
		// With no chains, the Close End, Generate and Reach buttons are disabled.
		if (thisParallelMechanism.getNumChains()==0)
		{
			setButtonsEnabled(false);
		}
		else
		{
			setButtonsEnabled(true);
		}
		
		// A single chain defaults to uncoupled, so its sliders set joint values directly; two or
		// more chains default to coupled.
		if (thisParallelMechanism.getNumChains()==1)
		{
			coupledCheckBox.setSelected(false);
		} else // default value is 2 or more
		{
			coupledCheckBox.setSelected(true);
		}
		
		//enable the sliders when it is non-coupled
		if(!coupledCheckBox.isSelected()) {
			setEnabled(true);	
		}
		else {
			//disable the slider when it is coupled
			if(thisParallelMechanism.getDOF() != 1) {
				setEnabled(false);
			}
		}

		invalidate();
		revalidate();
	}
	
	public void setArrangment(boolean tabbed)
	{
		
	}
	
	public void setButtonsEnabled(boolean flag)
	{
		forceCloseAnimation.setEnabled(flag);
		generateAnimation.setEnabled(flag);
		approachToolFrame.setEnabled(flag);
	}
	
	/**
	 * Enables or disables every animator of every chain, wherever it sits in the tabbed pane.
	 */
	public void setEnabled(boolean flag)
	{
		super.setEnabled(flag);
		
		//for all the JointVarAnimators of all the chains
		if(allAnimatorPanel != null) {
			for(int i=0; i<allAnimatorPanel.length; i++) {
				for(int j=0; j<allAnimatorPanel[i].length; j++) {
					if(allAnimatorPanel[i][j] != null) {
						allAnimatorPanel[i][j].setEnabled(flag);
					}
				}
			}
		}		
	}
	
	//update the GUI of all the joint variable animators
	//and the tool frame from the current mechanism data
	public void setAllGUIData() {
		int i=0, j=0;
		JointVarAnimator thisJointVarAnimator;
		for(i=0; i<allAnimatorPanel.length; i++) {
			for(j=0; j<allAnimatorPanel[i].length; j++) {
				//make the thisJointVarAnimator update the GUI ONLY
				updateGUIOnlyFlag = true;
				//stop listening because of the set setValue()
				thisJointVarAnimator = allAnimatorPanel[i][j];
				// The listener is removed while the slider is set, so setGUIData does not start a
				// new solve; it is re-added afterwards so user drags are heard again.
				thisJointVarAnimator.valueSlider.removeChangeListener(thisJointVarAnimator);
				thisJointVarAnimator.setGUIData();
				updateToolFrame();
				thisJointVarAnimator.valueSlider.addChangeListener(thisJointVarAnimator);
			}
		}
		// no listener heard the updates, so the next real move must not take the "update only" branch
		updateGUIOnlyFlag = false;
	}
	
	//get a list of joint variable indexes that have their fixed check boxes checked
	//[i][0]=i'th fixed joint var ChainIndex
	//[i][1]=i'th fixed joint var index
	private void getFixedJointVarIndex(ArrayList fixedJointVarIndex) {
		// Entries are added in chain order and then joint order, so the resulting list has that
		// same order.
		int i=0, j=0;
		for(i=0; i<allAnimatorPanel.length; i++) {
			for(j=0; j<allAnimatorPanel[i].length; j++) {
				if(allAnimatorPanel[i][j].isFixed()) {
					//add the fixed joint variable [i][j] to the list
					fixedJointVarIndex.add(new int[] {i,j});
				}
			}	
		}
	}
	
	//let the toolframe move along with the end effector
	public void updateToolFrame()
	{
		Matrix4d m = new Matrix4d();
		try {
			thisParallelMechanism.getEndEffectorAChain(0, m);
			RenderCanvas.workPiece.setPose(m);
			toolFrame.setGUIData();
			MainFrame.theRendercanvas.repaint();
		} catch (Exception e) {
		}
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		String newObjectName = null;
		ArrayList jointVars = new ArrayList();
		
		Object source = evt.getSource();
		
		if (source == forceCloseAnimation)
		{
			//force the mechanism to work correctly
			Object [] possibleValues = { "Base", "Gripper", "Joint Variables" };
			Object selectedMethod = JOptionPane.showInputDialog(null,
			    "Force end to close by adjusting",
			    "Force end close",
			    JOptionPane.INFORMATION_MESSAGE, null,
			    possibleValues, possibleValues[0]);
			
			if(selectedMethod==null)
				return;

			// Compared by reference; this works because the dialog returns one of the string
			// literals from possibleValues.
			if(selectedMethod=="Joint Variables") {
				//get a list of joint variable indexes that have their fixed check boxes checked
				//[i][0]=i'th fixed joint var ChainIndex
				//[i][1]=i'th fixed joint var index
				ArrayList fixedJointVarIndex = new ArrayList();
				getFixedJointVarIndex(fixedJointVarIndex);
				
				int numFixed = fixedJointVarIndex.size();
				int[][] controlledJointVarIndex = new int[numFixed][2];
				double [] deltaJointValues = new double[numFixed];
				double epsilon = 1e-8;
				int[] singularVarIndex = new int[2];
				
				int [] fixedIndexPair;
				for(int i=0; i<numFixed; i++) {
					//get the index of each fixed joint variable that has been checked
					fixedIndexPair = (int []) fixedJointVarIndex.get(i);
					controlledJointVarIndex[i][0] = fixedIndexPair[0];
					controlledJointVarIndex[i][1] = fixedIndexPair[1];
					// All deltas are zero, so the fixed variables are held at their current values
					// while the solver closes the loop with the others.
					deltaJointValues[i] = 0;
				}
				
				int sucessFlag = thisParallelMechanism.animatJointVarsSVD(
								controlledJointVarIndex, 
								deltaJointValues, 
								epsilon,
								singularVarIndex);
				
				//0 means success
				if(sucessFlag == 0) {
					thisParallelMechanism.applyMinMaxAllChain();
				}

				// No singular index is passed, so a singularity here is reported without the chain
				// and variable hint.
				setMessageField(sucessFlag, null);
				
				//update GUI graphics
				setAllGUIData();
				
			}
			else {
				
				//list all the chains in this mechanism
				int numChains = thisParallelMechanism.getNumChains();
				possibleValues = new Object[numChains];
				for (int i=0; i<numChains; i++) {
					possibleValues[i] = "Index = " + i 
							+ ", Topology =" +
							thisParallelMechanism.getChainRef(i).getTopology();
				}
				//let the user choose which chain to be changed
				Object changedChain = JOptionPane.showInputDialog(null,
						"Select the sub-chain you want to modify",
						"Adjust a chain",
						JOptionPane.INFORMATION_MESSAGE, null,
						possibleValues, possibleValues[0]);
				// If the dialog is cancelled, the index falls back to chain 0 instead of aborting.
				int changedChainIndex = 0; //default to be the first chain
				if(changedChain!=null) {
					for (int i=0; i<numChains; i++) {
						if(changedChain == possibleValues[i]) {
							changedChainIndex = i;
							break;
						}
					}				
				}
				
				//let the user choose the goal chain that the changed chain shall reach
				Object goalChain = JOptionPane.showInputDialog(null,
						"Select the goal chain you want to reach",
						"Adjust a chain to reach the selected goal chain",
						JOptionPane.INFORMATION_MESSAGE, null,
						possibleValues, possibleValues[0]);
				int goalChainIndex = 0; //default to be the first chain
				if(goalChain!=null) {
					for (int i=0; i<numChains; i++) {
						if(goalChain == possibleValues[i]) {
							goalChainIndex = i;
							break;
						}
					}				
				}
				
				// Picking the same chain as both the changed chain and the goal does nothing.
				if(changedChainIndex != goalChainIndex) {
					if(selectedMethod=="Base") {
						thisParallelMechanism
						.adjustBaseOfAChain(changedChainIndex, goalChainIndex);
					}
					else if(selectedMethod == "Gripper") {
						thisParallelMechanism
						.adjustGripperOfAChain(changedChainIndex, goalChainIndex);
					}			
				}
			}
		}
		else if (source == generateAnimation)
		{
			//compute the joint values of all the frames
			thisParallelMechanism.computeAllFramesAboutSVD(jointVars);
			
			// Repeats until the name is unique or the user cancels; on cancel nothing is stored.
			while(true) {
				String message = "" + jointVars.size() + " frames found!";
				MainFrame.setStatusMessage(message);
				
				newObjectName = JOptionPane.showInputDialog(null,
						message+"\nPlease assign a name for this trajectory",
						"Please assign a name for the trajectory",
						JOptionPane.INFORMATION_MESSAGE);
				if (newObjectName==null)
				{
					MainFrame.theRendercanvas.repaint();
					return;
				}
				else 
				{
					if(!MainFrame.isNameDuplicated(MainFrame.trajectoryObjectList, newObjectName)) {
						break;
					}
					else {
						JOptionPane.showMessageDialog(null,
								newObjectName + " already exists",
								"Name Duplicated",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
			
			MainFrame.theAnimationToolBar.setMechanism(thisParallelMechanism);
			
			boolean [][] jointVarTypes = thisParallelMechanism.getAllJointVarTypesAllChains();
			//make all the thetas in range [-pi, pi]
			for(int i=0; i<jointVars.size(); i++) {
				double[][] jointValues = (double[][])jointVars.get(i);
				for(int j=0; j<jointValues.length; j++) {
					for(int k=0; k<jointValues[j].length; k++) {
						if(jointVarTypes[j][k]) {
							jointValues[j][k] = MathFunctions.keepRadInRange(jointValues[j][k], -Math.PI, Math.PI);
						}
					}
				}
			}	
			//add the frames to the animationToolBar
			MainFrame.theAnimationToolBar.setFrames(jointVars);
			MainFrame.theAnimationToolBar.setEnabled(true);
			MainFrame.theDataViewerInfoPanel.setNewData(jointVars);
			//add this trajectory to FrameUtility interface
			ArrayList frames = new ArrayList();
			thisParallelMechanism.computeFrames(frames, jointVars);
			MainFrame.addObject(newObjectName,
					new Trajectory(frames, Color.blue, null, 6));
		}
		else if (source == coupledCheckBox)
		{
			//toggle the coupled mode
			if(!coupledCheckBox.isSelected()) {
				setEnabled(true);
			}
			else {
				//disable the slider when it is coupled
				if(thisParallelMechanism.getDOF() != 1) {
					setEnabled(false);
				}	
			}
			revalidate();
		}
		else if(source == printAllJointVars) {
			System.out.println(thisParallelMechanism.toStringJointValues());
		}
		else if (source == approachToolFrame)
		{
			// update the values of workpieceframe as current text field info
			MainFrame.theWorkPieceFrame.getMatrixFromGUI();
			// get the pose location of workpieceframe
			Matrix4d goalMatrix = RenderCanvas.workPiece.getPoseRef();

			thisParallelMechanism.inverseK(goalMatrix) ;

			// test: compare the end effector of parallel mech with the ref. of workpieceframe
			Matrix4d m = new Matrix4d();
			thisParallelMechanism.getEndEffectorAllChains(m);
			Matrix4d [] matrices = {m, goalMatrix};
			// When inverseK does not reach the goal within 1e-5, the solver falls back to
			// approachQuaternion and shows the remaining error in red.
			if(!MathFunctions.epsilonEquals(matrices, 1e-5))
			{
					double error = thisParallelMechanism.approachQuaternion(goalMatrix);
					MainFrame.setStatusMessage("Error = " + error, Color.red);
			}
		}
		
		MainFrame.theRendercanvas.repaint();
	}
	
	/**
	 * Codes: 0 success, -1 wrong DOF, -2 singularity, -3 not converged; any other code shows an
	 * empty message in black.
	 */
	private void setMessageField(int flag, int[] singularVarIndex)
	{
		Color textColor = Color.black;
		String errorMessage = "";
			
			switch (flag)
			{
			case -2:
				if(singularVarIndex != null) {
					errorMessage = "Sigularity! + " + "Try to drive chain "
								+ singularVarIndex[0] + " var " + singularVarIndex[1];
				}
				else {
					errorMessage = "Sigularity!";
				}
				textColor = Color.red;
				break;
			case -1:
				errorMessage = "Wrong number of degree of freedom!";
				textColor = Color.red;
				break;
			case -3:
				if(singularVarIndex != null) {
					errorMessage = "Not Converged! + " + "Try to drive chain "
							+ singularVarIndex[0] + " var " + singularVarIndex[1];
				}
				else {
					errorMessage = "Not Converged in given # of loops!";
				}
				textColor = Color.red;
				break;
			case 0:
				errorMessage = "Sucess!";
				textColor = Color.black;
			}
		
		MainFrame.setStatusMessage(errorMessage, textColor, new Color(200,200,255));
	}
	
	//the panel used to adjust a single joint variable of the mechanism
	private class JointVarAnimator extends JPanel implements ChangeListener, ActionListener
	{
		JLabel varNameLabel;
		JTextField valueField;
		JSlider valueSlider;
		JCheckBox fixedCheckBox = new JCheckBox();
		
		JointVar m_jointvar;

		private int chainIndex;
		private int jointVarIndex;
		
		/**
		 * Joint units per slider tick, in degrees for angles; min and max are in the same display
		 * units.
		 */
		private double scale = 1.0;
		private double minValue;
		private double maxValue;
		private int minTick = 0;
		private int maxTick = 360;
		
		private NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ROOT);
		
		private boolean eventSourceIsMouse = true;
		
		//chain and jointvar: the index of the chain and the jointvar
		//varName: the name of the var to show on the screen
		//JointVar: the data of the jointvar
		public JointVarAnimator(int chain, int jointVar, String varName, JointVar aJointVar)
		{
			formatter.setMaximumFractionDigits(6);
			formatter.setGroupingUsed(false);
			m_jointvar = aJointVar;
			chainIndex = chain;
			jointVarIndex = jointVar;
			
			//type 1 is an angle
			if(m_jointvar.getType() != 1)
			{
				minTick = 0;
				// Length joints get 4000 ticks instead of 360, so each tick is a finer step.
				maxTick = 4000; //increase the accuracy of it
			}
			
			// For example, an angle range of -pi to pi over 360 ticks gives 2pi/360 rad, which is
			// 1 degree per tick.
			scale = (m_jointvar.getMax() - m_jointvar.getMin()) / (maxTick - minTick);
			
			double valueVar = m_jointvar.getValue();
			minValue = m_jointvar.getMin();
			maxValue = m_jointvar.getMax();
			
			if (m_jointvar.getType() == 1)
			{
				scale = MathFunctions.toDegrees(scale);
				valueVar = MathFunctions.toDegrees(valueVar);
				minValue = MathFunctions.toDegrees(minValue);
				maxValue = MathFunctions.toDegrees(maxValue);
				
				varName = varName + "(deg):";
			}
			else //length
			{
				varName = varName + "(len):";
			}
			
			varNameLabel = new JLabel(varName);
			valueField = new JTextField(formatter.format(valueVar), 10);
			valueSlider = new JSlider(JSlider.HORIZONTAL, minTick, maxTick, 
					(int) ((valueVar - minValue) / scale));
			valueSlider.setPaintTicks(true);

			add(varNameLabel);
			add(valueField);
			add(valueSlider);
			add(fixedCheckBox);
			valueSlider.addChangeListener(this);
			valueField.addActionListener(this);
			setLayout(new FlowLayout(FlowLayout.RIGHT));
			setPreferredSize(new Dimension(340, 22));
		}
		
		public void stateChanged(ChangeEvent e) 
		{
			JSlider source = (JSlider) e.getSource();
			double oldValue = m_jointvar.getValue();
			double oldValueDeg = oldValue;
			// The slider position is turned back into display units; for angles, newValue is then
			// turned into radians, matching what the joint variable stores.
			double newValueDeg = (source.getValue()) * scale + minValue;
			double newValue = newValueDeg;
			
			//change if it is an angle value
			if(m_jointvar.getType()==1) {
				newValue = MathFunctions.toRadians(newValue);
				oldValueDeg = MathFunctions.toDegrees(oldValue);
			}
						
			valueField.setText(formatter.format(newValueDeg));
			
			//if coupled mode
			if (coupledCheckBox.isSelected())
			{
				//if an animation process
				if(! source.getValueIsAdjusting() & !updateGUIOnlyFlag) {
					int sucessFlag = 0;
					int [] singularVarIndex = new int[2]; //[0] for the chain index, [1] for the joint var index

					// With more than one DOF, only checked (fixed) variables are controlled; the
					// dragged one gets its delta only if it is checked itself, otherwise every
					// delta is zero.
					if(thisParallelMechanism.getDOF() > 1) {
						//get a list of joint variable indexes that have their fixed check boxes checked
						//[i][0]=i'th fixed joint var ChainIndex
						//[i][1]=i'th fixed joint var index
						ArrayList fixedJointVarIndex = new ArrayList();
						getFixedJointVarIndex(fixedJointVarIndex);

						int numFixed = fixedJointVarIndex.size();
						int[][] controlledJointVarIndex = new int[numFixed][2];
						double [] deltaJointValues = new double[numFixed];
						double epsilon = 1e-8;

						int [] fixedIndexPair;
						for(int i=0; i<numFixed; i++) {
							//get the index of each fixed joint variable that has been checked
							fixedIndexPair = (int []) fixedJointVarIndex.get(i);
							controlledJointVarIndex[i][0] = fixedIndexPair[0];
							controlledJointVarIndex[i][1] = fixedIndexPair[1];

							//check if it is the joint variable that is being adjusted on the slide
							if(controlledJointVarIndex[i][0] == chainIndex &&
							   controlledJointVarIndex[i][1] == jointVarIndex	) {
								deltaJointValues[i] = newValue - oldValue;
								//display
								System.out.println(deltaJointValues[i]);
							}
							else {
								deltaJointValues[i] = 0;
							}
						}
						sucessFlag = thisParallelMechanism.animatJointVarsSVD(controlledJointVarIndex, 
								deltaJointValues, 
								epsilon,
								singularVarIndex);
					}
					else {
						// With one DOF or fewer, only the dragged variable is driven, whether or
						// not it is checked.
						int[][] controlledJointVarIndex = {{chainIndex, jointVarIndex}};
						double [] deltaJointValues = {newValue - oldValue};
						sucessFlag = thisParallelMechanism.animatJointVarsSVD(controlledJointVarIndex, 
								deltaJointValues, 
								1e-8,
								singularVarIndex);
					}
					
					//0 means success
					if(sucessFlag == 0) {
						thisParallelMechanism.applyMinMaxAllChain();
						setAllGUIData();
					}
					else {
						//restore text field GUI back to the previous position
						//since the animation is fail!
						valueField.setText(formatter.format(oldValueDeg));
					}

					//display, -2 means singularity
					if(sucessFlag == -2) {
						setMessageField(sucessFlag, singularVarIndex);
					}
					else {
						setMessageField(sucessFlag, null);
					}
					
				}
				else {
					//update ONLY the graphics on the animators
					updateGUIOnlyFlag = false;
				}
			}
			else //if it is a manual adjustment
			{
				// Uncoupled mode writes the value directly, without applying limits or doing any
				// loop closure.
				m_jointvar.setValue(newValue);
			}
			
			//update accordingly in any case
			updateToolFrame();
		}
		
		public void actionPerformed(ActionEvent evt)
		{
			if (evt.getSource() == valueField) {
				double[] value = {0.0};
				if (PredefinedGUIComponent.getDoubleValue(valueField,value)) 
				{
					// Typed values are clamped to the joint's range, in display units, before
					// being stored.
					if (value[0]<minValue) {
						value[0] = minValue; //cap it
					}
					else if (value[0]>maxValue) {
						value[0] = maxValue; //cap it
					}
					
					updateGUIOnlyFlag = false;
					//update the valueSlider and valueField
					valueSlider.setValue((int)Math.round((value[0]-minValue)/scale));
					valueField.setText(formatter.format(value[0]));
					
					if(m_jointvar.getType() == 1)
						value[0] = MathFunctions.toRadians(value[0]);
					m_jointvar.setValue(value[0]);
					//update the graphics and the dependence variables accrodingly
					updateToolFrame();
				}
			}
		}
		
		//let the joint value be reflected in the slider
		//and in the joint value text field
		public void setGUIData()
		{
			// The displayed value is clamped to [min, max], but the stored joint value is left
			// unchanged.
			double valueVar = m_jointvar.getValue();
			
			scale = (m_jointvar.getMax() - m_jointvar.getMin()) / (maxTick - minTick);
			minValue = m_jointvar.getMin();
			maxValue = m_jointvar.getMax();
			
			if(valueVar < minValue)
				valueVar = minValue;
			else if(valueVar > maxValue)
				valueVar = maxValue;
			
			if (m_jointvar.getType() == 1)
			{
				scale = MathFunctions.toDegrees(scale);
				valueVar = MathFunctions.toDegrees(valueVar);
				minValue = MathFunctions.toDegrees(minValue);
				maxValue = MathFunctions.toDegrees(maxValue);
			}
			
			// The tick is rounded here but truncated in the constructor, so the slider may move by
			// one tick on the first refresh.
			valueSlider.setValue((int)Math.round((valueVar-minValue)/scale));
			valueField.setText(formatter.format(valueVar));
		}
				
		public void setEnabled(boolean flag)
		{
			valueField.setEnabled(flag);
			valueSlider.setEnabled(flag);
		}

		//return whether this joint variable is fixed or not
		public boolean isFixed() {
			return fixedCheckBox.isSelected();
		}
	}
}
