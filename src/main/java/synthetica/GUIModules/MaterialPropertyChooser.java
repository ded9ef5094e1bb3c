package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

import synthetica.glprimitives.ColorMaterial;
import synthetica.glprimitives.Material;
import synthetica.glprimitives.MaterialProperty;

/**
 * Purpose: GUI element to select a material property from the libraries <br>
 * Dependencies: Material, ColorMaterial <br>
 * 
 */
public  class MaterialPropertyChooser extends JDialog implements ActionListener {

    // The material properties chosen .
    MaterialProperty materialPropertyData = null, originalData = null;

    // ComboBoxes to select or current color model and its possible values
    MapComBox colMatLibPanel=new MapComBox(ColorMaterial.colMatLibrary, "Color Material Library");
    MapComBox matLibPanel = new MapComBox(Material.matLibrary, "Material Library");

    // RadioButton to select which type of color model
    JRadioButton  colMatRB=new JRadioButton(), matRB=new JRadioButton(), texRB=new JRadioButton();

    // Buttons to cancel or OK the dialog
    JButton okButton=new JButton("Ok"), cancelButton=new JButton("Cancel");

    // Button group to select the type of material property
    ButtonGroup matTypes = new ButtonGroup();

    // True when the dialog was closed with the cancel button
    boolean cancelled = false;

    /**
     * Constructor method of the material property chooser dialog
     */
    public MaterialPropertyChooser(Window owner,MaterialProperty aMaterialProperty) {
        // The owner argument is not passed on, so the dialog has no owner window.
        super();
        setTitle("MaterialProperty Chooser");
        // A modal dialog blocks the caller in show until it is disposed.
        setModal(true);
        originalData = aMaterialProperty;
        // The working value starts as the value passed in and is set from the list
        // selections only when OK is pressed.
        materialPropertyData = originalData; 
        init();
    }

    /**
     * Initialize the visual components of the Panel
     */
    public void init(){
        setSize(250,280);
        getContentPane().setLayout(new BorderLayout());

        // Add the RadioButtons and comboboxes in a panel to the center of the dialog
        JPanel centerPanel = new JPanel();
        centerPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
        // Each radio button goes at index 0 so it appears before its combo box in the library
        // panel.
        colMatLibPanel.add(colMatRB,0);
        centerPanel.add(colMatLibPanel);
        matLibPanel.add(matRB,0);
        centerPanel.add(matLibPanel);
        getContentPane().add(centerPanel, BorderLayout.CENTER);


        // Group the radio buttons for the types of material properties and check the one being used
        matTypes.add(colMatRB);
        matTypes.add(matRB);
        // The texture button is in the group but never added to a panel, so it can be selected
        // only from code.
        matTypes.add(texRB);
        if(materialPropertyData instanceof ColorMaterial) {
            matTypes.setSelected(colMatRB.getModel(),true);
            // Selecting by name only works if the name is a key of the library map.
            colMatLibPanel.setSelectedItem(((ColorMaterial)materialPropertyData).name);
        }
        else if(materialPropertyData instanceof Material) {
            matTypes.setSelected(matRB.getModel(),true);
            matLibPanel.setSelectedItem(((Material)materialPropertyData).name);
        }
        else matTypes.setSelected(texRB.getModel(),true);

        // Add ok and cancel buttons to the south of the panel
        JPanel southPanel=new JPanel();
        southPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        southPanel.add(okButton); southPanel.add(cancelButton);
        southPanel.setVisible(true);
        getContentPane().add(southPanel, BorderLayout.SOUTH);

        //***** GUI ELEMENTS ADDED, SO HANDLE EVENTS *****
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /**
     * Return the MaterialProperty that it is currently selected
     */

    public MaterialProperty getSelectedMat() {
        MaterialProperty thisMat = null;
        if (cancelled) return originalData;
        // Unless the dialog was cancelled, the material is looked up again by name on every
        // call, using the currently selected radio button.
        if(matTypes.getSelection()==colMatRB.getModel()) {
            thisMat = ColorMaterial.getColorMaterialFromLibrary(colMatLibPanel.getSelectedName()); 
        }
        else if(matTypes.getSelection()==matRB.getModel()) {
            thisMat = Material.getMaterialFromLibrary(matLibPanel.getSelectedName());
        }
        else if(matTypes.getSelection()==texRB.getModel()) {
            // no material is returned for textures
        }
        return thisMat;
    }


    /**
     * Method that will deal with all the user actions on the components
     */
    public void actionPerformed(ActionEvent evt) {

        if (evt.getSource() == cancelButton) {
            cancelled = true;
            dispose();
        }
        else if (evt.getSource() == okButton) {
            // OK copies the working value back over originalData inside this dialog only; the
            // caller's reference is not changed.
            cancelled = false;
            materialPropertyData = getSelectedMat();
            originalData = materialPropertyData;
            dispose();
        }
    }


    // *****************************************
    // Inner class to use a Map in a combobox
    // *****************************************  
    private class MapComBox extends JPanel {
        // The combobox to select the entry of the map
        JComboBox nameBox;

        public MapComBox(Map aMap, String title) {
            setBorder(new TitledBorder(title));
            // The entries follow the key order of the map.
            Object [] nameArray = aMap.keySet().toArray();
            nameBox = new JComboBox(nameArray);
            nameBox.setMaximumRowCount(5);
            add(nameBox);
        }

        /**
         * Return the currently selected item on the combobox 
         */
        public String getSelectedName() {
            // Assumes the map keys are strings; other key types would fail this cast.
            return (String)nameBox.getSelectedItem();
        }

        // set the selected item on the abstract combobox
        public void setSelectedItem(Object anObject){
            nameBox.setSelectedItem(anObject);
        }

    } // end of class MapComBox
}
