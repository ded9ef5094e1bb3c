/*
 * Builds one row per degree of freedom of a serial chain, each with a label, a text field and a
 * slider bound to one joint variable. Moving a slider or pressing Enter in a field writes the new
 * value into that JointVar, converting degrees back to radians for revolute joints, and then
 * repaints the main render canvas. setGUIData copies joint values and limits back into the rows.
 * The listener methods let an owner panel hear each row's field and slider events.
 */
package synthetica.GUIModules;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import synthetica.MainFrame;
import synthetica.kinemath.MathFunctions;
import synthetica.mechanism.JointVar;
import synthetica.mechanism.SerialChain;

public class SerialChainAnimator extends JPanel {

    /**
     * One row per DOF, in joint order, labelled C1, C2 and so on.
     */
    JointVarAnimator[] JointVarAnimatorPanels;

    SerialChain m_SerialChain;

    public SerialChainAnimator(Window owner, SerialChain aSerialChain)
    {
        m_SerialChain = aSerialChain;
        int DOF = m_SerialChain.getDOF();

        this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        JointVarAnimatorPanels = new SerialChainAnimator.JointVarAnimator[DOF];

        for (int i=0; i< DOF; i++)
        {
            // Row i edits the JointVar returned by getJointVarRefWithInternal(i), so the row's
            // changes go to that object.
            JointVarAnimatorPanels[i] = new SerialChainAnimator.JointVarAnimator(owner, "C"+(i+1), m_SerialChain.getJointVarRefWithInternal(i));

            this.add(JointVarAnimatorPanels[i]);

        }

    }

    public void setGUIData()
    {
        for (int i = 0; i<JointVarAnimatorPanels.length; i++)
            JointVarAnimatorPanels[i].setGUIData();

    }

    public void getGUIData()
    {

        for (int i = 0; i<JointVarAnimatorPanels.length; i++)
            JointVarAnimatorPanels[i].getGUIData();

    }

    public void setTitle(String title)
    {
        this.setBorder(new TitledBorder(title));

    }

    /**
     * Each listener hears Enter in every row's text field, in addition to the row's own handling.
     */
    public void addActionListener(ActionListener l)
    {
        for (int i = 0; i<JointVarAnimatorPanels.length; i++)
            JointVarAnimatorPanels[i].addActionListener(l);
    }

    public void addChangeListener(ChangeListener l)
    {

        for (int i = 0; i<JointVarAnimatorPanels.length; i++)
            JointVarAnimatorPanels[i].addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener  l)
    {
        for (int i = 0; i<JointVarAnimatorPanels.length; i++)
            JointVarAnimatorPanels[i].removeChangeListener(l);

    }

    /***********************************
     **************inner classes*************
     ***************************/

    private class JointVarAnimator extends JPanel implements ChangeListener, ActionListener {

        JLabel varNameLabel;

        JTextField valueField;
        JSlider valueSlider;
        JointVar m_jointvar;

        /**
         * Joint units per slider tick, in degrees for revolute joints.
         */
        private double scale = 1.0;
        /**
         * Joint limits in display units, which are degrees for revolute joints.
         */
        private double minValue, maxValue;

        /**
         * Ticks run from 0 to 360 for revolute joints; the constructor switches other joint types
         * to 0 to 4000.
         */
        private int minTick = 0;
        private int maxTick = 360;

        /**
         * Locale.ROOT gives a '.' decimal point, so the shown text parses back with
         * Double.valueOf. Grouping is turned off below for the same reason.
         */
        private NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ROOT);


