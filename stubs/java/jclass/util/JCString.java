/*
 * Stand-in for the JClass utility library (jclass.util), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.util;

import java.awt.Graphics;
import java.util.Vector;

/** Text in runs; the runs between UNDERLINE and END_UNDERLINE are drawn underlined. */
public class JCString {
    public static final Object UNDERLINE = new Object();
    public static final Object END_UNDERLINE = new Object();

    private Vector items = new Vector();

    public JCString() {
    }

    public JCString(String s) {
	add(s);
    }

    public void add(Object o) {
	items.addElement(o);
    }

    /** The plain text, tokens left out. */
    public String getString() {
	StringBuffer b = new StringBuffer();
	for (int i = 0; i < items.size(); i++)
	    if (items.elementAt(i) instanceof String)
		b.append(items.elementAt(i));
	return b.toString();
    }

    public String toString() {
	return getString();
    }

    /** Draws the text with its baseline at y. */
    public void draw(Graphics g, int x, int y) {
	boolean underline = false;
	for (int i = 0; i < items.size(); i++) {
	    Object o = items.elementAt(i);
	    if (o == UNDERLINE)
		underline = true;
	    else if (o == END_UNDERLINE)
		underline = false;
	    else if (o instanceof String) {
		int w = g.getFontMetrics().stringWidth((String)o);
		g.drawString((String)o, x, y);
		if (underline)
		    g.drawLine(x, y + 1, x + w - 1, y + 1);
		x += w;
	    }
	}
    }
}
