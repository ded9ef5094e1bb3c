/*
 * Keeps a registry of mechanism classes, keyed by class name, and shows Swing panels describing
 * which kinematics and synthesis interfaces each class and its direct superclass declare. A static
 * block resolves the reference interfaces and mechanism base classes by name, then loads a fixed
 * list of client classes and passes each through addClassInfo. addClassInfo admits only classes
 * that are, or directly extend, one of the three mechanism base classes. The constructor records
 * the interface flags once; createPanel and showInfoFrame only read them, and the static lookup
 * methods query the sorted map.
 */
package synthetica.GUIModules;

import java.awt.GridLayout;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ClassInfo implements Serializable {
	public Class m_Class;
	public String m_ClassName = "";
	public String m_LinkageTopology = "";
	public String m_SuperClassName = "";
	public Class m_superClass;
	/**
	 * Set from the direct superclass's own implements clause; getInterfaces does not report
	 * interfaces inherited from further up, so a superclass that gets ForwardKinematics from its
	 * own parent leaves the matching flag false.
	 */
	public boolean genericSynthesizableImplemented, genericForwardKinematicsImplemented, genericInverseKinematicsImplemented;
	/**
	 * Set only from interfaces the class itself lists; an interface declared on the superclass
	 * sets the matching generic flag instead.
	 */
	public boolean interfaceSynthesizableImplemented, interfaceForwardKinematicsImplemented, interfaceInverseKinematicsImplemented;

	/**
	 * Resolved once in the static block and compared by identity with getInterfaces and
	 * getSuperclass results; a static whose lookup fails stays null.
	 */
	public static Class interfaceSynthesizable, interfaceForwardKinematics, interfaceInverseKinematics;
	public static Class classMechanism, classSerialMechanism, classParallelMechanism;
	/**
	 * Maps class name to ClassInfo; the TreeMap keeps keys sorted, so getAllSubClasses returns
	 * classes in name order, and a second entry with the same name replaces the first.
	 */
	public static TreeMap linkageClasses;
	static {
		linkageClasses = new TreeMap();
		// The six lookups run in order and the first missing one jumps to the catch, leaving it
		// and every later static in this block null.
		try {
			interfaceSynthesizable = Class.forName("synthetica.mechanism.Synthesizable");
			interfaceForwardKinematics = Class.forName("synthetica.mechanism.ForwardKinematics");
			interfaceInverseKinematics = Class.forName("synthetica.mechanism.InverseKinematics");
			classMechanism = Class.forName("synthetica.mechanism.Mechanism");
			classSerialMechanism = Class.forName("synthetica.mechanism.SerialMechanism");
			classParallelMechanism = Class.forName("synthetica.mechanism.ParallelMechanism");
		} catch (java.lang.ClassNotFoundException e) {
			javax.swing.JOptionPane.showMessageDialog(null,"Synthesizable or ForwardKinematics or InverseKinematics is not found!",
				"Error", javax.swing.JOptionPane.ERROR_MESSAGE);
		}
		String[] classNames;
		// Manually specify the name of mechanism classes
		classNames = new String[] {"client.Serial_RR_3Pos_0Con",
								   "client.Serial_TS_3Pos_4Con",
								   "client.Serial_CS_6Pos_3Con",
								   "client.Serial_RPS_8Pos_3Con",
								   "client.Serial_RPC_5Pos_0Con",
								   "client.Serial_CS_3Pos_6Con",
									 "client.Serial_PR_2Pos_2Con",
									 "client.Serial_RP_2Pos_2Con",
								   "client.Hand",
								 };

		Class aClass;
		// Each name loads independently: any failure, including an error thrown while initialising
		// the class, shows a dialog and moves on to the next name.
		for (int i = 0; i<classNames.length; i++) {
			aClass = null;
			try {
				aClass = Class.forName(classNames[i]);
			} catch (Throwable t) {
					javax.swing.JOptionPane.showMessageDialog(null,"Failed to load class \""+classNames[i]+"\"","Error",javax.swing.JOptionPane.ERROR_MESSAGE);
				continue;
			}

			if (aClass != null)
				addClassInfo(aClass);
		}
	}

	/**
	 * The class must have a superclass, because its name is read unconditionally; getSuperclass
	 * gives null for an interface or for Object.
	 */
	public ClassInfo(Class aClass) {
		m_Class = aClass;
		m_ClassName = m_Class.getName();
		m_superClass = m_Class.getSuperclass();
		m_SuperClassName = m_superClass.getName();

		int i;
		{
			// get from interfaces implemented by this specific class
			Class[] interfacesImplemented = m_Class.getInterfaces();
			// Example: a class declared as implementing Synthesizable and ForwardKinematics sets
			// the first two interface flags and leaves the inverse flag false.
			for (i = 0; i < interfacesImplemented.length; i++) {
				if (interfacesImplemented[i] == interfaceSynthesizable)
					interfaceSynthesizableImplemented = true;
				else if (interfacesImplemented[i] == interfaceForwardKinematics)
					interfaceForwardKinematicsImplemented = true;
				else if (interfacesImplemented[i] == interfaceInverseKinematics)
					interfaceInverseKinematicsImplemented = true;
			}
		}
		{
			// get advanced algorithms provided by the superclass.
			Class[] interfacesImplemented = m_superClass.getInterfaces();
			for (i = 0; i < interfacesImplemented.length; i++) {
				if (interfacesImplemented[i] == interfaceSynthesizable)
					genericSynthesizableImplemented = true;
				else if (interfacesImplemented[i] == interfaceForwardKinematics)
					genericForwardKinematicsImplemented = true;
				else if (interfacesImplemented[i] == interfaceInverseKinematics)
					genericInverseKinematicsImplemented = true;
			}
		}

	}

	/**
	 * Each call opens a new 400 by 500 window built from a fresh panel; no reference to earlier
	 * windows is kept.
	 */
	public void showInfoFrame() {
		JFrame infoFrame = new JFrame();
		infoFrame.setTitle("Information of the Class "+m_ClassName);
		infoFrame.setSize(400, 500);
		infoFrame.getContentPane().add(createPanel());
		infoFrame.setVisible(true);
	}

	/**
	 * Stacks four titled sections top to bottom: general names, forward kinematics, inverse
	 * kinematics, then synthesis.
	 */
	public JPanel createPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder("Class Information"));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(createClassInfoPanel());
		panel.add(createForwardKPanel());
		panel.add(createInverseKPanel());
		panel.add(createSynthesisPanel());


		return panel;
	}

	private JPanel createClassInfoPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder("General Class Information"));
		panel.setLayout(new GridLayout(3, 2));

		JTextField classNameField = new JTextField(m_ClassName);
		classNameField.setEditable(false);
		JTextField topologyField = new JTextField(m_LinkageTopology);
		topologyField.setEditable(false);
		JTextField superClassName = new JTextField(m_SuperClassName);
		superClassName.setEditable(false);
		panel.add(new JLabel("Class Name"));
		panel.add(classNameField);
		panel.add(new JLabel("Topology"));
		panel.add(topologyField);
		panel.add(new JLabel("Super Class"));
		panel.add(superClassName);

		return panel;
	}

	private JPanel createForwardKPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder("Forward Kinematics Information"));
		panel.setLayout(new GridLayout(2,1));
		JCheckBox genericBox, implementedBox;

		genericBox = new JCheckBox("Generic", genericForwardKinematicsImplemented);
		implementedBox = new JCheckBox("Implemented", interfaceForwardKinematicsImplemented);
		// Disabled boxes only display the flags captured in the constructor; the user cannot
		// toggle them.
		genericBox.setEnabled(false);
		implementedBox.setEnabled(false);
		panel.add(genericBox);
		panel.add(implementedBox);

		return panel;
	}

	private JPanel createInverseKPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder("Inverse Kinematics Information"));
		panel.setLayout(new GridLayout(2,1));
		JCheckBox genericBox, implementedBox;

		genericBox = new JCheckBox("Generic", genericInverseKinematicsImplemented);
		implementedBox = new JCheckBox("Implemented", interfaceInverseKinematicsImplemented);
		genericBox.setEnabled(false);
		implementedBox.setEnabled(false);
		panel.add(genericBox);
		panel.add(implementedBox);

		return panel;
	}

	private JPanel createSynthesisPanel() {
		JPanel panel;
		JCheckBox genericBox, implementedBox;
		JPanel boxPanel;

		panel = new JPanel();
		panel.setBorder(new TitledBorder("Synthesis Method Information"));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		genericBox = new JCheckBox("Generic", genericSynthesizableImplemented);
		genericBox.setEnabled(false);
		implementedBox = new JCheckBox("Implemented", interfaceSynthesizableImplemented);
		implementedBox.setEnabled(false);

		boxPanel = new JPanel();
		boxPanel.setLayout(new GridLayout(2, 1));
		boxPanel.add(genericBox);
		boxPanel.add(implementedBox);

		panel.add(boxPanel);
		panel.add(new SynMethodInfoPanel(this));
		return panel;
	}

	/**
	 * The test looks only at the class and its direct superclass, so a class two levels below
	 * Mechanism is not registered; non-matching classes are dropped without a message.
	 */
	public static void addClassInfo(ClassInfo aClassInfo) {
		if (aClassInfo.m_superClass == classMechanism |
				aClassInfo.m_superClass == classSerialMechanism |
				aClassInfo.m_superClass == classParallelMechanism |
				aClassInfo.m_Class == classMechanism |
				aClassInfo.m_Class == classSerialMechanism |
				aClassInfo.m_Class == classParallelMechanism)
			linkageClasses.put(aClassInfo.m_ClassName, aClassInfo);
	}

	public static void addClassInfo(Class aClass) {
		ClassInfo aClassInfo = new ClassInfo(aClass);
		addClassInfo(aClassInfo);
	}

	/**
	 * Any exception, whether from an unknown name or while building the ClassInfo, is reported in
	 * a dialog instead of being thrown to the caller.
	 */
	public static void addClassInfo(String className) {
		try {
			addClassInfo(Class.forName(className));
		} catch (Exception e) {
			javax.swing.JOptionPane.showMessageDialog(null,"Class "+className+" not found!", "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}

	public static ClassInfo getClassInfo(String className) {
		return (ClassInfo) linkageClasses.get(className);
	}

	/**
	 * The name must already be registered, since the map result is dereferenced without a check.
	 */
	public static Class getClass(String className) {
		return ((ClassInfo) linkageClasses.get(className)).m_Class;
	}

	public static Object[] getAllSubClasses(Class theClass) {
		ArrayList allClasses = new ArrayList();
		Class thisClass;
		ClassInfo infoThisClass;
		Iterator iteratorKey = linkageClasses.keySet().iterator();
		while (iteratorKey.hasNext()) {
			infoThisClass = getClassInfo((String)iteratorKey.next());
			thisClass = infoThisClass.m_Class;
			// isAssignableFrom is true for theClass itself and for any registered class that
			// extends or implements it at any depth.
			if (theClass.isAssignableFrom(thisClass))
				allClasses.add(thisClass);
		}

		return allClasses.toArray();
	}

	public static Object[] getAllMechanismClasses() {
		return getAllSubClasses(classMechanism);
	}

	public static Object[] getAllSerialMechanismClasses() {
		return getAllSubClasses(classSerialMechanism);
	}

	public static Object[] getAllParallelMechanismClasses() {
		return getAllSubClasses(classParallelMechanism);
	}
}
