/*
 * Builds the application window and holds, in static fields, what every panel reaches: the render
 * canvas, the shared panels, and an object tree whose five category nodes hold named objects. Each
 * object node maps to a RenderCanvas entry keyed by its complete name, the slash-joined path below
 * the root, so adding, renaming, deleting, saving and opening all update the tree and the canvas
 * together. Selecting a node runs valueChanged, which shows that object's panel and points the
 * teach panel and animation tool bar at a selected mechanism. Menu items all report to
 * actionPerformed, which dispatches on the source item and turns any exception into an error
 * dialog.
 */
package synthetica;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import synthetica.GUIModules.AnimationPanel;
import synthetica.GUIModules.AnimationToolBar;
import synthetica.GUIModules.ClassInfo;
import synthetica.GUIModules.DataViewerPanel;
import synthetica.GUIModules.DesignMatrix;
import synthetica.GUIModules.DesignTaskPanel;
import synthetica.GUIModules.Matrix4dClipboardViewer;
import synthetica.GUIModules.MechanismTeachPanel;
import synthetica.GUIModules.OptionDialog;
import synthetica.GUIModules.ParallelMechanismPanel;
import synthetica.GUIModules.PredefinedGUIComponent;
import synthetica.GUIModules.SerialMechSimplePanel;
import synthetica.GUIModules.SynthesisInfoPanel;
import synthetica.GUIModules.ToolFrameTeachPanel;
import synthetica.GUIModules.TrajectoryPanel;
import synthetica.mechanism.AnimationMechanism;
import synthetica.mechanism.DesignTask;
import synthetica.mechanism.Drawable;
import synthetica.mechanism.Mechanism;
import synthetica.mechanism.ParallelMechanism;
import synthetica.mechanism.SerialMechanism;
import synthetica.mechanism.Trajectory;

/**
 * The main window: the 3D view, the tree of objects by category with the panel of the selected
 * object, the teach panel, the animation tool bar, a log and a status line. Its members are
 * static, so every panel can reach them.
 */
public class MainFrame extends JFrame implements ActionListener, TreeSelectionListener {

	/**
	 * These shared components stay null until the constructor runs, so static helpers that touch
	 * them must not be called earlier.
	 */
	public static RenderCanvas theRendercanvas;
	public static ToolFrameTeachPanel theWorkPieceFrame;
	public static MechanismTeachPanel theTeachPanel;
	public static DataViewerPanel theDataViewerInfoPanel;
	public static AnimationToolBar theAnimationToolBar;
	public static DesignMatrix theDesignMatrix;
	public static TrajectoryPanel uniqueTrajectoryPanel;
	/**
	 * A named Clipboard instance of its own, separate from the system clipboard, used for passing
	 * Matrix4d values between panels.
	 */
	public static Clipboard matrix4dClipboard = new Clipboard("Matrix4d");

	/**
	 * The tree's root. Its user object is skipped by getCompleteName, so it never appears in an
	 * object's name.
	 */
	static DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Objects");
	public static DefaultMutableTreeNode mechanismObjectList = new DefaultMutableTreeNode("Mechanisms");
	public static DefaultMutableTreeNode trajectoryObjectList = new DefaultMutableTreeNode("Trajectories");
	public static DefaultMutableTreeNode designTaskObjectList = new DefaultMutableTreeNode("Design Tasks");
	public static DefaultMutableTreeNode synthesisProjectObjectList = new DefaultMutableTreeNode("Synthesis Projects");
	public static DefaultMutableTreeNode animationObjectList = new DefaultMutableTreeNode("Animations");
	static DefaultTreeModel treeModel;
	static JTree objectTree;
	static JScrollPane objectInfoPanel = new JScrollPane();
	static JLabel statusLabel = new JLabel(" ");
	static JTextArea logArea = new JTextArea(6, 40);
	static MainFrame theMainFrame;

