/*
 * Reads one cell's font and sets a font on one cell or on cells named by row and column arrays.
 */
package synthetica.GUIModules;

import java.awt.Font;

interface CellFont {
    Font getFont(int row, int column);

    void setFont(Font font, int row, int column);

    void setFont(Font font, int[] rowArray, int[] columnArray);
}
