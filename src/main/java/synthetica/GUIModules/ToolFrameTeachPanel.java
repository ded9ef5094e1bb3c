package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Matrix4d;

import synthetica.MainFrame;
import synthetica.RenderCanvas;
import synthetica.kinemath.MathFunctions;
import synthetica.kinemath.SquareMatrix4d;

/**
 *
 * Panel for the Teach panel inside the toolframe.
 * Set value of a 3D matrix that will be used to calculate the workpiece
 * matrix.
 *
 */

public class ToolFrameTeachPanel extends JPanel implements
        ChangeListener, ActionListener{

    ValueSlider posXSlider;
    ValueSlider posYSlider;
    ValueSlider posZSlider;
    ValueSlider rotThSlider;
    ValueSlider rotPhiSlider;
    ValueSlider rotPsiSlider;
    JCheckBox posXCheckBox = new JCheckBox();
    JCheckBox posYCheckBox = new JCheckBox();
    JCheckBox posZCheckBox = new JCheckBox();
    JCheckBox rotThCheckBox = new JCheckBox();
    JCheckBox rotPhiCheckBox = new JCheckBox();
    JCheckBox rotPsiCheckBox = new JCheckBox();
    Window ownerWindow;

    public ToolFrameTeachPanel(Window owner){
        this.ownerWindow = owner;
        setLayout(new BorderLayout());
        init();
    }

    /**
     * Init the position of all the object to be homogeneous matrix of the workpiece
     */
    private void init() {
        Matrix4d m = RenderCanvas.workPiece.getPoseRef();
        // Row 0 of the decomposition gives th, phi, psi in radians, then x, y, z, the order init
        // expects.
        final double [] params = SquareMatrix4d.get_YxZ_XYZ(m)[0];
        init(params[0],params[1],params[2],params[3],params[4],params[5]);
    }

    /**
     * Init the panel
     * @param th  Rotation angle about Y
     * @param phi Rotation angle about once-rotated x = x2
     * @param psi  Rotation angle about twice-rotated Z = z3
     * @param x Translation along X
     * @param y Translation along Y
     * @param z Translation along Z
     */
    private void init(double th, double phi, double psi, double x, double y, double z){

        // create slider panel
        JPanel workPiece = new JPanel();
        workPiece.setLayout(new BoxLayout(workPiece,BoxLayout.Y_AXIS));
        workPiece.setBorder(new TitledBorder("Workpiece"));
        // Positions span -10 to 10 in 4000 steps, 0.005 per step.
        posXSlider= new ValueSlider(ownerWindow,"X",x,-10,10
                ,4000
        );
        posYSlider= new ValueSlider(ownerWindow,"Y",y,-10,10
                ,4000
        );
        posZSlider= new ValueSlider(ownerWindow,"Z",z,-10,10
                ,4000
        );
        // Angles are shown in degrees over -180 to 180 in 3600 steps, 0.1 degree per step.
        rotThSlider= new ValueSlider(ownerWindow,"Long.",MathFunctions.toDegrees(th),-180,180
                ,3600
        );
        rotPhiSlider= new ValueSlider(ownerWindow,"Lat.",MathFunctions.toDegrees(phi),-180,180
                ,3600
        );
        rotPsiSlider= new ValueSlider(ownerWindow,"Roll",MathFunctions.toDegrees(psi),-180,180
                ,3600
        );
        // Both listener kinds are added: slider changes update live and typed values arrive as
        // action events.
        posXSlider.addChangeListener(this);
        posYSlider.addChangeListener(this);
        posZSlider.addChangeListener(this);
        rotThSlider.addChangeListener(this);
        rotPhiSlider.addChangeListener(this);
        rotPsiSlider.addChangeListener(this);
        posXSlider.addActionListener(this);
        posYSlider.addActionListener(this);
        posZSlider.addActionListener(this);
        rotThSlider.addActionListener(this);
        rotPhiSlider.addActionListener(this);
        rotPsiSlider.addActionListener(this);
        workPiece.add(posXSlider);
        workPiece.add(posYSlider);
        workPiece.add(posZSlider);
        workPiece.add(rotThSlider);
        workPiece.add(rotPhiSlider);
        workPiece.add(rotPsiSlider);
        add("Center",workPiece);
    }

    /**
     * Set the slider value of the workpiece sliders
     */
    public void setGUIData(){
        Matrix4d m = RenderCanvas.workPiece.getPoseRef();
        final double [] params = SquareMatrix4d.get_YxZ_XYZ(m)[0];
        setGUIData(params[0],params[1],params[2],params[3],params[4],params[5]);
    }

    public void setGUIData(double th,double phi,double psi,double x, double y,double z) {
        // Guards allow calls before the sliders exist.
        if (posXSlider!=null) posXSlider.setValue(x);
        if (posYSlider!=null) posYSlider.setValue(y);
        if (posZSlider!=null) posZSlider.setValue(z);
        if (rotThSlider!=null) rotThSlider.setValue(MathFunctions.toDegrees(th));
        if (rotPhiSlider!=null) rotPhiSlider.setValue(MathFunctions.toDegrees(phi));
        if (rotPsiSlider!=null) rotPsiSlider.setValue(MathFunctions.toDegrees(psi));
        // Setting values may fire stateChanged, which writes the same pose back into the
        // workpiece.
        invalidate();
    }

    // the panel ignores enabling and disabling
    @Override
    public void setEnabled(boolean flag){
    }

    /**
     *
     * Set the matrix of the workpiece from the sliders
     */
    public void getMatrixFromGUI() {
        // get data from fields
        double[] params = new double[6];
        // The inverse of init: degrees back to radians, in the order set_YxZ_XYZ reads.
        params[0] = MathFunctions.toRadians(rotThSlider.getValue());
        params[1] = MathFunctions.toRadians(rotPhiSlider.getValue());
        params[2] = MathFunctions.toRadians(rotPsiSlider.getValue());
        params[3] = posXSlider.getValue();
        params[4] = posYSlider.getValue();
        params[5] = posZSlider.getValue();
        // Writes straight into the workpiece's pose reference, so no further update call is
        // needed.
        SquareMatrix4d.set_YxZ_XYZ(RenderCanvas.workPiece.getPoseRef(),params);
    }

    public void stateChanged(ChangeEvent e) {
        getMatrixFromGUI();
        // Repainted here; the action path below updates the pose without repainting.
        MainFrame.theRendercanvas.repaint();
    }
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        // Only typed-in values from a slider's text field are handled.
        if (source instanceof JTextField){
            getMatrixFromGUI();
        }
    }
}
