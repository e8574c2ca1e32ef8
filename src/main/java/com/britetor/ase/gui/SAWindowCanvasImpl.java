package com.britetor.ase.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.ImageObserver;

public class SAWindowCanvasImpl extends SACanvasImpl {

	public SAWindowCanvasImpl(Component c, SACoordSys cs) {
		super(cs);
		m_c = c;
	}

	public Component getComponent() {
		return m_c;
	}

	public void setViewPortOrigin(int x, int y) {

		// save off the old coordinates
		int oldx = m_VpX;
		int oldy = m_VpY;

		// update the new coordinates
		m_VpX = x;
		m_VpY = y;

		// check if nothing has changed
		int dx = oldx - x;
		int dy = oldy - y;
		if (dx == 0 && dy == 0)
			return;

		// acquire the graphics context
		if (!beginPaint())
			return;

		// shift the contents
		m_gc.copyArea(0, 0, m_VpWidth, m_VpHeight, dx, dy);

		// release the graphics context
		endPaint();

		// invalidate the edges
		int xinv = dx < 0 ? m_VpWidth + dx : 0;
		int yinv = dy < 0 ? m_VpHeight + dy : 0;

		int wid  = dx < 0 ? -dx : dx;
		int hgt  = dy < 0 ? -dy : dy;
		// A horizontal shift exposes a strip of full height, a vertical one a strip of full
		// width; a diagonal shift exposes both.
		if (wid != 0) m_c.repaint(xinv, 0, wid, m_VpHeight);
		if (hgt != 0) m_c.repaint(0, yinv, m_VpWidth, hgt);
	}

	protected Graphics getGraphics() {
		return m_c.getGraphics();
	}

	protected ImageObserver getImageObserver() {
		return m_c;
	}

	private Component m_c;
}
