/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * Shows one child (the viewport) through a clipping view with scrollbars. The child is sized to
 * the larger of its preferred size and the view, and moved by the scrollbar values.
 * Scrollbar display: 0 as needed, 1 both, 2 none, 3 vertical only, 4 horizontal only (as the
 * callers map the server's SACS_VERT_SCROLL_BAR and SACS_HORZ_SCROLL_BAR bits).
 */
public class JCScrolledWindow extends JCContainer {
    JCScrollbar vert = new JCScrollbar(Adjustable.VERTICAL);
    JCScrollbar horiz = new JCScrollbar(Adjustable.HORIZONTAL);
    Component child;
    int display;

    /**
     * The view that clips the child; laying it out lays out the whole window. A native Panel, so
     * that it clips a native child (a Canvas) as well; it paints without clearing first.
     */
    Panel port = new Panel(null) {
	    public void layout() {
		JCScrolledWindow.this.layout();
	    }

	    public void update(Graphics g) {
		paint(g);
	    }
	};

    public JCScrolledWindow() {
	vert.window = horiz.window = this;
	port.setFocusable(false);
	addImpl(port, null, -1);
	addImpl(vert, null, -1);
	addImpl(horiz, null, -1);
    }

    /** Sets c as the scrolled child. */
    public Component add(Component c) {
	setViewport(c);
	return c;
    }

    public void remove(Component c) {
	if (c != null && c == child)
	    setViewport(null);
	else
	    super.remove(c);
    }

    public void setViewport(Component c) {
	if (child != null)
	    port.remove(child);
	child = c;
	if (c != null)
	    port.add(c);
	updateParent();
    }

    public void setScrollbarDisplay(int display) {
	this.display = display;
	updateParent();
    }

    public JCScrollbar getVertScrollbar() {
	return vert;
    }

    public JCScrollbar getHorizScrollbar() {
	return horiz;
    }

    /** Lays the window out again and repaints it with the child, after the child changed. */
    public void updateParent() {
	layout();
	validate();
	repaint();
	if (child != null)
	    child.repaint();
    }

    public void reshape(int x, int y, int w, int h) {
	super.reshape(x, y, w, h);
	layout();
    }

    public void layout() {
	Insets in = getInsets();
	int w = getSize().width - in.left - in.right, h = getSize().height - in.top - in.bottom;
	int bar = JCScrollbar.SIZE;
	Dimension pref = child != null ? child.getPreferredSize() : new Dimension();
	boolean hs = display == 1 || display == 4, vs = display == 1 || display == 3;
	if (display == 0) {
	    hs = pref.width > w;
	    vs = pref.height > (hs ? h - bar : h);
	    hs = pref.width > (vs ? w - bar : w);
	}
	int vw = Math.max(0, w - (vs ? bar : 0)), vh = Math.max(0, h - (hs ? bar : 0));
	port.setBounds(in.left, in.top, vw, vh);
	vert.setBounds(in.left + vw, in.top, bar, vh);
	horiz.setBounds(in.left, in.top + vh, vw, bar);
	vert.setVisible(vs);
	horiz.setVisible(hs);
	int cw = Math.max(pref.width, vw), ch = Math.max(pref.height, vh);
	horiz.setValues(horiz.value, vw, 0, cw);
	vert.setValues(vert.value, vh, 0, ch);
	if (child != null)
	    placeChild(child, horiz.value, vert.value, cw, ch, vw, vh);
    }

    /** Places the child of content size cw x ch, scrolled to (x, y), in a view vw x vh. */
    void placeChild(Component c, int x, int y, int cw, int ch, int vw, int vh) {
	c.setBounds(-x, -y, cw, ch);
    }
}
