/*
 * Edits a trajectory in two tabs, one for key frames and one for all frames. Each tab is a
 * FramesPanel whose combo box picks a Gripper from one of the trajectory's lists and shows it in a
 * GripperPanel, and choosing an entry also moves the render canvas work piece to that frame's
 * pose. Append builds a Gripper from the work piece pose, adds it to the trajectory as a key
 * frame, then asks MainFrame.uniqueTrajectoryPanel to add a label to both combo boxes. Remove
 * drops the frame from both boxes and from the trajectory, and Interpolate replaces all frames
 * with a G2 interpolation through the key frames.
 */
package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.vecmath.Matrix4d;

import synthetica.MainFrame;
import synthetica.RenderCanvas;
import synthetica.kinemath.SquareMatrix4d;
import synthetica.mechanism.Gripper;
import synthetica.mechanism.Trajectory;

public class TrajectoryPanel extends JTabbedPane implements ActionListener, MouseListener {
	Trajectory trajectoryData = null;
	FramesPanel keyFramePanel;
	FramesPanel allFramePanel;

	JCheckBox showCurveCheckBox = new JCheckBox("Curve on/off");
	ColorSamplePanel colorCurve = new ColorSamplePanel("Curve Color", Color.red);

	JTextField numField = new JTextField("5", 6);
	JTextField errorField = new JTextField("0.01", 6);
	JButton interpButton = new JButton("Interpolate");

	/**
	 * Fixed at construction; when false, keyFramePanel stays null, so setEditable skips the key
	 * frame list and removeAFrame returns at once.
	 */
	boolean keyFrameShow = true;

	Window ownerWindow;

	public TrajectoryPanel(Window owner, Trajectory aTraj, boolean withKeyFrames) {
		super();

		ownerWindow = owner;

		keyFrameShow = withKeyFrames;

		// Builds both tabs here on the first call; a null trajectory leaves the panel with no tabs
		// and allFramePanel null.
		setTrajectory(aTraj);
		interpButton.addActionListener(this);
		showCurveCheckBox.addActionListener(this);
		colorCurve.addMouseListener(this);

	}

	public TrajectoryPanel(Window owner, Trajectory aTraj) {
		this(owner, aTraj, true);
	}

	public void setEditable(boolean flag) {
		if (keyFramePanel != null)
			keyFramePanel.setEditable(flag);
		allFramePanel.setEditable(flag);

		showCurveCheckBox.setEnabled(flag);
		colorCurve.setEnabled(flag);

		numField.setEnabled(flag);
		errorField.setEnabled(flag);
		interpButton.setEnabled(flag);
	}

	public void setGUI() {
		if (trajectoryData != null)
			setTrajectory(trajectoryData);
	}

	/**
	 * The first call with a non-null trajectory creates the tabs, and later calls only reload
	 * labels and data through setFrames, so the layout is built once. A null trajectory is stored
	 * but changes nothing on screen.
	 */
	public void setTrajectory(Trajectory newTraj) {
		trajectoryData = newTraj;

		if (trajectoryData != null) {
			// The count shown is reset from AnimationOptionPanel.numIntFram on every load.
			numField.setText("" + AnimationOptionPanel.numIntFram);
			colorCurve.autoSetColor(trajectoryData.getCurveColor());
			showCurveCheckBox.setSelected(trajectoryData.isCurveOn());

			if (keyFrameShow) {
				if (keyFramePanel == null) {
					keyFramePanel = new FramesPanel(trajectoryData.getKeyFrameRefs(),
							"Key Pos");
					JPanel aPanel = new JPanel();
					aPanel.setLayout(new BorderLayout());
					JPanel northPanel = new JPanel();
					northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
					northPanel.add(interpButton);
					northPanel.add(new JLabel("n = "));
					northPanel.add(numField);
					northPanel.add(new JLabel("epsilon = "));
					northPanel.add(errorField);
					aPanel.add(northPanel, BorderLayout.NORTH);
					aPanel.add(keyFramePanel, BorderLayout.CENTER);
					add("Key Frames ", aPanel);
				} else {
					keyFramePanel.setFrames(trajectoryData.getKeyFrameRefs());
				}
			} else {
				if (keyFramePanel != null)
					remove(keyFramePanel);
			}

			if (allFramePanel == null) {
				allFramePanel = new FramesPanel(trajectoryData.getAllFrameRefs(), "Pos");
				JPanel aPanel = new JPanel();
				aPanel.setLayout(new BorderLayout());
				JPanel southPanel = new JPanel();
				southPanel.setLayout(new GridLayout(1, 2));
				southPanel.add(showCurveCheckBox);
				southPanel.add(colorCurve);
				aPanel.add(southPanel, BorderLayout.SOUTH);
				aPanel.add(allFramePanel, BorderLayout.CENTER);
				add("All Frames ", aPanel);
			} else {
				allFramePanel.setFrames(trajectoryData.getAllFrameRefs());
			}

		}

	}

