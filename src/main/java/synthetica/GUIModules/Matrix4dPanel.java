/*
 * Shows a Matrix4d as an editable rotation part and translation part, with buttons to save, copy,
 * paste and reload it. The panel edits the Matrix4d passed to its constructor in place. setMatrix
 * pushes that matrix's values out to the two sub-panels, and getMatrix pulls the fields back in
 * and rebuilds it. Copy and Paste go through the shared MainFrame.matrix4dClipboard as
 * Matrix4dSelection objects, and Update loads the work piece's current pose.
 */
package synthetica.GUIModules;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import synthetica.MainFrame;
import synthetica.RenderCanvas;

public class Matrix4dPanel extends JPanel implements ActionListener, ClipboardOwner
{
	/**
	 * Not copied: this is the caller's object, so Save, Paste and Update change the caller's
	 * matrix directly.
	 */
	Matrix4d matrix4d = null;
	Matrix3d rotation = new Matrix3d();
	Vector3d translation = new Vector3d();
	Matrix3dPanel rotationPanel;
	Vector3dPanel translationPanel;

	JButton saveButton = new JButton("Save");
	JButton copyButton = new JButton("Copy");
	JButton pasteButton = new JButton("Paste");
	JButton updateButton = new JButton("Update");
	
	Window ownerWindow;
	
	public Matrix4dPanel(Window Owner, Matrix4d m)
	{
		matrix4d = m;
		ownerWindow = Owner;
		
		// Splits the starting matrix into rotation and translation before the sub-panels are
		// built, so they open showing its values.
		matrix4d.get(rotation, translation);
		
		rotationPanel = new Matrix3dPanel(ownerWindow, rotation);
		translationPanel = new Vector3dPanel(translation);
				
		init();

		this.setPreferredSize(new Dimension(300, 190));
	}
	
	public void init()
	{
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	    this.setVisible(true); 

		this.add(rotationPanel);

		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		leftPanel.add(translationPanel);
		
		JPanel mtxOperationPanel = new JPanel();		
		mtxOperationPanel.setLayout(new GridLayout(4,1));
		
		mtxOperationPanel.add(saveButton);
		mtxOperationPanel.add(copyButton);
		mtxOperationPanel.add(pasteButton);
		mtxOperationPanel.add(updateButton);
		
		leftPanel.add(mtxOperationPanel);
		
		this.add(leftPanel);
		
		saveButton.addActionListener(this);
		copyButton.addActionListener(this);
		pasteButton.addActionListener(this);
		updateButton.addActionListener(this);
	}
	
	public void setTitle(String title)
	{
	    this.setBorder(new TitledBorder(title));
	}
	
	/**
	 * Passes the flag on to both sub-panels and all four buttons.
	 */
	public void setEnabled(boolean flag)
	{
		rotationPanel.setEnabled(flag);
		translationPanel.setEnabled(flag);
		saveButton.setEnabled(flag);
		copyButton.setEnabled(flag);
		pasteButton.setEnabled(flag);
		updateButton.setEnabled(flag);
	}
	
	public void setEditable(boolean flag)
	{
		rotationPanel.setEditable(flag);
		translationPanel.setEditable(flag);
	}
	
	/**
	 * Commits the fields into matrix4d only when both sub-panels report success. If either fails,
	 * matrix4d keeps its old value and false is returned. The rebuild uses scale 1.0.
	 */
	public boolean getMatrix()
	{
		boolean rotCheck = rotationPanel.getMatrix();
		boolean transCheck = translationPanel.getVec();
		
		if (rotCheck && transCheck) matrix4d.set(rotation, translation, 1.0);
		
		return (rotCheck && transCheck);
	}
	
	/**
	 * Reverse of getMatrix. It must be called after matrix4d changes, or the sub-panels keep
	 * showing the old values.
	 */
	public void setMatrix()
	{		
		matrix4d.get(rotationPanel.matrix, translationPanel.vec);
		rotationPanel.setMatrix();	
		rotationPanel.updateAngles();
		translationPanel.updateGUI();
		
		this.invalidate();
	}
	
	/**
	 * Empty implementation of the ClipboardOwner interface.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {}

	
	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();
		
		if (source == copyButton)
		{			
			Clipboard cb = MainFrame.matrix4dClipboard;

			// Commits the typed values first so the copy holds what is on screen. If the fields
			// fail to parse, the last committed matrix is copied instead. The clipboard receives a
			// separate copy, so later edits here do not reach it.
			this.getMatrix();
			Matrix4dSelection contents = new Matrix4dSelection(new Matrix4d(matrix4d));
			cb.setContents(contents, this);
		}
		else if (source == pasteButton)
		{			
			// Paste data from the clipboard
	    	Transferable contents = MainFrame.matrix4dClipboard.getContents(this);
	    	if ( (contents != null) && contents.isDataFlavorSupported(Matrix4dSelection.Matrix4dFlavor))
	    	{
	    		try
	    		{
	    			// set copies the pasted values into this panel's own matrix, so it never
	    			// shares the clipboard's object.
	    			matrix4d.set((Matrix4d)contents.getTransferData(Matrix4dSelection.Matrix4dFlavor));
	    	    	this.setMatrix();
	    		}
	    		catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
	    	}
		}
		else if (source == updateButton)
		{
			// The work piece frame's getMatrixFromGUI runs before the pose is read. The pose is
			// then copied value by value into matrix4d and shown.
			MainFrame.theWorkPieceFrame.getMatrixFromGUI();
			
			Matrix4d m = new Matrix4d();
			m.set(RenderCanvas.workPiece.getPoseRef());
			matrix4d.set(m); 
	    	this.setMatrix();
		}
		else if (source == saveButton)
		{
			// Commits the fields, then repaints the render canvas; the repaint happens even if the
			// fields failed to parse.
			this.getMatrix();
			MainFrame.theRendercanvas.repaint();
		}
	}

}
