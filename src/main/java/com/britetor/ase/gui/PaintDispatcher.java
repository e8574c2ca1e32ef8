/*
 * Lets a component register and remove listeners for its paint, update and resize notifications.
 */
package com.britetor.ase.gui;

public interface PaintDispatcher
{
	public void addPaintListener(PaintListener listener);

	public void removePaintListener(PaintListener listener);
}
