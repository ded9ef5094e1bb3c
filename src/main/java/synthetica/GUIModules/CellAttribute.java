/*
 * Grows a cell attribute grid by rows or columns and gets or sets its size.
 */
package synthetica.GUIModules;

import java.awt.Dimension;

interface CellAttribute {

    void addColumn();

    void addRow();

    void insertRow(int row);
    
    Dimension getSize();
    
    void setSize(Dimension newSize);  
}
