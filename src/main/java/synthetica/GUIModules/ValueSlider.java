/*
 * Ties a labelled text field and a horizontal slider to one double value in [min, max]. The slider
 * runs over integer ticks 0 to numTicks, mapped linearly by value = tick * scale + min. Dragging
 * the slider rewrites the field, while Enter in the field or a call to setValue clamps the number
 * and moves the slider. getValue reads back from the field, so typed text counts even before Enter
 * is pressed.
 */
package synthetica.GUIModules;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ValueSlider extends JPanel implements ChangeListener, ActionListener {
	JLabel varNameLabel;
	JFormattedTextField valueField;
	JSlider valueSlider;

	/**
	 * Value per tick: min 0, max 10 and numTicks 100 give 0.1, so a value of 2.345 puts the slider
	 * at round(23.45) = 23.
	 */
	double scale = 1.0;
	double minValue, maxValue;
	double value;

	/**
	 * Locale.ROOT with grouping off keeps a point decimal and no separators in the field text.
	 */
	NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ROOT);

	public ValueSlider(Window owner, String varName, double originValue, double min,
			double max, int numTicks) {
		super();
		formatter.setMaximumFractionDigits(6);
		formatter.setGroupingUsed(false);
		int minTick = 0, maxTick = numTicks;
		minValue = min;
		maxValue = max;
		value = originValue;
		scale = (maxValue - minValue) / (maxTick - minTick);
		varNameLabel = new JLabel(varName);
		valueField = new JFormattedTextField(formatter.format(value));
		valueField.setColumns(10);
		valueField.setFocusLostBehavior(JFormattedTextField.COMMIT);
		valueSlider = new JSlider(JSlider.HORIZONTAL, minTick, maxTick,
				(int) Math.round((value - minValue) / scale));
		valueSlider.setPaintTicks(true);
		varNameLabel.setFont(new Font("Dialog", Font.BOLD, 10));
		valueField.setFont(new Font("Dialog", Font.PLAIN, 10));

		add(varNameLabel);
		add(valueField);
		add(valueSlider);
		// Listeners are attached after the slider is positioned, so the initial rounding does not
		// overwrite value.
		valueSlider.addChangeListener(this);
		valueField.addActionListener(this);

		setLayout(new FlowLayout(FlowLayout.RIGHT));
		setPreferredSize(new Dimension(320, 22));
	}

	public void addActionListener(ActionListener l) {
		valueField.addActionListener(l);
	}

	public void addChangeListener(ChangeListener l) {
		valueSlider.addChangeListener(l);
	}

	public void stateChanged(ChangeEvent e) {
		JSlider source = (JSlider) e.getSource();
		value = source.getValue() * scale + minValue;
		valueField.setText(formatter.format(value));
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == valueField) {
			double[] values = { 0 };
			if (PredefinedGUIComponent.getDoubleValue(valueField, values)) {
				if (values[0] < minValue) {
					values[0] = minValue;
				} else if (values[0] > maxValue) {
					values[0] = maxValue;
				}
				// A change of slider position fires stateChanged, which writes the tick-rounded
				// value into the field; the next line puts the exact clamped number back.
				valueSlider.setValue((int) Math.round((values[0] - minValue) / scale));
				valueField.setText(formatter.format(values[0]));
			}
		}
	}

	public void setValue(double newValue) {
		if (newValue < minValue) {
			newValue = minValue;
		} else if (newValue > maxValue) {
			newValue = maxValue;
		}
		valueSlider.setValue((int) Math.round((newValue - minValue) / scale));
		// the slider's own listener has rounded value to the tick; the exact value is kept
		value = newValue;
		valueField.setText(formatter.format(value));

		invalidate();
	}

	public double getValue() {
		double[] values = { 0 };
		// If the field does not parse, the last stored value is returned unchanged.
		if (PredefinedGUIComponent.getDoubleValue(valueField, values)) {
			if (values[0] < minValue) {
				values[0] = minValue;
			} else if (values[0] > maxValue) {
				values[0] = maxValue;
			}
			value = values[0];
		}
		return value;
	}
}
