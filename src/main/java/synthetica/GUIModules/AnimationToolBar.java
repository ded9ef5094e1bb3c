/*
 * Plays back a list of joint-value frames on a mechanism, using play, step, speed, pause and stop
 * buttons plus a slider over the frame indices. A Swing Timer fires actionPerformed every speed
 * milliseconds. Each tick moves currentFrame by forwardDirection, wraps it at both ends and moves
 * the slider. Every slider change runs stateChanged, which copies the slider value into
 * currentFrame, pushes that frame's joint values into the mechanism, and refreshes the info panels
 * and the render canvas. The controls stay disabled until setAnimationMechanism supplies a
 * mechanism with at least one frame.
 */
package synthetica.GUIModules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import synthetica.MainFrame;
import synthetica.mechanism.AnimationMechanism;
import synthetica.mechanism.Mechanism;
import synthetica.mechanism.ParallelMechanism;
import synthetica.mechanism.SerialMechanism;

public class AnimationToolBar  extends JToolBar implements ActionListener, ChangeListener{
	/**
	 * initComponents must run before setMechanism and setEnabled, since setEnabled touches the
	 * slider and the timer it creates; the toolbar ends disabled even when data is given.
	 */
	public AnimationToolBar(Mechanism aMechanism, ArrayList jointValues){
		buttonPlay.setToolTipText("Play");
		buttonReversePlay.setToolTipText("Reverse Play");
		buttonStepBack.setToolTipText("Step Back");
		buttonStepForward.setToolTipText("Step Forward");
		buttonForward.setToolTipText("Faster");
		buttonRewind.setToolTipText("Slower");
		buttonPause.setToolTipText("Pause");
		buttonStop.setToolTipText("Stop and reset");
		setFloatable(false);
		initComponents();
		setMechanism(aMechanism);
		setFrames(jointValues);	
		setEnabled(false);
	}
	
	public AnimationToolBar(){
		buttonPlay.setToolTipText("Play");
		buttonReversePlay.setToolTipText("Reverse Play");
		buttonStepBack.setToolTipText("Step Back");
		buttonStepForward.setToolTipText("Step Forward");
		buttonForward.setToolTipText("Faster");
		buttonRewind.setToolTipText("Slower");
		buttonPause.setToolTipText("Pause");
		buttonStop.setToolTipText("Stop and reset");
		setFloatable(false);
		initComponents();
		setEnabled(false);
	}
	
	void initComponents(){
		// The timer reports to this object, so its ticks arrive in actionPerformed with the timer
		// as source.
		timer = new Timer(speed,this);
		add(buttonPlay);
		add(buttonReversePlay);
		add(buttonStepForward);
		add(buttonStepBack);
		add(buttonForward);
		add(buttonRewind);
		add(buttonPause);
		add(buttonStop);
		frameSlider = new JSlider();
		frameSlider.setPaintTicks(true);
		frameSlider.setToolTipText("Drag and move");
		add(frameSlider);
				
		frameSlider.addChangeListener(this);
		buttonPlay.addActionListener(this);	
		buttonReversePlay.addActionListener(this);	
		buttonStepForward.addActionListener(this);
		buttonStepBack.addActionListener(this);
		buttonForward.addActionListener(this);
		buttonRewind.addActionListener(this);
		buttonStop.addActionListener(this);
		buttonPause.addActionListener(this);
	}
	
	public void setMechanism(Mechanism newMech){
		thisMechanism = newMech;
		setEnabled(false);
	}
		
	public Mechanism getMechanism(){
		return thisMechanism;	
	}
	
	/**
	 * The slider runs from 0 to size minus 1. Above 100 frames the tick spacing scales with
	 * size/100, so 250 frames gives major ticks every 20 and minor ticks every 4. A null list
	 * keeps the old frames and disables the controls.
	 */
	public void setFrames(ArrayList newFrames){
		if (newFrames != null){
			frames = newFrames;
			int numFrames = frames.size();
			frameSlider.setMinimum(0);
			frameSlider.setMaximum(numFrames-1);
			if (numFrames > 100){
				frameSlider.setMajorTickSpacing(10 * (numFrames/100));
				frameSlider.setMinorTickSpacing(Math.max(2*(numFrames/100),1));
			}
			else{
				frameSlider.setMajorTickSpacing(10);
				frameSlider.setMinorTickSpacing(2);
			}
		}
		else
			setEnabled(false);
	}

	public void setAnimationMechanism(AnimationMechanism newAnimation){
		// Enables playback only when a mechanism and a non-empty frame list are both present, and
		// also hands the frames to the data viewer panel.
		if ((newAnimation.mech != null) && (newAnimation.jointVarFrames != null) && (newAnimation.jointVarFrames.size() > 0)){
			setMechanism(newAnimation.mech);				
			setFrames(newAnimation.jointVarFrames);
			setEnabled(true);
			revalidate();
			MainFrame.theDataViewerInfoPanel.setNewData(newAnimation.jointVarFrames);
		}
		else
			setEnabled(false);
	}
	
	@Override
	public void setEnabled(boolean flag){
		frameSlider.setEnabled(flag);
		buttonPlay.setEnabled(flag);
		buttonReversePlay.setEnabled(flag);
		buttonStepBack.setEnabled(flag);
		buttonStepForward.setEnabled(flag);
		buttonForward.setEnabled(flag);
		buttonRewind.setEnabled(flag);
		buttonPause.setEnabled(flag);
		buttonStop.setEnabled(flag);
		// Disabling also stops the timer so playback halts with the controls.
		if (!flag)
			timer.stop();
		
	}
	
