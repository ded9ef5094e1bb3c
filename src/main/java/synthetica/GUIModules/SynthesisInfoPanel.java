package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;

import synthetica.MainFrame;
import synthetica.RenderCanvas;
import synthetica.SynthesisProject;
import synthetica.mechanism.DesignTask;
import synthetica.mechanism.Mechanism;
import synthetica.mechanism.Synthesizable;

/**
 *
 * The panel to implement the information to define a dimensional synthesis problem.
 * Dimensional synthesis done involves :
 * 1. A synthesis algorithms.
 * 2. A design task specification.
 * 3. Set of candidate mechanism solutions.
 *
 */

public class SynthesisInfoPanel extends JPanel implements ActionListener{
    /**
     * Starts with an empty project so setGUI and the buttons have an object to read before
     * setSynthesisInfo is called.
     */
    SynthesisProject synProjData = new SynthesisProject();
    Window owner;
    JButton performButton = new JButton("Synthesize");
    JButton setClassButton = new JButton("Algorithm");
    JButton setTaskButton = new JButton("Task");
    JPanel northPanel = new JPanel();
    /**
     * Created lazily by setGUI once a class is known; null until then.
     */
    SynMethodInfoPanel synMethodPanel;

    public SynthesisInfoPanel(Window owner){
        this.owner = owner;
        setLayout(new BorderLayout());
        northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        northPanel.add(performButton);
        northPanel.add(setClassButton);
        northPanel.add(setTaskButton);
        add(northPanel,"North");
        performButton.addActionListener(this);
        setClassButton.addActionListener(this);
        setTaskButton.addActionListener(this);
    }

    /**
     *
     * @param owner the Frame which owns this info panel
     * @param newSynProject the synthesis problem data object.
     */
    public SynthesisInfoPanel(Window owner, SynthesisProject newSynProject) {
        this(owner);
        setSynthesisInfo(newSynProject);
    }

    /**
     *
     * @param newSynProject the synthesis problem data object.
     */
    public void setSynthesisInfo(SynthesisProject newSynProject) {
        synProjData = newSynProject;
        setGUI();
    }

    /**
     *
     * Set and display specified GUI to indicate the data for the synthesis problem.
     */
    public void setGUI() {
        if (synProjData.synClass != null) {
            // The existing panel is reused so only one center component is kept.
            if (synMethodPanel != null){
                synMethodPanel.setClass(synProjData.synClass.m_Class);
            }else{
                synMethodPanel = new SynMethodInfoPanel(synProjData.synClass);
            }
            // The border is replaced on each call so the title follows the current class name.
            synMethodPanel.setBorder(new TitledBorder(synProjData.synClass.m_ClassName));
            // Adding the same panel again leaves it as the only child in the center.
            add(synMethodPanel,"Center");
            invalidate();
        }
    }

    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();

