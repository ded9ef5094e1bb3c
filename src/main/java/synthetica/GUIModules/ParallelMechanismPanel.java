/*
 * Edits the chain list of a parallel mechanism: a raised bar on top shows the degree of freedom
 * and offers append, remove, insert-before and replace buttons, while the center holds a
 * ParallelMechSimplePanel built for the current mechanism. setParallelMech rebuilds the panel
 * around a new mechanism. Each button changes mechData and then calls updateGUI, so the simple
 * panel and the DOF label show the new chain set. Insert, replace and remove act on the chain
 * index selected in the simple panel.
 */
package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import synthetica.MainFrame;
import synthetica.mechanism.ParallelMechanism;
import synthetica.mechanism.SerialMechanism;

public class ParallelMechanismPanel extends JPanel implements ActionListener{

    /**
     * Mechanism being edited; setParallelMech replaces it and rebuilds the simple panel at the
     * same time, so both refer to the same object.
     */
    ParallelMechanism mechData = null;

    ParallelMechSimplePanel  parallelMechDataPanel;// need to be created after parallalMech is defined

    /**
     * Parent window handed to each ParallelMechSimplePanel this panel creates.
     */
    Window owner;

    JLabel dofLabel = new JLabel("");
    JButton addButton = new JButton("+");
    JButton removeButton = new JButton("-");
    JButton insertButton = new JButton("^");
    JButton replaceButton = new JButton("@");


    JPanel centerPanel = new JPanel();
    JPanel northPanel = new JPanel();


    /** Creates a panel for editing the chains of the given parallel mechanism */
    public ParallelMechanismPanel(Window owner, ParallelMechanism aParallelMechanism) {

        this.setLayout(new BorderLayout());
        // owner must be stored before setParallelMech, which passes it on to the new simple panel.
        this.owner = owner;

        // northPanel already exists from its field initializer, so setParallelMech can place it
        // here even though its label and buttons are added only below.
        setParallelMech(aParallelMechanism);

        northPanel.setBorder(new javax.swing.border.BevelBorder(BevelBorder.RAISED));
        northPanel.setLayout(new BoxLayout(northPanel,BoxLayout.X_AXIS));
        northPanel.add(dofLabel);
        northPanel.add(addButton);
        northPanel.add(removeButton);
        northPanel.add(insertButton);
        northPanel.add(replaceButton);

        addButton.addActionListener(this);
        addButton.setToolTipText("append");

        removeButton.addActionListener(this);
        removeButton.setToolTipText("remove");

        insertButton.addActionListener(this);
        insertButton.setToolTipText("insert before");

        replaceButton.addActionListener(this);
        replaceButton.setToolTipText("replace");

    }

    public void setEditable(boolean flag)
    {

        parallelMechDataPanel.setEditable(flag);

    }


    /**
     * Drops every child, including the old simple panel, and rebuilds the center and north areas
     * for newParalMech. newParalMech must not be null, since its DOF is read at once for the
     * label.
     */
    public void setParallelMech(ParallelMechanism newParalMech)
    {
        this.removeAll();
        mechData = newParalMech;

        parallelMechDataPanel  = new ParallelMechSimplePanel(owner, mechData);

        centerPanel.removeAll();
        centerPanel.setLayout(new BoxLayout(centerPanel,BoxLayout.Y_AXIS));
        centerPanel.add(parallelMechDataPanel);
        this.add(centerPanel,BorderLayout.CENTER);
        this.add(northPanel,BorderLayout.NORTH);
        dofLabel.setText("DOF: "+ mechData.getDOF() +"    ");
    }

    /**
     * direction is a BoxLayout axis constant such as BoxLayout.X_AXIS. A new BoxLayout is made
     * because a BoxLayout is built for one target container, and validate lays the children out
     * again.
     */
    public void setCenterPanelLayout(int direction)
    {
        centerPanel.setLayout(new BoxLayout(centerPanel,direction));
        centerPanel.validate();
    }

    public void setAllGUIData()
    {
    }


