package synthetica.GUIModules;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.vecmath.Matrix4d;

/*
 * Clipboard matrix4d data flavor
 */
class Matrix4dSelection implements Transferable, ClipboardOwner
{
	/**
	 * Stays null when the class lookup fails; every flavor comparison below then fails or throws.
	 */
	public static DataFlavor Matrix4dFlavor;


	static
	{
		try
		{ 
			Matrix4dFlavor = new DataFlavor(Class.forName("javax.vecmath.Matrix4d"), "Matrix4d"); 

		}
		catch (ClassNotFoundException e) 
		{ 
			e.printStackTrace(); 
		}
	}

	/**
	 * Initialised after the static block because field initialisers run in textual order; moving
	 * it above would capture null.
	 */
	private DataFlavor[] flavors = {Matrix4dFlavor};

	private Matrix4d matrix4d;

	public Matrix4dSelection(Matrix4d matrix4d)
	{
		this.matrix4d = matrix4d;
	}

	// Returns an array containing the DataFlavors that are supported by our
	// Transferable implementation.
	// 
	public synchronized DataFlavor[] getTransferDataFlavors() 
	{
		return flavors;
	}

	// Returns a boolean value to indicate whether our Transferable implementation
	// supports a specified DataFlavor.
	//
	public boolean isDataFlavorSupported(DataFlavor flavor) 
	{
		if (flavor.equals(Matrix4dFlavor)) return true;

		return false;
	}
	// Returns an object of the type specified by the DataFlavor if we support that.
	// 
	public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, 
      IOException                                               
	{
		// Returns the stored reference, not a copy, so receivers share the matrix with whoever
		// made the selection.
		if (flavor.equals(Matrix4dFlavor)) return this.matrix4d;
    

		throw new UnsupportedFlavorException(flavor);
	}


	// Part of the ClipboardOwner interface.
	// Empty implementation.

	public void lostOwnership(Clipboard c, Transferable t) 
	{
		return;
	}
}