	JMenuItem openItem = new JMenuItem("Open Project..."), saveItem = new JMenuItem("Save Project..."),
			exitItem = new JMenuItem("Exit"), newMechItem = new JMenuItem("Mechanism..."),
			newSerialItem = new JMenuItem("Serial Mechanism..."), newParallelItem = new JMenuItem("Parallel Mechanism"),
			newTrajItem = new JMenuItem("Trajectory"), newTaskItem = new JMenuItem("Design Task"),
			newProjectItem = new JMenuItem("Synthesis Project"), newAnimationItem = new JMenuItem("Animation..."),
			deleteItem = new JMenuItem("Delete"), renameItem = new JMenuItem("Rename..."),
			showHideItem = new JMenuItem("Show/Hide"), designMatrixItem = new JMenuItem("Design Matrix..."),
			clipboardItem = new JMenuItem("Matrix4d Clipboard..."), optionsItem = new JMenuItem("Options...");

	public MainFrame() {
		// Set first, so anything created below that reads theMainFrame already finds this window.
		theMainFrame = this;
		// the 3D view is a heavyweight component, so menus and tool tips must be heavyweight too
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		// Tool tips get the same heavyweight treatment as menus, so they are not drawn behind the
		// 3D view.
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
		setTitle("Synthetica 3.0");
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setSize(1200, 900);

		theRendercanvas = new RenderCanvas();
		theRendercanvas.setPreferredSize(new Dimension(700, 600));
		theRendercanvas.setMinimumSize(new Dimension(100, 100));
		theWorkPieceFrame = new ToolFrameTeachPanel(this);
		theTeachPanel = new MechanismTeachPanel(this, null);
		// Starts the teach panel with no mechanism until a mechanism node is selected.
		theTeachPanel.setMechanism(null);
		theDataViewerInfoPanel = new DataViewerPanel(null);
		theAnimationToolBar = new AnimationToolBar();
		theDesignMatrix = new DesignMatrix(this);
		uniqueTrajectoryPanel = new TrajectoryPanel(this, new Trajectory());

		// Clears the root before the five categories are added in a fixed order. That order is the
		// order in which saveProject walks and writes them.
		rootNode.removeAllChildren();
		rootNode.add(mechanismObjectList);
		rootNode.add(trajectoryObjectList);
		rootNode.add(designTaskObjectList);
		rootNode.add(synthesisProjectObjectList);
		rootNode.add(animationObjectList);
		treeModel = new DefaultTreeModel(rootNode);
		objectTree = new JTree(treeModel);
		// The listener is attached, and all panels used by valueChanged are already built, before
		// the first addObject. Its selection of "Task" therefore immediately shows a
		// DesignTaskPanel.
		objectTree.addTreeSelectionListener(this);
		addObject("Task", new DesignTask());

		JSplitPane leftPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(objectTree), objectInfoPanel);
		leftPane.setDividerLocation(250);
		leftPane.setPreferredSize(new Dimension(420, 600));
		JTabbedPane bottomPane = new JTabbedPane();
		bottomPane.add("Teach", new JScrollPane(theTeachPanel));
		bottomPane.add("Joint Values", theDataViewerInfoPanel);
		bottomPane.add("Log", new JScrollPane(logArea));
		bottomPane.setPreferredSize(new Dimension(700, 250));
		logArea.setEditable(false);
		JSplitPane rightPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, theRendercanvas, bottomPane);
		// 70% of any extra height goes to the 3D view and 30% to the tabs below it.
		rightPane.setResizeWeight(0.7);
		JSplitPane mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPane, rightPane);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(theAnimationToolBar, BorderLayout.NORTH);
		getContentPane().add(mainPane, BorderLayout.CENTER);
		getContentPane().add(statusLabel, BorderLayout.SOUTH);
		// Without opacity the background colour passed to setStatusMessage would not be painted.
		statusLabel.setOpaque(true);
		// Menus are built last; their items already exist as fields, and this only places them and
		// registers the listener.
		initMenus();
	}

	private void initMenus() {
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File"), objectMenu = new JMenu("Object"), newMenu = new JMenu("New"),
				toolsMenu = new JMenu("Tools");
		addItems(fileMenu, new JMenuItem[] {openItem, saveItem, exitItem});
		addItems(newMenu, new JMenuItem[] {newMechItem, newSerialItem, newParallelItem, newTrajItem, newTaskItem,
				newProjectItem, newAnimationItem});
		objectMenu.add(newMenu);
		addItems(objectMenu, new JMenuItem[] {deleteItem, renameItem, showHideItem});
		addItems(toolsMenu, new JMenuItem[] {designMatrixItem, clipboardItem, optionsItem});
		menuBar.add(fileMenu);
		menuBar.add(objectMenu);
		menuBar.add(toolsMenu);
		setJMenuBar(menuBar);
	}

	private void addItems(JMenu menu, JMenuItem[] items) {
		for (int i = 0; i < items.length; i++) {
			menu.add(items[i]);
			// Every item reports to this frame, and actionPerformed tells them apart by comparing
			// the source with each item field.
			items[i].addActionListener(this);
		}
	}

	/** A picture from the program's resources; a blank one when it is missing. */
	public static Image getImage(String name) {
		// The leading slash resolves the name from the classpath root, not from this class's
		// package.
		URL url = MainFrame.class.getResource("/" + name);
		// A missing resource yields a blank, transparent 16x16 image instead of null, so callers
		// can use the result without checking.
		if (url == null) return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public static void setStatusMessage(String message) {
		// Black text and no background colour. A null background makes the label use its parent's
		// colour.
		setStatusMessage(message, Color.black);
	}

	public static void setStatusMessage(String message, Color textColor) {
		setStatusMessage(message, textColor, null);
	}

	public static void setStatusMessage(String message, Color textColor, Color background) {
		statusLabel.setText(message);
		statusLabel.setForeground(textColor);
		statusLabel.setBackground(background);
	}

	public static void addLog(String text) {
		// Appends the text as given, with no line break added, so callers end their own lines.
		logArea.append(text);
	}

	// ------------------------------------------------------------------
	// the object tree

	/** The category node of the objects of the kind of anObject. */
	static DefaultMutableTreeNode getCategory(Drawable anObject) {
		// Checked in this order. Any object that matches none of these kinds falls through to the
		// Mechanisms category.
		if (anObject instanceof Trajectory) return trajectoryObjectList;
		if (anObject instanceof DesignTask) return designTaskObjectList;
		if (anObject instanceof SynthesisProject) return synthesisProjectObjectList;
		if (anObject instanceof AnimationMechanism) return animationObjectList;
		return mechanismObjectList;
	}

	/**
	 * Adds the object under its category in the tree and to the render canvas, under the
	 * complete name of its node, and selects it.
	 */
	public static void addObject(String name, Drawable anObject) {
		DefaultMutableTreeNode category = getCategory(anObject);
		// An existing node with that name is reused rather than duplicated, so the object is
		// registered under the name already in use.
		DefaultMutableTreeNode node = getChild(category, name);
		if (node == null) node = addNode(category, name);
		RenderCanvas.addObject(getCompleteName(node), anObject);
		// Selecting the node fires valueChanged, which shows the new object's panel.
		objectTree.setSelectionPath(new TreePath(node.getPath()));
	}

	/** The name of the node's object in RenderCanvas.objectList: its path below the root. */
	public static String getCompleteName(DefaultMutableTreeNode node) {
		// For the path Objects, Mechanisms, SerialMech 0, the loop starts at index 1 and gives
		// "Mechanisms/SerialMech 0".
		Object[] path = node.getUserObjectPath();
		String name = "";
		for (int i = 1; i < path.length; i++) name += (i > 1 ? "/" : "") + path[i];
		return name;
	}

	/** The child of node with the name, or null. */
	public static DefaultMutableTreeNode getChild(DefaultMutableTreeNode node, String name) {
		for (Enumeration e = node.children(); e.hasMoreElements();) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
			// Matches on equals of the user object, which is the node's name string for every node
			// built here.
			if (child.getUserObject().equals(name)) return child;
		}
		return null;
	}

	public static DefaultMutableTreeNode addNode(DefaultMutableTreeNode node, String name) {
		DefaultMutableTreeNode child = new DefaultMutableTreeNode(name);
		// Inserting through the model, rather than with node.add, notifies the JTree so the new
		// node appears at once.
		treeModel.insertNodeInto(child, node, node.getChildCount());
		objectTree.scrollPathToVisible(new TreePath(child.getPath()));
		return child;
	}

	/** The node of the synthesis project, or null. */
	public static DefaultMutableTreeNode getSynthesisProjectNode(SynthesisProject project) {
		for (Enumeration e = synthesisProjectObjectList.children(); e.hasMoreElements();) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
			// Compares by identity, so only the exact project instance matches, not an equal copy.
			if (RenderCanvas.getObject(getCompleteName(child)) == project) return child;
		}
		return null;
	}

	/** Removes the children of node and their objects. */
	public static void removeAllChildNode(DefaultMutableTreeNode node) {
		while (node.getChildCount() > 0) removeNode((DefaultMutableTreeNode) node.getChildAt(0));
	}

	/**
	 * Does nothing when no child has that name.
	 */
	public static void removeAChildNode(DefaultMutableTreeNode node, String name) {
		DefaultMutableTreeNode child = getChild(node, name);
		if (child != null) removeNode(child);
	}

	static void removeNode(DefaultMutableTreeNode node) {
		// Descendants are removed first, and the node's canvas entry before it leaves the tree,
		// because getCompleteName needs the node still attached to build the right key.
		removeAllChildNode(node);
		RenderCanvas.removeObject(getCompleteName(node));
		treeModel.removeNodeFromParent(node);
	}

	public static boolean isNameDuplicated(DefaultMutableTreeNode node, String name) {
		return getChild(node, name) != null;
	}

	public static SerialMechanism getSerialMechanismObject(String name) {
		DefaultMutableTreeNode node = getChild(mechanismObjectList, name);
		// The named object must be a SerialMechanism. Any other mechanism stored under that name
		// fails the cast with ClassCastException.
		return node == null ? null : (SerialMechanism) RenderCanvas.getObject(getCompleteName(node));
	}

	public static String[] getAllSerialMechName() {
		return getNames(mechanismObjectList, SerialMechanism.class);
	}

	public static String[] getAllDesignTaskName() {
		return getNames(designTaskObjectList, DesignTask.class);
	}

	/**
	 * Returns the short node names, not complete names, of the children whose object is an
	 * instance of type. A child with no object fails isInstance and is skipped.
	 */
	static String[] getNames(DefaultMutableTreeNode category, Class type) {
		ArrayList names = new ArrayList();
		for (Enumeration e = category.children(); e.hasMoreElements();) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
			if (type.isInstance(RenderCanvas.getObject(getCompleteName(child)))) names.add(child.getUserObject());
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/** Shows the new state of the selected object after it changed elsewhere. */
	public static void updateObjectInfoPanel() {
		// Refreshes only the teach panel and the 3D view. The object info panel is left as it is.
		theTeachPanel.updateGUIData();
		theRendercanvas.repaint();
	}

	static DefaultMutableTreeNode getSelectedNode() {
		TreePath path = objectTree.getSelectionPath();
		return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
	}

	/** Shows the panel of the selected object; the teach panel follows a selected mechanism. */
	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = getSelectedNode();
		// With nothing selected, or a node without an object such as a category, panel stays null
		// and the info area is emptied.
		Object anObject = node == null ? null : RenderCanvas.getObject(getCompleteName(node));
		java.awt.Component panel = null;
		if (anObject instanceof SerialMechanism)
			panel = new SerialMechSimplePanel(this, (SerialMechanism) anObject);
		else if (anObject instanceof ParallelMechanism)
			panel = new ParallelMechanismPanel(this, (ParallelMechanism) anObject);
		else if (anObject instanceof DesignTask)
			panel = new DesignTaskPanel(this, (DesignTask) anObject);
		else if (anObject instanceof Trajectory) {
			// The trajectory panel is one shared instance that is retargeted here. The other
			// panels are created anew on each selection.
			uniqueTrajectoryPanel.setTrajectory((Trajectory) anObject);
			panel = uniqueTrajectoryPanel;
		}
		else if (anObject instanceof SynthesisProject)
			panel = new SynthesisInfoPanel(this, (SynthesisProject) anObject);
		else if (anObject instanceof AnimationMechanism) {
			panel = new AnimationPanel(this, (AnimationMechanism) anObject);
			// Selecting an animation also hands it to the tool bar, which then drives its
			// playback.
			theAnimationToolBar.setAnimationMechanism((AnimationMechanism) anObject);
		}
		// This check is separate from the chain above. Any selected Mechanism also becomes the
		// target of the teach panel and tool bar, while other selections leave them as they were.
		if (anObject instanceof Mechanism) {
			theTeachPanel.setMechanism((Mechanism) anObject);
			theAnimationToolBar.setMechanism((Mechanism) anObject);
		}
		objectInfoPanel.setViewportView(panel);
		// Needed so the scroll pane lays out the newly set view right away.
		objectInfoPanel.revalidate();
	}

	// ------------------------------------------------------------------
	// the menus

	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		// Exceptions from any menu action stop here and are shown in a dialog instead of escaping
		// to the event thread.
		try {
			if (source == exitItem) System.exit(0);
			else if (source == openItem) openProject();
			else if (source == saveItem) saveProject();
			else if (source == newMechItem) newMechanism();
			else if (source == newSerialItem) {
				String topology = JOptionPane.showInputDialog(this,
						"Enter chain topology here(R,P,C,T,S are valid joint types)", "New Serial Mechanism",
						JOptionPane.INFORMATION_MESSAGE);
				// A cancelled dialog returns null. A topology that yields no joints, such as an
				// empty string, adds nothing.
				SerialMechanism mech = topology == null ? null : new SerialMechanism(topology);
				if (mech != null && mech.getChainRef().getNumOfJoints() > 0) addNewObject(mechanismObjectList, "SerialMech", mech);
			} else if (source == newParallelItem)
				addNewObject(mechanismObjectList, "ParallelMech", new ParallelMechanism());
			else if (source == newTrajItem) addNewObject(trajectoryObjectList, "Trajectory", new Trajectory());
			else if (source == newTaskItem) addNewObject(designTaskObjectList, "Task", new DesignTask());
			else if (source == newProjectItem)
				addNewObject(synthesisProjectObjectList, "Project", new SynthesisProject());
			else if (source == newAnimationItem) newAnimation();
			else if (source == deleteItem) deleteObject();
			else if (source == renameItem) renameObject();
			else if (source == showHideItem) {
				DefaultMutableTreeNode node = getSelectedNode();
				// Toggles whether the selected node's object is drawn. On the root, the name is an
				// empty string.
				if (node != null) RenderCanvas.turnOnOffObject(getCompleteName(node));
			} else if (source == designMatrixItem) theDesignMatrix.setVisible(true);
			else if (source == clipboardItem) new Matrix4dClipboardViewer().setVisible(true);
			else if (source == optionsItem) new OptionDialog().setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Adds the object under the first free name prefix + number. */
	static void addNewObject(DefaultMutableTreeNode category, String prefix, Drawable anObject) {
		// Fills the lowest free number. With only "Trajectory 1" present, the new object gets
		// "Trajectory 0"; with 0 and 1 present, it gets "Trajectory 2".
		int i = 0;
		while (isNameDuplicated(category, prefix + " " + i)) i++;
		addObject(prefix + " " + i, anObject);
	}

	/** A new mechanism of one of the registered classes, made by its no-argument constructor. */
	void newMechanism() throws Exception {
		Object[] classes = ClassInfo.getAllMechanismClasses();
		String[] names = new String[classes.length];
		for (int i = 0; i < classes.length; i++) names[i] = ((Class) classes[i]).getName();
		Object choice = JOptionPane.showInputDialog(this, "Choose the class of the mechanism", "New Mechanism",
				JOptionPane.INFORMATION_MESSAGE, null, names, names.length > 0 ? names[0] : null);
		if (choice != null) {
			// The node is named after the simple class name: a class client.Serial_RR_3Pos_0Con
			// becomes "Serial_RR_3Pos_0Con 0". newInstance needs an accessible no-argument
			// constructor, and any failure reaches the error dialog in actionPerformed.
			Class aClass = ClassInfo.getClass((String) choice);
			addNewObject(mechanismObjectList, aClass.getName().substring(aClass.getName().lastIndexOf('.') + 1),
					(Drawable) aClass.newInstance());
		}
	}

	/** An animation of a mechanism that approaches a trajectory. */
	void newAnimation() {
		String[] mechNames = getNames(mechanismObjectList, Mechanism.class);
		String[] trajNames = getNames(trajectoryObjectList, Trajectory.class);
		// This guard keeps both arrays non-empty, so the default choices at index 0 below exist.
		if (mechNames.length == 0 || trajNames.length == 0) {
			JOptionPane.showMessageDialog(this, "An animation needs a mechanism and a trajectory.", "New Animation",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		Object mechName = JOptionPane.showInputDialog(this, "Choose the mechanism", "New Animation",
				JOptionPane.INFORMATION_MESSAGE, null, mechNames, mechNames[0]);
		if (mechName == null) return;
		Object trajName = JOptionPane.showInputDialog(this, "Choose the trajectory to approach", "New Animation",
				JOptionPane.INFORMATION_MESSAGE, null, trajNames, trajNames[0]);
		if (trajName == null) return;
		// The chosen names came from these same categories, so getChild finds their nodes.
		Mechanism mech = (Mechanism) RenderCanvas.getObject(getCompleteName(getChild(mechanismObjectList, (String) mechName)));
		Trajectory traj = (Trajectory) RenderCanvas.getObject(getCompleteName(getChild(trajectoryObjectList, (String) trajName)));
		AnimationMechanism animation = new AnimationMechanism(mech, traj, null, null);
		// The animation is first moved toward the trajectory and only then added, so it is
		// selected already set up.
		animation.approachGoalTrajectory(traj);
		addNewObject(animationObjectList, "Animation", animation);
	}

	void deleteObject() {
		DefaultMutableTreeNode node = getSelectedNode();
		// Level 0 is the root and level 1 a category; neither can be deleted or renamed.
		if (node == null || node.getLevel() < 2) return;
		if (JOptionPane.showConfirmDialog(this, "Delete " + node + "?", "Delete", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			removeNode(node);
			// The deleted object may be the one shown, so the info area and teach panel are
			// cleared.
			objectInfoPanel.setViewportView(null);
			theTeachPanel.setMechanism(null);
		}
	}

	void renameObject() {
		DefaultMutableTreeNode node = getSelectedNode();
		if (node == null || node.getLevel() < 2) return;
		String newName = JOptionPane.showInputDialog(this, "New name", node.getUserObject());
		// A cancelled dialog or an unchanged name leaves everything as it was.
		if (newName == null || newName.equals(node.getUserObject())) return;
		if (isNameDuplicated((DefaultMutableTreeNode) node.getParent(), newName)) {
			JOptionPane.showMessageDialog(this, newName + " already exists", "Name Duplicated", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Renaming changes the complete names of the node and all its descendants. The old names
		// are collected first in preorder, and the second preorder walk visits the same nodes in
		// the same order, so index i pairs each old name with its new one. For example,
		// "Mechanisms/SerialMech 0" becomes "Mechanisms/Arm".
		ArrayList oldNames = new ArrayList();
		for (Enumeration e = node.preorderEnumeration(); e.hasMoreElements();)
			oldNames.add(getCompleteName((DefaultMutableTreeNode) e.nextElement()));
		node.setUserObject(newName);
		treeModel.nodeChanged(node);
		int i = 0;
		for (Enumeration e = node.preorderEnumeration(); e.hasMoreElements(); i++) {
			String newCompleteName = getCompleteName((DefaultMutableTreeNode) e.nextElement());
			// Visibility is read under the old name before renaming. A hidden object is turned off
			// again after a successful rename, so it stays hidden.
			boolean on = RenderCanvas.isObjectOn((String) oldNames.get(i));
			if (RenderCanvas.renameObject((String) oldNames.get(i), newCompleteName) && !on)
				RenderCanvas.turnOffObject(newCompleteName);
		}
	}

	/** Writes every object with the path of its node and whether it is shown. */
	void saveProject() throws Exception {
		File file = PredefinedGUIComponent.fileChooser(false, ".", this, 0);
		if (file == null) return;
		// A missing extension is appended: "work" becomes "work.syn".
		if (!file.getName().endsWith(".syn")) file = new File(file.getPath() + ".syn");
		ArrayList entries = new ArrayList();
		for (Enumeration e = rootNode.preorderEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			// The root and the category nodes are not written. Each saved entry holds the node's
			// path of names, its object (which may be null) and whether it is shown.
			if (node.getLevel() < 2) continue;
			String name = getCompleteName(node);
			entries.add(new Object[] {node.getUserObjectPath(), RenderCanvas.getObject(name),
					Boolean.valueOf(RenderCanvas.isObjectOn(name))});
		}
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeObject(entries);
		} finally {
			// Closing in finally releases the file even when writeObject fails.
			out.close();
		}
		setStatusMessage("Saved " + file);
	}

	/** Replaces all the objects with those of a saved project. */
	void openProject() throws Exception {
		File file = PredefinedGUIComponent.fileChooser(true, ".", this, 0);
		if (file == null) return;
		FileInputStream fileIn = new FileInputStream(file);
		ArrayList entries;
		try {
			// A stream rejected by the filter, or one that fails to read, throws here, before the
			// tree is touched. A bad file therefore leaves the current objects in place.
			ObjectInputStream in = new ObjectInputStream(fileIn);
			// Only the classes that a saved project holds are read; a file holding others is refused.
			in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"java.lang.*;java.util.*;java.awt.Color;javax.swing.event.EventListenerList;javax.vecmath.*;synthetica.**;client.*;!*"));
			entries = (ArrayList) in.readObject();
		} finally {
			fileIn.close();
		}
		objectInfoPanel.setViewportView(null);
		theTeachPanel.setMechanism(null);
		// Only the objects under each category are removed; the five category nodes stay, so saved
		// paths can find them again.
		for (int i = 0; i < rootNode.getChildCount(); i++) removeAllChildNode((DefaultMutableTreeNode) rootNode.getChildAt(i));
		for (int i = 0; i < entries.size(); i++) {
			Object[] entry = (Object[]) entries.get(i);
			Object[] path = (Object[]) entry[0];
			// path[0] is the root and is skipped. path[1] must name one of the existing
			// categories, and any deeper nodes that are missing are created in order.
			DefaultMutableTreeNode node = getChild(rootNode, (String) path[1]);
			for (int j = 2; j < path.length; j++) {
				DefaultMutableTreeNode child = getChild(node, (String) path[j]);
				node = child != null ? child : addNode(node, (String) path[j]);
			}
			// An entry without an object only recreates its node. Otherwise the saved shown state
			// is restored together with the object.
			if (entry[1] != null)
				RenderCanvas.addObject(getCompleteName(node), (Drawable) entry[1], ((Boolean) entry[2]).booleanValue());
		}
		setStatusMessage("Opened " + file);
	}
}