    /**
     * Called after every chain change so the chain list and the DOF label follow mechData.
     */
    public void updateGUI()
    {
        parallelMechDataPanel.updateGUI();
        dofLabel.setText("DOF: "+ mechData.getDOF() +"    ");
    }

    public void actionPerformed(ActionEvent evt)
    {
        Object source = evt.getSource();

        // Append, insert and replace share the dialogs that build the new chain and differ only in
        // how the chain is put into mechData.
        if (source == addButton | source == insertButton |source == replaceButton )
        {
            // The title is shown only in the topology dialog of the create-new path.
            String titleDialog = "Please input topology of the open chain";
            if (source == addButton)
                titleDialog = "Append A Chain";
            else if (source == insertButton)
                titleDialog = "Insert A Chain Before the Selected Chain";
            else if (source == replaceButton)
                titleDialog = "Replace the Selected Chain With A New Chain";

            SerialMechanism aSerialMechanism = null;

            Object[] options = new String[]{"Clone one from the existing mechanisms", "Create a new mech"};

            Object selectedOption = JOptionPane.showInputDialog(null, "Choose a way to create a mechanism", "Choose a way to create a mechanism", JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

            // showInputDialog returns the chosen array element itself, or null on cancel, so an
            // identity check picks the path. A cancel leaves aSerialMechanism null, which ends the
            // action with no change.
            if (selectedOption == options[0])
            {

                String[] allSerialMechNames = MainFrame.getAllSerialMechName();

                if (allSerialMechNames.length > 0)
                {
                    Object selectedMechName = JOptionPane.showInputDialog(null, "Please Choose a Serial Mechanism", "Add a Serial Mechanism", JOptionPane.INFORMATION_MESSAGE, null, allSerialMechNames, allSerialMechNames[0]);
                    if (selectedMechName != null)
                    {
                        SerialMechanism selectedMech = MainFrame.getSerialMechanismObject((String)selectedMechName);

                        // The clone() result, not the listed mechanism object, is what gets added.
                        aSerialMechanism = (SerialMechanism) selectedMech.clone();

                    }
                }
                else
                {
                    JOptionPane.showMessageDialog(null, "No Serial Mechanism exist, please create a new one.", "No Serial Mechanism exist", JOptionPane.ERROR_MESSAGE);

                }
            }
            else if (selectedOption == options[1])
            {

                // The typed string goes unchanged to the SerialMechanism constructor; a cancel
                // returns null and adds nothing.
                String newObjectTopology = JOptionPane.showInputDialog(null, "Enter chain topology here(R,P,C,T,S are valid joint types)", titleDialog, JOptionPane.INFORMATION_MESSAGE);


                if (newObjectTopology != null)
                    aSerialMechanism = new SerialMechanism(newObjectTopology);


            }



            if (aSerialMechanism != null)
            {
                // Insert and replace use the chain selected in the simple panel as the index.
                if (source == addButton)
                    mechData.addAChain(aSerialMechanism,false);
                else if (source == insertButton)
                    mechData.insertAChain(parallelMechDataPanel.getSelectedChainIndex(), aSerialMechanism,false);
                else if (source == replaceButton)
                    mechData.replaceAChain(parallelMechDataPanel.getSelectedChainIndex(), aSerialMechanism,false);

                // updateGUI refreshes the list and the DOF label, and revalidate makes Swing lay
                // out the changed chain rows again.
                this.updateGUI();
                parallelMechDataPanel.revalidate();

            }
        }
        else   if (source == removeButton
                )
        {

            int retValue = JOptionPane.showConfirmDialog(null, "Choose Yes to delete the chain", "Are you sure to delete this chain?" ,JOptionPane.YES_NO_OPTION);

            // 0 is JOptionPane.YES_OPTION; choosing No returns 1 and closing the dialog returns
            // -1, and both delete nothing.
            if (retValue==0)
            {
                mechData.removeAChain(parallelMechDataPanel.getSelectedChainIndex());

                this.updateGUI();
                parallelMechDataPanel.revalidate();
            }

        }

    }

}
