/*
 * Shows a Vector3d as a one-column, three-row table of x, y and z and writes committed cell edits
 * back into that same vector object. updateGUI and setVector go the other way, formatting the
 * vector into the cells with the listener detached.
 */
package synthetica.GUIModules;

import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.vecmath.Vector3d;

public class Vector3dPanel extends JScrollPane implements TableModelListener {
	JTable table = null;
	Vector3d vec = null;

	// No grouping and a point for decimals, so Double.valueOf reads back every formatted cell
	static NumberFormat numFormatter = NumberFormat.getNumberInstance(Locale.ROOT);
	static {
		numFormatter.setMaximumFractionDigits(8);
		numFormatter.setGroupingUsed(false);
	}

	public Vector3dPanel(Vector3d v) {
		super();
		vec = v;
		String[][] data = new String[3][1];
		data[0][0] = numFormatter.format(vec.x);
		data[1][0] = numFormatter.format(vec.y);
		data[2][0] = numFormatter.format(vec.z);

		String[] header = { "Position" };

		table = new JTable(data, header);
		PredefinedGUIComponent.setClickCountToEdit(table, 1);

		getViewport().add(table);

		table.getModel().addTableModelListener(this);
	}

	public void setTitle(String title) {
		setBorder(new TitledBorder(title));
	}

	/**
	 * Only the table is enabled or disabled, not the scroll pane itself; setEditable does the
	 * same.
	 */
	@Override
	public void setEnabled(boolean flag) {
		table.setEnabled(flag);
	}

	public void setEditable(boolean flag) {
		table.setEnabled(flag);
	}

	/**
	 * Parses all three cells before touching vec, so a bad cell leaves the vector unchanged and
	 * returns false after an error dialog; on success the values are copied into the existing
	 * object with set.
	 */
	public boolean getVec() {
		Vector3d vv = new Vector3d();
		try {
			vv.x = Double.valueOf((String) table.getValueAt(0, 0)).doubleValue();
			vv.y = Double.valueOf((String) table.getValueAt(1, 0)).doubleValue();
			vv.z = Double.valueOf((String) table.getValueAt(2, 0)).doubleValue();
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "Valid Data Found in Table "
					+ "Vector3d", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		vec.set(vv);
		return true;
	}

	public void setVector(Vector3d newVec) {
		vec = newVec;
		updateGUI();
	}

	public void updateGUI() {
		// Without detaching, the first setValueAt would run getVec while the y and z cells still
		// hold the old vector's text, writing those old values into the new vector.
		table.getModel().removeTableModelListener(this);
		table.setValueAt(numFormatter.format(vec.x), 0, 0);
		table.setValueAt(numFormatter.format(vec.y), 1, 0);
		table.setValueAt(numFormatter.format(vec.z), 2, 0);
		table.getModel().addTableModelListener(this);

		invalidate();
	}

	public void addTableModelListener(TableModelListener l) {
		table.getModel().addTableModelListener(l);
	}

	public void tableChanged(TableModelEvent e) {
		// The model only changes when a cell edit is committed, so the vector is updated here.
		if (e.getSource() == table.getModel()) {
			getVec();
		}
	}
}
