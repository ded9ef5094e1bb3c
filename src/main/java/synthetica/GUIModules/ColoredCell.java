/*
 * Declares colour getters and setters for table cells, addressed by one row and column or by
 * arrays of rows and columns.
 */
package synthetica.GUIModules;

import java.awt.Color;

interface ColoredCell {
	public Color getForeground(int row, int col);
	public void setForeground(Color theColor, int row, int col);
	public void setForeground(Color theColor, int[] row, int[] col);
	public Color getBackground(int row, int col);
	public void setBackground(Color theColor, int row, int col);
	public void setBackground(Color theColor, int[] row, int[] col);
}
