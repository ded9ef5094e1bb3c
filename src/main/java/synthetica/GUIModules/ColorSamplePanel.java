/*
 * Shows a small colour swatch with a text label; clicking the swatch opens a colour chooser and
 * stores the choice, which getColor returns. Mouse listeners added to the panel are attached to
 * the swatch field instead, so outside code hears the same clicks.
 */
package synthetica.GUIModules;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class ColorSamplePanel extends JPanel implements MouseListener {
	private JLabel ColorLabel;
	JTextField ColorSample = new JTextField("    ");
	private Color currentColor = Color.red;
	public boolean colorChanged = false;

	ColorSamplePanel(String nameLabel, Color thisColor) {
		ColorLabel = new JLabel(nameLabel);

		autoSetColor(thisColor);

		ColorSample.setEditable(false);
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.add(ColorSample);
		this.add(ColorLabel);
		ColorSample.setToolTipText("Click to change the color!");
		ColorSample.addMouseListener(this);

	}
	/**
	 * Redirects to the swatch field, so clicks on the label or the panel's padding reach no
	 * listener.
	 */
	public void addMouseListener(MouseListener l) {
		ColorSample.addMouseListener(l);
	}
	public void autoSetColor(Color thisColor) {
		// Copies only red, green and blue, so any alpha in the argument is dropped.
		currentColor = new Color(thisColor.getRed(), thisColor.getGreen(), thisColor.getBlue());
		ColorSample.setBackground(currentColor);
	}

	public Color getColor() {
		return currentColor;
	}

	public void mouseEntered(MouseEvent evt) {}

	public void mouseExited(MouseEvent evt) {}

	public void mouseClicked(MouseEvent evt) {
		Color selected = JColorChooser.showDialog(this, "Set Color", currentColor);
		// The chooser returns null on cancel, which keeps the previous colour.
		if (selected != null) {
			currentColor = selected;
			ColorSample.setBackground(currentColor);
		}
		this.validate();
	}

	public void mousePressed(MouseEvent evt) {}

	public void mouseReleased(MouseEvent evt) {}
}
