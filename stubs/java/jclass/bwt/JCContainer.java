/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;

/** A lightweight container that paints its background and keeps settable insets. */
public class JCContainer extends Container {
    protected Insets insets = new Insets(0, 0, 0, 0);

    public JCContainer() {
    }

    public void setCursor(int type) {
	setCursor(Cursor.getPredefinedCursor(type));
    }

    public void setInsets(Insets i) {
	insets = i;
	invalidate();
    }

    public Insets getInsets() {
	return insets;
    }

    public Object getPeer() {
	return isDisplayable() ? this : null;
    }

    public void paint(Graphics g) {
	if (getBackground() != null) {
	    g.setColor(getBackground());
	    g.fillRect(0, 0, getSize().width, getSize().height);
	}
	super.paint(g);
    }

    public void update(Graphics g) {
	paint(g);
    }
}
