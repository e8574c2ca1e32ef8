/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;

import jclass.util.JCString;

public class BWTUtil {
    /** The nearest Frame around c, else c itself. */
    public static Component getFrame(Component c) {
	for (Component p = c; p != null; p = p.getParent())
	    if (p instanceof Frame)
		return p;
	return c;
    }

    /** The number of c in text[start, end). */
    public static int countChar(char[] text, int numChars, char c, int start, int end) {
	int n = 0;
	for (int i = Math.max(0, start); i < Math.min(end, numChars); i++)
	    if (text[i] == c)
		n++;
	return n;
    }

    /** The first index from 'from' on that holds c, or -1. */
    public static int indexOf(char[] text, int numChars, char c, int from) {
	for (int i = Math.max(0, from); i < numChars; i++)
	    if (text[i] == c)
		return i;
	return -1;
    }

    /** Width of a label: a String, a JCString or an Image. */
    static int labelWidth(Component c, Object label) {
	if (label instanceof Image)
	    return Math.max(0, ((Image)label).getWidth(c));
	return label == null ? 0 : c.getFontMetrics(c.getFont()).stringWidth(label.toString());
    }

    static int labelHeight(Component c, Object label) {
	if (label instanceof Image)
	    return Math.max(0, ((Image)label).getHeight(c));
	return c.getFontMetrics(c.getFont()).getHeight();
    }

    /** Draws a label with its top-left corner at x, y. */
    static void drawLabel(Component c, Graphics g, Object label, int x, int y) {
	if (label instanceof Image)
	    g.drawImage((Image)label, x, y, c);
	else if (label instanceof JCString)
	    ((JCString)label).draw(g, x, y + g.getFontMetrics().getAscent());
	else if (label != null)
	    g.drawString(label.toString(), x, y + g.getFontMetrics().getAscent());
    }
}
