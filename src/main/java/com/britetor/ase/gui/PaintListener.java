/*
 * Callbacks for paint and update, each given the graphics context, and for a resize, given the new
 * size.
 */
package com.britetor.ase.gui;

import java.awt.Dimension;
import java.awt.Graphics;

public interface PaintListener 
{
	public void paintEvent(Graphics g);

	public void updateEvent(Graphics g);

	public void resizeEvent(Dimension size);
}