	/**
	 * Only updates the combo boxes, so the trajectory must already hold the new Gripper: each
	 * box's appendAFrame selects the new last entry and reads it from the frame list.
	 */
	public void appendAKeyFrame() {
		keyFramePanel.appendAFrame();
		allFramePanel.appendAFrame();
	}

	public void appendAFrame() {
		allFramePanel.appendAFrame();
	}

	public void removeAFrame(Gripper aFrame) {
		if (keyFramePanel == null || allFramePanel == null)
			return;
		// indexOf gives -1 for a frame absent from a list, and that -1 is passed on unchanged to
		// the trajectory.
		int indexKeyFrame = keyFramePanel.getIndexAFrame(aFrame);
		int indexAllFrame = allFramePanel.getIndexAFrame(aFrame);
		if (indexKeyFrame >= 0) {
			keyFramePanel.framesIndexBox.removeItemAt(indexKeyFrame);
		}
		if (indexAllFrame >= 0) {
			allFramePanel.framesIndexBox.removeItemAt(indexAllFrame);
		}
		trajectoryData.removeAFrame(indexKeyFrame, indexAllFrame);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		if (source == showCurveCheckBox) {
			trajectoryData.setCurveOnOff(showCurveCheckBox.isSelected());
		} else if (source == interpButton) {
			// The defaults 5 and 0.01 sit in one-element arrays that carry the parsed values back
			// from the PredefinedGUIComponent helpers; nothing happens if either field fails to
			// parse or n is not positive.
			int[] num = { 5 };
			if (PredefinedGUIComponent.getIntergerValue(numField, num)) {
				if (num[0] > 0) {
					double[] error = { 0.01 };
					if (PredefinedGUIComponent.getDoubleValue(errorField, error)) {
						int n = num[0];
						double delta = error[0];
						Matrix4d[] keyFrames = trajectoryData.getAllKeyFrames();
						Matrix4d[] allFrames = SquareMatrix4d.G2Interpolation(keyFrames, n,
								delta);
						if (allFrames != null) {
							// each key frame is followed by n interpolated frames
							int[] keyFrameIndex = new int[keyFrames.length];
							for (int i = 0; i < keyFrameIndex.length; i++) {
								// With n = 5 and three key frames, the key frames land at indices
								// 0, 6 and 12 of the interpolated array.
								keyFrameIndex[i] = i * (n + 1);
							}
							trajectoryData.setAll(allFrames, keyFrameIndex);
							// Both FramesPanels are reloaded from the trajectory's current lists
							// before the canvas is repainted to show the new frames.
							keyFramePanel.setFrames(trajectoryData.getKeyFrameRefs());
							allFramePanel.setFrames(trajectoryData.getAllFrameRefs());
							MainFrame.theRendercanvas.repaint();
						} else {
							// On failure the trajectory is left as it was.
							JOptionPane.showMessageDialog(null,
									"G2 Interpolation Failed", "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		}
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}

	public void mouseClicked(MouseEvent evt) {
		Object source = evt.getSource();
		// The color is copied into the trajectory only for clicks whose source is the ColorSample.
		if (source == colorCurve.ColorSample) {
			trajectoryData.setCurveColor(colorCurve.getColor());
		}
	}

	public void mousePressed(MouseEvent evt) {
	}

	public void mouseReleased(MouseEvent evt) {
	}

	/**
	 * Lists one of the trajectory's frame lists under 1-based labels such as "Pos 1" and edits the
	 * chosen Gripper in a single GripperPanel that is reused for every selection.
	 */
	public class FramesPanel extends JPanel implements ActionListener {
		/**
		 * Holds the list passed to setFrames itself, so get and indexOf see whatever that list
		 * holds at the time.
		 */
		ArrayList framesData;
		JButton removeGripButton = new JButton("Remove");
		JButton appendGripButton = new JButton("Append");
		JComboBox framesIndexBox = new JComboBox();

		GripperPanel theGripperPanel;

		String frameName = "Pos";

		public FramesPanel(ArrayList newFrames, String name) {
			super();
			setLayout(new BorderLayout());

			frameName = name;
			setFrames(newFrames);

			JPanel northPanel = new JPanel();
			northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			northPanel.add(removeGripButton);
			northPanel.add(framesIndexBox);
			northPanel.add(appendGripButton);
			add(northPanel, BorderLayout.NORTH);

			removeGripButton.addActionListener(this);
			appendGripButton.addActionListener(this);
			framesIndexBox.addActionListener(this);

		}

		public void setEditable(boolean flag) {
			removeGripButton.setEnabled(flag);
			appendGripButton.setEnabled(flag);
			if (theGripperPanel != null) {
				theGripperPanel.setEditable(flag);
			}
		}

		public void setFrames(ArrayList newFrames) {
			framesData = newFrames;
			if (framesData != null) {
				// The listener is detached while the box is refilled, so the adds, which can
				// change the selection, do not each run actionPerformed and move the work piece.
				framesIndexBox.removeActionListener(this);
				framesIndexBox.removeAllItems();
				for (int i = 0; i < framesData.size(); i++) {
					int k = i + 1;
					framesIndexBox.addItem(frameName + " " + k);
				}
				framesIndexBox.addActionListener(this);

				// The GripperPanel is created from the first frame; an empty list leaves it absent
				// or showing its previous Gripper.
				if (theGripperPanel == null) {
					if (framesData.size() > 0) {
						theGripperPanel = new GripperPanel(ownerWindow,
								(Gripper) framesData.get(0));
						add(theGripperPanel, BorderLayout.CENTER);
					}
				} else {
					if (framesData.size() > 0) {
						Gripper aGrip = (Gripper) framesData.get(0);
						theGripperPanel.setGripper(aGrip);
					}
				}
			}
		}

		public void appendAFrame() {
			int total = framesIndexBox.getItemCount();
			int tt1 = total + 1;
			framesIndexBox.addItem(frameName + " " + tt1);
			// Selecting the new last entry fires actionPerformed, which loads
			// framesData.get(total) into the GripperPanel and poses the work piece, so the frame
			// must already be in the list.
			framesIndexBox.setSelectedIndex(total);
			
			if (theGripperPanel == null) {
				theGripperPanel = new GripperPanel(ownerWindow, (Gripper) framesData.get(0));
				add(theGripperPanel, BorderLayout.CENTER);
			}
		}

		public int getIndexAFrame(Gripper aFrame) {
			return framesData.indexOf(aFrame);
		}

		public void actionPerformed(ActionEvent evt) {
			Object source = evt.getSource();

			if (source == framesIndexBox) {
				int index = framesIndexBox.getSelectedIndex();
				Gripper selectedGripper;
				if (index >= 0) {
					selectedGripper = (Gripper) framesData.get(index);
					if (theGripperPanel == null) {
						theGripperPanel = new GripperPanel(ownerWindow,
								selectedGripper);
						add(theGripperPanel, BorderLayout.CENTER);
					} else {
						theGripperPanel.setGripper(selectedGripper);
						theGripperPanel.setVisible(true);
					}
					RenderCanvas.workPiece.setPose(selectedGripper.getPoseRef());
					MainFrame.theWorkPieceFrame.setGUIData();
				} else {
					// An index of -1 means nothing is selected, as when the box is empty, so the
					// editor is hidden.
					theGripperPanel.setVisible(false);
				}

			} else if (source == removeGripButton) {
				int index = framesIndexBox.getSelectedIndex();
				Gripper selectedFrame;
				if (index >= 0) {
					selectedFrame = (Gripper) framesData.get(index);
					// Removal goes through the outer removeAFrame, so the frame leaves both combo
					// boxes and the trajectory together.
					removeAFrame(selectedFrame);
				}

			}

			else if (source == appendGripButton) {
				MainFrame.theWorkPieceFrame.getMatrixFromGUI();
				Matrix4d m = new Matrix4d();
				// The pose is copied into a fresh matrix, so the new Gripper does not share the
				// work piece's matrix.
				m.set(RenderCanvas.workPiece.getPoseRef());
				Gripper newGripper = new Gripper(m);
				newGripper.setMaterialProperty(trajectoryData.getMaterialProperty());
				trajectoryData.appendAKeyFrame(newGripper);
				// The labels are added through the panel registered in MainFrame, which updates
				// both its key frame box and its all frames box.
				MainFrame.uniqueTrajectoryPanel.appendAKeyFrame();
			}
		}

	}
}