        public JointVarAnimator(Window owner, String varName, JointVar aJointVar)
        {

            formatter.setMaximumFractionDigits(6);
            formatter.setGroupingUsed(false);

            m_jointvar = aJointVar;

            // type 1 is a revolute joint, shown in degrees
            if (m_jointvar.getType()!=1)
            {
                minTick = 0;
                maxTick = 4000;
            }

            // Example: a revolute joint from -π to π gives 2π/360 rad per tick, which becomes 1
            // degree per tick below. A joint from 0 to 100 gives 100/4000 = 0.025 per tick.
            scale = (m_jointvar.getMax()-m_jointvar.getMin())/(maxTick-minTick);

            double  valueVar = m_jointvar.getValue();
            minValue = m_jointvar.getMin();
            maxValue = m_jointvar.getMax();

            if (m_jointvar.getType()==1)
            {
                scale = MathFunctions.toDegrees(scale);
                valueVar = MathFunctions.toDegrees(valueVar);
                minValue = MathFunctions.toDegrees(minValue);
                maxValue = MathFunctions.toDegrees(maxValue);
                varName+="(deg):";
            }
            else
                varName+="(len):";

            varNameLabel = new JLabel(varName);
            valueField = new JTextField(formatter.format(valueVar),10);

            // The tick is (value - minValue)/scale, cut toward zero. A revolute value of 0 rad
            // with limits of ±180 degrees lands on tick (0+180)/1 = 180.
            valueSlider = new JSlider(JSlider.HORIZONTAL,minTick,maxTick,(int)((valueVar-minValue)/scale));
            valueSlider.setPaintTicks(true);

            this.add(varNameLabel);
            this.add(valueField);
            this.add(valueSlider);

            valueSlider.addChangeListener(this);
            valueField.addActionListener(this);

            this.setLayout(new FlowLayout(FlowLayout.RIGHT));

            this.setPreferredSize(new Dimension(340, 24));

        }

        /**
         * Maps the tick back with value = tick*scale + minValue; for example, tick 2000 at 0.025
         * per tick from 0 gives 50. The field shows the value in display units, and the joint
         * receives it in radians when the joint is revolute.
         */
        public void stateChanged(ChangeEvent e)
        {
            JSlider source = (JSlider) e.getSource();

            double value = source.getValue()* scale + minValue;

            valueField.setText(formatter.format(value));

            if (m_jointvar.getType()==1)
            {
                value = MathFunctions.toRadians(value);
            }

            m_jointvar.setValue(value);

            MainFrame.theRendercanvas.repaint();


        }

        public void addActionListener(ActionListener l)
        {
            valueField.addActionListener(l);
        }

        public void addChangeListener(ChangeListener  l)
        {
            valueSlider.addChangeListener(l);
            // Swing calls the last added listener first: the joint's own listener is added again
            // so that it writes the joint before l reads it
            valueSlider.removeChangeListener(this);
            valueSlider.addChangeListener(this);
        }

        public void removeChangeListener(ChangeListener  l)
        {
            valueSlider.removeChangeListener(l);
        }

        public void actionPerformed(ActionEvent evt)
        {
            Object source = evt.getSource();

            if (source == valueField)
            {
                getGUIData();
            }

        }

        public void getGUIData()
        {

            double[] value = new double[]{0.0};

            if (PredefinedGUIComponent.getDoubleValue(valueField, value))
            {

                // Typed values outside the limits are clamped, in display units.
                if (value[0]< minValue)
                    value[0]= minValue;
                else if (value[0]> maxValue)
                    value[0]= maxValue;

                // Setting the slider may fire stateChanged, which writes the tick-rounded value.
                // The field and the joint are set after it so the exact typed value wins. Example:
                // at 0.025 per tick, 12.34 gives tick round(493.6) = 494, stateChanged writes
                // 12.35, and the lines below restore 12.34.
                valueSlider.setValue((int) Math.round((value[0]-minValue)/scale));

                valueField.setText(formatter.format(value[0]));

                if (m_jointvar.getType()==1)
                {

                    value[0] = MathFunctions.toRadians(value[0]);
                }
                m_jointvar.setValue( value[0]);

                MainFrame.theRendercanvas.repaint();
            }
        }


        /**
         * Reloads scale and limits from the joint so that changed limits take effect, then shows
         * the joint value clamped into them.
         */
        public void setGUIData()
        {

            double  valueVar = m_jointvar.getValue();

            scale = (m_jointvar.getMax()-m_jointvar.getMin())/(maxTick-minTick);

            minValue = m_jointvar.getMin();
            maxValue = m_jointvar.getMax();

            if (valueVar< minValue)
                valueVar = minValue;
            else if (valueVar> maxValue)
                valueVar = maxValue;

            if (m_jointvar.getType()==1)
            {
                scale = MathFunctions.toDegrees(scale);
                valueVar = MathFunctions.toDegrees(valueVar);
                minValue = MathFunctions.toDegrees(minValue);
                maxValue = MathFunctions.toDegrees(maxValue);
            }

            // This row's own listener is detached while the slider moves, so the joint keeps its
            // exact value rather than the tick-rounded one. Listeners added through
            // addChangeListener still fire.
            valueSlider.removeChangeListener(this);
            valueSlider.setValue((int) Math.round((valueVar-minValue)/scale));
            valueSlider.addChangeListener(this);

            valueField.setText(formatter.format(valueVar));

        }



    }

}