	public void stateChanged(ChangeEvent e){
		currentFrame = frameSlider.getValue();
		updateJointValues();
	}
	
	public void actionPerformed(ActionEvent evt){
		Object source = evt.getSource();
		// frames must already be set, because any event before setFrames fails here on a null
		// list.
		int numFrames = frames.size();
		if (source == timer){
			currentFrame += this.forwardDirection;
			if (currentFrame >=  numFrames )
				currentFrame = 0;
			else if (currentFrame < 0)
				currentFrame = numFrames-1;
			MainFrame.setStatusMessage("Frame " + currentFrame);
			// Setting the slider fires stateChanged, which applies the frame. Swing fires no
			// change event when the value is unchanged, as with a single frame that wraps back to
			// 0.
			frameSlider.setValue(currentFrame);
		}
		else if (source == buttonPlay){
			speed = 1000;
			timer.setDelay(speed);
			forwardDirection = 1;
			timer.start();
		}
		// This if is not part of the else-if chain above, but a Play or timer event matches none
		// of its branches, so each source is still handled once.
		if (source == buttonReversePlay){
			speed = 1000;
			timer.setDelay(speed);
			forwardDirection = -1;
			timer.start();
		}		
		else if (source == buttonStepForward){
			currentFrame++;
			if (currentFrame >= numFrames)
				currentFrame = 0;
			timer.stop();
			frameSlider.setValue(currentFrame);
		}
		else if (source == buttonStepBack){
			currentFrame--;
			if (currentFrame < 0)
				currentFrame = numFrames-1;
			timer.stop();
			frameSlider.setValue(currentFrame);
		}
		else if (source == buttonForward){
			// A faster speed means a shorter delay: from 1000 ms, repeated presses give 800, 600,
			// 400, 200 and then the floor of 50. Rewind climbs by 200 up to 2000. Both keep the
			// current direction and restart the timer.
			speed -= 200;
			if (speed < 50)
				speed = 50;
			timer.setDelay(speed);
			timer.start();
		}
		else if (source == buttonRewind){
			speed += 200;
			if (speed > 2000)
				speed = 2000;
			timer.setDelay(speed);
			timer.start();
		}
		else if (source == buttonPause){
			timer.stop();
		}
		else if (source == buttonStop){
			timer.stop();
			currentFrame = 0;
			forwardDirection = 1;
			frameSlider.setValue(0);
		}
		// Runs for every source, so the current frame is applied even when no slider event fired.
		updateJointValues();
	}

    private void updateJointValues(){	
    	Object thisFrame;
    	int numFrames = frames.size();
    	// An out-of-range index is clamped and stops the timer without touching the mechanism.
    	if (currentFrame >= numFrames){
    		timer.stop();
    		currentFrame = numFrames-1;
    		return;
    	}
    	else if (currentFrame < 0){
    		timer.stop();
    		currentFrame = 0;
    		return;
    	}

    	// Parallel mechanisms take a double[][] frame across all chains. Serial mechanisms accept
    	// either a double[][] or a flat double[]. Any other frame type leaves the mechanism
    	// unchanged, while the status and repaint still happen.
    	if (thisMechanism instanceof ParallelMechanism){
    		double[][] jointValues = (double[][]) frames.get(currentFrame);
    		((ParallelMechanism) thisMechanism).setJointValuesAllChains(jointValues);
    	}
    	else if (thisMechanism instanceof SerialMechanism){
    		thisFrame = frames.get(currentFrame);
    		if (thisFrame instanceof double[][]){
    			double[][] jointValues = (double[][]) thisFrame;
    			((SerialMechanism) thisMechanism).setAllJointValues(jointValues);
    		}
    		else if (thisFrame instanceof double[]){
    			double[] jointValues = (double[]) thisFrame;
    			((SerialMechanism) thisMechanism).setAllJointValues(jointValues);
    		}
    	}
    		
    	MainFrame.updateObjectInfoPanel();
    	MainFrame.theDataViewerInfoPanel.updateMarker();

    	MainFrame.setStatusMessage("Frame " + currentFrame);
    	
    	MainFrame.theRendercanvas.repaint();
    }
    
	public ArrayList frames;
	public Mechanism thisMechanism;
	public JSlider frameSlider;

	private JButton buttonPlay = new JButton(new ImageIcon(MainFrame.getImage("Play16.gif"))),
			buttonForward = new JButton(new ImageIcon(MainFrame.getImage("FastForward16.gif"))),
			buttonStepForward = new JButton(new ImageIcon(MainFrame.getImage("StepForward16.gif"))),
			buttonReversePlay = new JButton(new ImageIcon(MainFrame.getImage("ReversePlay16.gif")));
	private JButton buttonStop = new JButton(new ImageIcon(MainFrame.getImage("Stop16.gif"))),
			buttonPause = new JButton(new ImageIcon(MainFrame.getImage("Pause16.gif"))),
			buttonRewind = new JButton(new ImageIcon(MainFrame.getImage("Rewind16.gif"))),
			buttonStepBack = new JButton(new ImageIcon(MainFrame.getImage("StepBack16.gif")));
	private Timer timer; 
	private int forwardDirection = 1;
	public int currentFrame = 0;
	public int speed=1000; // unit is millisecond
}
