/*
 * Builds a modal dialog that sorts each registered class flagged as implementing Synthesizable
 * into a grid whose rows are position counts and whose columns are topology names. init clears and
 * refills the three shared vectors from ClassInfo.linkageClasses. To read a class's count and
 * topology, it creates one instance of that class through its no-argument constructor. Adding or
 * removing a class edits the ClassInfo registry, reruns init, and tells the table to reread its
 * structure. The class box lists the classes of one cell through setClass, and picking an entry
 * there points the synthesis method panel at that class.
 */
package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

import synthetica.MainFrame;
import synthetica.mechanism.Synthesizable;

/**
 * This class provides a UI for the specification of a design matrix
 */

public class DesignMatrix extends JDialog implements ActionListener{
	
	
	/**
	 * Table view over this dialog's matrix vectors; its currentVector supplies the class list that
	 * setClass and the class box use.
	 */
	DesignTablePanel	aDesignTablePanel	= null;
	JButton okButton = new JButton("Ok");
	JButton cancelButton = new JButton("Cancel");
	JButton createButton = new JButton("Create");
	/**
	 * Built lazily by setClass from the first class of a non-empty list, so it stays null until
	 * such a list arrives.
	 */
	SynMethodInfoPanel synMethodPanel;
	JComboBox classNamesBox = new JComboBox();
	JTextField serverNameField = new JTextField("");
	JTextField classNameField = new JTextField("client.");
	JButton addClassButton = new JButton("Add Class");
	JButton browseClassButton = new JButton("Browse Class...");
	JButton removeClassButton = new JButton("Remove Class");
	
	/**
	 * Column headers: one topology name per column, in the order first met while scanning the
	 * registry.
	 */
	public Vector toplogyNamesAvailable = new Vector();	
	/**
	 * Row headers as strings; index 0 always holds firstRowName, and later entries are position
	 * counts such as "4".
	 */
	public Vector numPositionsAvailable = new Vector();
	/**
	 * Grid of rows, each a Vector with one cell per topology column, each cell a Vector of the
	 * Class objects for that count and topology; addARow and addAColumn keep every row as long as
	 * toplogyNamesAvailable.
	 */
	public Vector classAvailable = new Vector();
	/**
	 * Class currently picked in the class box, or null when the box is empty; Remove Class acts on
	 * it.
	 */
	public Class selectedClass = null;
	
	// Records which button closed the dialog: 0 for Ok (the default), 1 for Cancel
	public int choosedButton = 0;
	
	
	/**
	 * Label of header row 0; String.valueOf of an int can never equal it, so no position count
	 * merges with this row.
	 */
	static final String firstRowName = "# of Positions";
	
	/**
	 * Constructor
	 * 
	 *
	 */
	public DesignMatrix( Window owner ) {
	
		// Modal, so showing the dialog blocks the caller until Ok or Cancel disposes it.
		this.setModal(true);
		this.setSize( 500, 400);
		this.setTitle("Design Matrix");

		// Prepare data for display
		init();
		// init has already filled the matrix vectors when the table panel is built over this
		// dialog.
		aDesignTablePanel = new DesignTablePanel(this);

		getContentPane().setLayout(new java.awt.BorderLayout());

		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		centerPanel.add(aDesignTablePanel);

		// Must run before the panels below are assembled: it creates synMethodPanel only if the
		// table's current list is non-empty, which is why that panel is added conditionally.
		setClass(aDesignTablePanel.currentVector);

		JPanel numImplePanel = new JPanel();
		
		numImplePanel.setLayout(new BoxLayout(numImplePanel,BoxLayout.X_AXIS));		
		numImplePanel.add(new JLabel("Class Name: "));
		numImplePanel.add(classNamesBox);		
		numImplePanel.add(removeClassButton);
		
		JPanel addClassPanel = new JPanel();
		addClassPanel.setLayout(new BoxLayout(addClassPanel, BoxLayout.X_AXIS));		
		addClassPanel.add(new JLabel("Server Name: "));
		addClassPanel.add(serverNameField);		
		addClassPanel.add(new JLabel("Class Name: "));
		addClassPanel.add(classNameField);
		addClassPanel.add(addClassButton);
		
		
		centerPanel.add(Box.createVerticalStrut(10));
		centerPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
		centerPanel.add(Box.createVerticalStrut(10));
		
		centerPanel.add(numImplePanel);
		if (synMethodPanel != null)
			centerPanel.add(synMethodPanel);
		centerPanel.add(addClassPanel);

		getContentPane().add(centerPanel, BorderLayout.CENTER);

		JPanel southPanel = new JPanel();
		southPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

		southPanel.add(okButton);
		
		southPanel.add(cancelButton);
		southPanel.add(createButton);

		getContentPane().add(southPanel, BorderLayout.SOUTH);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		createButton.addActionListener(this);
		classNamesBox.addActionListener(this);
		addClassButton.addActionListener(this);
		removeClassButton.addActionListener(this);
		browseClassButton.addActionListener(this);

		// Stays hidden after construction; the caller shows it.
		setVisible(false);

	}