        if (source==performButton){
            // check to see if both class and design task is specified
            ClassInfo classInfo = synProjData.synClass;
            DesignTask taskData = synProjData.task;
            // Non-short-circuit &, but both sides are plain null checks, so the result matches &&.
            if (classInfo!=null&taskData!=null){
                // if class is a synthesizable
                if (classInfo.interfaceSynthesizableImplemented) {
                    // input the design task
                    DesignTaskSpecifier designTaskSpecifier = new DesignTaskSpecifier(owner, taskData);
                    // Runs before synthesis so the user can edit the task that is passed to
                    // synthesize.
                    designTaskSpecifier.show();
                    try{
                        // create and instance and do the synthesis
                        Synthesizable synObject = (Synthesizable) classInfo.m_Class.newInstance();
                        Mechanism[] solutions = synObject.synthesize(taskData);

                        // check the result
                        if (solutions!=null&&solutions.length>0) {
                            // An empty or null result skips all tree and list updates and shows no
                            // message.
                            MainFrame.setStatusMessage("" + solutions.length + " solutions were obtained");
                            // save the multiple sol into the synthesis project
                            synProjData.setSolutions(solutions);

                            // get synthesis project node
                            DefaultMutableTreeNode node = MainFrame.getSynthesisProjectNode(synProjData);

                            //add node for Solution
                            DefaultMutableTreeNode solutionsNode = MainFrame.getChild(node,"Solutions");
                            // if exist then clear old sub tree under the solution node
                            if (solutionsNode!=null) MainFrame.removeAllChildNode(solutionsNode);
                            else solutionsNode = MainFrame.addNode(node,"Solutions");

                            // add solution nodes
                            DefaultMutableTreeNode solNode;
                            // Solution nodes are named by index, e.g. "0", "1", "2" for three
                            // solutions, under a cleared "Solutions" node.
                            for (int i=0;i<solutions.length;i++){
                                solNode = MainFrame.addNode(solutionsNode,""+i);
                                RenderCanvas.addObject(MainFrame.getCompleteName(solNode),solutions[i],false);
                            }

                            // add the solutions to the mechanism obj list
                            int option = JOptionPane.showConfirmDialog(
                                    null, "Choose yes to add a cloned copy of the solutions to mechanism folder",
                                    "choose one", JOptionPane.YES_NO_OPTION);
                            // Clones are added so later edits in the mechanism list do not change
                            // the stored solutions.
                            if (option==JOptionPane.YES_OPTION) {
                                for (int i = 0; i < solutions.length; i++) {
                                    MainFrame.addObject(node.toString()+"-Sol-" + i,
                                            (Mechanism)solutions[i].clone());
                                }
                            }
                        }
                    }catch(Exception e) {
                        // Any failure from creating the object, synthesizing or updating the tree
                        // is reported here and leaves the run unfinished.
                        e.printStackTrace();
                        JOptionPane.showMessageDialog(null,
                                "Exception " + e.toString() + ", failed to get solutions",
                                "Exception " + e.toString(),
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            } else JOptionPane.showMessageDialog(null,
                    "You haven't choosen algorithm or set the proper design task",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
        }else if (source==setClassButton){
            // Used as a modal chooser: the code reads choosedButton right after this call returns.
            MainFrame.theDesignMatrix.setVisible(true);
            // 0 means the dialog was confirmed
            if (MainFrame.theDesignMatrix.choosedButton== 0){
                synProjData.setClassName(MainFrame.theDesignMatrix.selectedClass);
                setGUI();
            }
        }else if (source==setTaskButton){
            String [] allTaskNames = MainFrame.getAllDesignTaskName();
            // allTaskNames[0] is the initial choice when a design task exists; otherwise none is
            // preselected.
            Object o =JOptionPane.showInputDialog(null,
                    "Please Choose a Task",
                    "Choose a design task",
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    allTaskNames,
                    allTaskNames.length > 0 ? allTaskNames[0] : null);

            // Null means the dialog was cancelled.
            if (o!=null) {
                DefaultMutableTreeNode selectedNode = MainFrame.getChild(
                        MainFrame.designTaskObjectList, (String)o);
                DesignTask selectedTask = (DesignTask) RenderCanvas.getObject(
                        MainFrame.getCompleteName(selectedNode));
                // clone it before add to synthesis project
                if (selectedTask != null) {
                    // Cloned so edits inside the project do not change the task in the design task
                    // list.
                    DesignTask selectedTaskCloned = (DesignTask) selectedTask.clone();
                    synProjData.setDesignTask(selectedTaskCloned);

                    // get synthesis project node
                    DefaultMutableTreeNode node = MainFrame.getSynthesisProjectNode(synProjData);

                    // remove sub Task node
                    DefaultMutableTreeNode taskNode = MainFrame.getChild(node,"Task");
                    // The old Task node is removed so the project holds only one.
                    if (taskNode!=null) MainFrame.removeAChildNode(node,"Task");

                    // add task node
                    taskNode = MainFrame.addNode(node,"Task");
                    String nameTask = MainFrame.getCompleteName(taskNode);
                    // Registered under the new node's full name so the canvas object matches the
                    // tree.
                    RenderCanvas.addObject(nameTask,synProjData.task);
                }
            }
        }
    }
}
