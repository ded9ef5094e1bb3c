/*
 * Provides a small window that moves matrix text between the shared in-application Matrix4d
 * clipboard (MainFrame.matrix4dClipboard) and the system clipboard, with one text area as the
 * staging point. Local paste shows the stored Matrix4d through its toString, and local copy parses
 * the text back with MathFunctions.parseMatrix4d. System copy and paste move the text as a plain
 * string with no parsing. Moving a matrix from the system clipboard into the local one therefore
 * takes two clicks: system Paste, then local Copy. actionPerformed tells the four buttons apart by
 * identity.
 */
package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.security.AccessControlException;
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.vecmath.Matrix4d;

import synthetica.MainFrame;
import synthetica.kinemath.MathFunctions;

/**
 * Acts as the ClipboardOwner for both clipboards; losing ownership needs no action because the
 * text area keeps its own text.
 */
public class Matrix4dClipboardViewer extends JFrame implements ActionListener, ClipboardOwner
{
	JButton copyButtonLocal = new JButton("Copy");
	JButton pasteButtonLocal = new JButton("Paste");
	JButton copyButtonSystem = new JButton("Copy");
	JButton pasteButtonSystem = new JButton("Paste");
	
	/**
	 * The one piece of state the four operations share; both copy actions read it at click time,
	 * and both paste actions overwrite it.
	 */
	JTextArea clipBoardContents = new JTextArea();
	
	public Matrix4dClipboardViewer()
	{
		setTitle("Matrix4d Clipboard Viewer");
		init();
      
        // Resets every UIManager default whose key ends in ".font" to plain 11-point Dialog.
        // UIManager defaults are global to the application, so windows built later get this font
        // as well, not just this one.
        Enumeration keys = UIManager.getDefaults().keys();
        while(keys.hasMoreElements())
        {
            String key = keys.nextElement().toString();
            if(key.endsWith(".font"))
            {
                Font currentFont = (Font)UIManager.get(key);
                UIManager.getDefaults().put ( key, new Font("Dialog", Font.PLAIN, 11));
            }
        }
        
        // Needed because init already built this frame's components with the old fonts; without
        // this call only components created afterwards would change.
        SwingUtilities.updateComponentTreeUI(Matrix4dClipboardViewer.this);
        
        // Shows whatever Matrix4d is already on the local clipboard when the window opens; an
        // empty clipboard leaves the text area blank.
        pasteDataFromLocalCB();
	}
	
	public void init()
	{
		setSize(400, 200);
		
		JPanel centerPanel = new JPanel();
		
		centerPanel.setLayout(new BorderLayout());
		
		JPanel localPanel = new JPanel();
		localPanel.setBorder(new TitledBorder("Local Clipboard"));
		localPanel.setLayout(new BoxLayout(localPanel, BoxLayout.Y_AXIS));
		localPanel.add(copyButtonLocal);
		localPanel.add(pasteButtonLocal);
		
		JPanel systemPanel = new JPanel();
		systemPanel.setLayout(new BoxLayout(systemPanel, BoxLayout.Y_AXIS));
		systemPanel.setBorder(new TitledBorder("System Clipboard"));
		systemPanel.add(copyButtonSystem);
		systemPanel.add(pasteButtonSystem);

		centerPanel.add("West", localPanel);
		centerPanel.add("Center", clipBoardContents);
		centerPanel.add("East",systemPanel);
		
		getContentPane().add(centerPanel);
		
		copyButtonLocal.addActionListener(this);
		pasteButtonLocal.addActionListener(this);
		copyButtonSystem.addActionListener(this);
		pasteButtonSystem.addActionListener(this);

	}

	/**
	 * Reads the local clipboard only when it offers the Matrix4d flavor; other content or none
	 * leaves the text unchanged, and a failed read only prints a stack trace.
	 */
	public void pasteDataFromLocalCB()
	{
		// Paste data from the local clipboard
	
		Transferable contents = MainFrame.matrix4dClipboard.getContents(this);
    	if ( (contents != null) && contents.isDataFlavorSupported(Matrix4dSelection.Matrix4dFlavor))
    	{
    		try
    		{
    			Matrix4d m = (Matrix4d)contents.getTransferData(Matrix4dSelection.Matrix4dFlavor);
    			clipBoardContents.setText(m.toString());
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
	}
	
	/**
	 * Failures show as error dialogs: an AccessControlException from getSystemClipboard when
	 * access is denied, or an exception while reading the string. Content with no string flavor is
	 * ignored without a message.
	 */
	public void pasteDataFromSystemCB()
	{
		// Paste data from the system clipboard
		try
    	{	
    		Clipboard cb =  this.getToolkit().getSystemClipboard();

    		Transferable contents = cb.getContents(this);
    	
    		if ( (contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor))
    		{
    			try
    			{
    				String string = (String)contents.getTransferData(DataFlavor.stringFlavor);
    				clipBoardContents.setText(string);
    			}
    			catch (Exception e)
    			{
    				JOptionPane.showMessageDialog(null, "Failed to paste data from the system clipboard!",  "Error", JOptionPane.ERROR_MESSAGE);
    			}
    		}	
    	}
    	catch (AccessControlException e)
    	{
    		JOptionPane.showMessageDialog(null, "AccessControlException occured when pasting data from the system clipboard!", 
					  "Error", JOptionPane.ERROR_MESSAGE);
    	}
	}
	
	/**
	 * If parseMatrix4d returns null, the local clipboard keeps its previous contents and the user
	 * is not told.
	 */
	public void copyDataToLocalCB()
	{
		// Copy data to the local clipboard
		Clipboard cb = MainFrame.matrix4dClipboard;
		
		String strData = clipBoardContents.getText();
		
		Matrix4d m = MathFunctions.parseMatrix4d(strData);
		
		if (m != null)
		{
			// The parsed matrix is a new object, so later edits to the text do not change what was
			// stored.
			Matrix4dSelection contents = new Matrix4dSelection(m);
			cb.setContents(contents, this);
		}
	}
	
	public void copyDataToSystemCB()
	{
		// Copy data to the system clipboard

		try
    	{
			Clipboard cb =  this.getToolkit().getSystemClipboard();
    	
			// Copies the raw text even when it does not parse as a matrix.
			StringSelection contents = new StringSelection(clipBoardContents.getText());
			cb.setContents(contents, this);
    	}
    	catch (AccessControlException e)
    	{
    		JOptionPane.showMessageDialog(null, "AccessControlException occured when copying data to the system clipboard!", 
					  "Error", JOptionPane.ERROR_MESSAGE);
    	}
	}
	
	/**
	 * Each paste is followed by validate on the text area so its layout catches up with the
	 * replaced text.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();
		
		if (source == copyButtonLocal)
		{			
			copyDataToLocalCB();
		}
		else if (source == pasteButtonLocal)
		{			
			pasteDataFromLocalCB();
			clipBoardContents.validate();
		}
		else if (source == copyButtonSystem)
		{			
			copyDataToSystemCB();
		}
		else if (source == pasteButtonSystem)
		{			
			pasteDataFromSystemCB();
			clipBoardContents.validate();
		}
	}
	
	/**
	 * Hides instead of disposing, so the window and its text can be shown again.
	 */
	void thisWindowClosing(WindowEvent e)
	{
		setVisible(false);
	}

	/**
	 * Empty implementation of the ClipboardOwner interface.
	 */
	public void lostOwnership(Clipboard c, Transferable t) 
	{
	  return;
	}


}
