/*
 * Modal dialog that edits a working copy of a caller's Matrix4d through a Matrix4dPanel and writes
 * the result back only on OK. Cancel leaves the caller's matrix as it was, and the caller reads
 * choosedButton once the dialog has closed.
 */
package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.vecmath.Matrix4d;

public class Matrix4dSpecifier extends JDialog implements ActionListener
{
	Matrix4d matrixData = new Matrix4d();
	Matrix4d originalData = null;
	Matrix4dPanel matrixPanel = null;
	JButton okButton = new JButton("Ok");
	JButton cancelButton = new JButton("Cancel");
	/**
	 * Set by a button click just before dispose, and read by the caller after the modal dialog
	 * returns.
	 */
	public int choosedButton = 0; // 0: OK; 1:Cancel
	
	
	public Matrix4dSpecifier(Window owner, Matrix4d m)
	{
		setTitle("Matrix4d Specifier");
		setModal(true);
		setSize( 350, 300 );
		
		originalData = m;
		// The panel edits this copy, so the caller's matrix is untouched until OK.
		matrixData.set(m);
		
		matrixPanel = new Matrix4dPanel(owner, matrixData);

		init();
	}
	
	public void init()
	{
		getContentPane().setLayout(new BorderLayout());
		
		getContentPane().add(matrixPanel, BorderLayout.CENTER);
		
		JPanel southPanel = new JPanel();
		southPanel.setBorder(new BevelBorder( BevelBorder.RAISED ));
		southPanel.add(okButton);
		southPanel.add(cancelButton);
		southPanel.setVisible(true);
		
		getContentPane().add(southPanel, BorderLayout.SOUTH);
		
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == cancelButton)
		{
			choosedButton = 1;
			
			dispose();
		}
		else if (evt.getSource() == okButton)
		{
			// The caller's matrix is overwritten only when both the rotation and the translation
			// fields parse; the dialog closes either way.
			if(matrixPanel.getMatrix())
			{
				choosedButton = 0;
				originalData.set(matrixData);
			}
			
			dispose();
		}
	}
}