	public void thisWindowClosing(WindowEvent e) {
		this.setVisible( false);
	}
	
	    public void setVisible( boolean flag){
		super.setVisible(flag);
		if ( flag == true){
		    super.requestFocus();
		}
    }

	public void actionPerformed(ActionEvent evt) {

		Object objSource = evt.getSource();
		// Both Cancel and Ok dispose the dialog, which ends the modal wait; choosedButton is the
		// only trace of which one was pressed.
		if (objSource == cancelButton) {
			choosedButton = 1;
			dispose();
		} else if ((objSource == okButton)) {
			choosedButton = JOptionPane.OK_OPTION;
			dispose();
		} else if (objSource == browseClassButton) {
                    try {
                        // The chosen file is given to a new URLClassLoader whose parent is null,
                        // so it delegates only to the bootstrap loader; both success and failure
                        // are written to the log, and failure also shows an error box.
                        File dataFile = PredefinedGUIComponent.fileChooser(
                                true,
                                ".\\classdes", this, 1);
                        if (dataFile != null) {
                            URLClassLoader cl = new URLClassLoader(
                                    new URL[] { dataFile.toURL()}, null );
                            MainFrame.addLog(
                                    "\nClass " + dataFile.toString() +
                                    " is loaded!");
                        }
                    }
                    catch (Exception e) {
                        MainFrame.addLog("\n" +
                                         e.toString());
                        JOptionPane.showMessageDialog(
                                      null,
                                      "Failed to openg the class file!",
                                      "Error",
                                      JOptionPane.ERROR_MESSAGE);
                    }
		} else if (objSource == addClassButton){
			// add a class for forcing implementation
			String className = classNameField.getText();
			Class aClass = null;
			try{
				String serverName = serverNameField.getText();
				// An empty server field loads the name through Class.forName; any other text is
				// taken as a URL, and the class is loaded through a URLClassLoader over it.
				// Throwable is caught below, so bad URLs, missing classes and linkage errors all
				// end in the same error box.
				if ( serverName.equals("")){
					aClass = Class.forName(className);
				} else {					
					URL serverNames[] = { new URL(serverName)};
					URLClassLoader aURLClassLoader = new URLClassLoader(serverNames);
					aClass = aURLClassLoader.loadClass(className);
				}
				if (aClass != null ){
					// Registration comes first so that init, which reads only the registry, finds
					// the new class.
					ClassInfo.addClassInfo(aClass);
					// rebuild the matrix from the registry, with a cell for the new class
					init();
					((AbstractTableModel) aDesignTablePanel.table.getModel()).fireTableStructureChanged();
					JOptionPane.showMessageDialog(null, "Class \""+className+"\" is loaded sucessfully!", 
							"Class Loaded", JOptionPane.INFORMATION_MESSAGE);
				}
			} catch (Throwable t){
				JOptionPane.showMessageDialog(null, "Failed to load class \""+className+"\"", 
							"Error", JOptionPane.ERROR_MESSAGE);
			}
			
		} else if (objSource == removeClassButton){
			// take the picked class out of the registry and rebuild the matrix without it
			if (selectedClass != null){
				// The registry is keyed by fully qualified class name, matching Class.getName().
				ClassInfo.linkageClasses.remove(selectedClass.getName());
				init();
				((AbstractTableModel) aDesignTablePanel.table.getModel()).fireTableStructureChanged();
				// The class box listed classes from the matrix as it was before removal, so it is
				// emptied and the method panel hidden.
				setClass(null);
			}
		} else if (objSource == classNamesBox) {
			// The box index is used directly into aDesignTablePanel.currentVector, so the box must
			// list that vector's classes in the same order, as setClass does; index -1 means no
			// entry is selected.
			int index = classNamesBox.getSelectedIndex();
			if (index != -1) {
				// updated selected items
				selectedClass = (Class) aDesignTablePanel.currentVector
						.get(index);
				synMethodPanel.setClass(selectedClass);
			} else {
				synMethodPanel.setVisible(false);
				selectedClass = null;
			}
			invalidate();
		}
	}
        
        
	
	    
	
