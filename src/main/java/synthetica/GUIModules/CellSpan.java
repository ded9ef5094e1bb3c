/*
 * Merges and splits table cells, gets and sets each cell's int-array span, and tells if a cell is
 * visible.
 */
package synthetica.GUIModules;

interface CellSpan
{
    int ROW = 0, COLUMN = 1;
    int[] getSpan(int row, int column);
    void setSpan(int[] span, int row, int column);
    boolean isVisible(int row, int column);
    void combine(int[] rowArray, int[] columnArray);
    void split(int row, int column);
}