    /**
     * Fills the class box with the given classes' names and shows the first one's synthesis
     * methods. A non-empty vector selects its first class; null clears the box and hides the
     * method panel; an empty vector leaves the box and panel as they were.
     */
    public void setClass(Vector newClasses){
		if ( newClasses != null){
	    if ( newClasses.size() > 0 ){
		 // Elements must be Class objects; any other type fails the cast below with
		 // ClassCastException.
		 Object[] testObjects = newClasses.toArray();
		     Class[] classImplementing = new Class[testObjects.length];
		     for ( int i=0; i<testObjects.length; i++)
			  classImplementing[i] = (Class)testObjects[i];
		     classNamesBox.removeAllItems();
		     for ( int i=0; i<classImplementing.length; i++){
			  classNamesBox.addItem( classImplementing[i].getName() );
		     }
		     
		     if (synMethodPanel == null){
			   // The panel is created once and reused; later calls only point it at a new class.
			   synMethodPanel = new SynMethodInfoPanel(new ClassInfo(classImplementing[0]));
			   synMethodPanel.setBorder(new javax.swing.border.TitledBorder("Synthesis Method Information of This Implementation"));
		     }
		     synMethodPanel.setClass( classImplementing[0]);
		     selectedClass = classImplementing[0];
		     synMethodPanel.setVisible(true);
		     
	    }
		} else {
			if (synMethodPanel != null){
				synMethodPanel.setVisible(false);
				selectedClass = null;
			}
			classNamesBox.removeAllItems();
		}
	    invalidate();
    }
    
    /**
     * set to a default matrix
     *
     */    
    private void init(){
		// All three vectors are cleared together so row and column indices stay aligned with
		// classAvailable.
		toplogyNamesAvailable.removeAllElements();
		numPositionsAvailable.removeAllElements();
		classAvailable.removeAllElements();
		
		// get the implementation from class base info
		Class selectedClass = null;
		
		// Any exception while building is swallowed, leaving whatever rows and columns were added
		// before it.
		try{
		 	// The header row goes in first, so real position counts start at row index 1.
		 	addARow(firstRowName);
			sortLinkageClasses();
		} catch( Exception e){
		}
		
	}
    
    /**
     * Sort the linkage classes into the matrix by number of positions
     * and topology.
     *
     */
    private void sortLinkageClasses(){
		Iterator iteratorKey = ClassInfo.linkageClasses.keySet().iterator();
		while (iteratorKey.hasNext()) {
		    ClassInfo infoThisClass = ClassInfo.getClassInfo((String) iteratorKey.next());
		    // Classes not flagged as implementing Synthesizable are left out of the matrix.
		    if (infoThisClass.interfaceSynthesizableImplemented){ 
		    		try{
			           // One instance per class is made just to read its count and topology; a
			           // failure here, whatever its cause, shows the error box and skips the
			           // class.
			           Synthesizable synObject = (Synthesizable) infoThisClass.m_Class.newInstance();
			           String numPosition = String.valueOf(synObject.getNumPositions());
			           String topology = synObject.getTopology();
			           // Example: with only the header row present, a class reporting 4 positions
			           // and topology "RR" first gets row "4" with no cells. Column "RR" then adds
			           // an empty cell to both rows, and indexOf gives row 1, column 0 for the
			           // class.
			           if ( !numPositionsAvailable.contains(numPosition)) addARow(numPosition);
			           if ( !toplogyNamesAvailable.contains(topology)) addAColumn(topology);
			           int indexNumPos = numPositionsAvailable.indexOf(numPosition);
			           int indexTopName = toplogyNamesAvailable.indexOf(topology);
			      	   
			           addElement( indexNumPos, indexTopName, infoThisClass.m_Class );
		    		} catch( Exception e){
		    			JOptionPane.showMessageDialog(null, "No default constructor in the Class "+ infoThisClass.m_ClassName +" found!", 
		    						"Error", JOptionPane.ERROR_MESSAGE);  	       
		             }
		    }
		}
    }
    
    /**
     * Appends a row header and a row with one empty cell per existing column, keeping the grid
     * rectangular.
     */
    private void addARow(String rowName){
    	numPositionsAvailable.add(rowName);
        // add a vector of vector to the classAvailable vector.
        Vector newRow = new Vector();
        int numCol = toplogyNamesAvailable.size();
        for (int i=0; i<numCol; i++){
        	Vector newElement = new Vector();
        	newRow.add(newElement);
        }
        classAvailable.add(newRow);
    }

    /**
     * Appends a column header and an empty cell at the end of every existing row; rows added later
     * get the cell from addARow.
     */
    private void addAColumn(String colName){
    	toplogyNamesAvailable.add(colName);
    	int numRow = numPositionsAvailable.size();
    	for (int i=0; i<numRow; i++){
    		Vector rowVec = (Vector)classAvailable.get(i);
    		rowVec.add(new Vector());
    	}
    }
    /**
     * Both indices must already exist; an out-of-range index throws ArrayIndexOutOfBoundsException
     * from Vector.get.
     */
    private void addElement(int indexNumPos, int indexTopName, Class aClass){
    	Vector rowVec = (Vector) classAvailable.get(indexNumPos);
		Vector elementVec = (Vector) rowVec.get(indexTopName);
		elementVec.add(aClass);
    }
    
}
