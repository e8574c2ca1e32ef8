/*
 * Stand-in for the JClass base library (jclass.base), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.base;

import java.awt.Color;
import java.awt.Graphics;

/** Draws the frames around widgets and boxes. */
public class Border {
    public static final int NONE = 0;
    public static final int ETCHED_IN = 1;
    public static final int ETCHED_OUT = 2;
    public static final int SHADOW_IN = 3;
    public static final int SHADOW_OUT = 4;

    /**
     * Draws a frame of the given style and thickness inside the rectangle; c1 is the background it
     * is shaded from (null: light grey), c2 the foreground.
     */
    public static void draw(Graphics g, int style, int thickness, int x, int y, int w, int h,
			    Color c1, Color c2) {
	if (thickness <= 0 || style == NONE || w <= 0 || h <= 0)
	    return;
	if (c1 == null)
	    c1 = Color.lightGray;
	Color light = c1.brighter(), dark = c1.darker();
	if (style == ETCHED_IN || style == ETCHED_OUT) {
	    int t = Math.max(1, thickness / 2);
	    Color a = style == ETCHED_IN ? dark : light, b = style == ETCHED_IN ? light : dark;
	    frame(g, x, y, w, h, t, a, b);
	    frame(g, x + t, y + t, w - 2 * t, h - 2 * t, t, b, a);
	}
	else
	    frame(g, x, y, w, h, thickness, style == SHADOW_IN ? dark : light,
		  style == SHADOW_IN ? light : dark);
    }

    private static void frame(Graphics g, int x, int y, int w, int h, int t, Color topLeft,
			      Color bottomRight) {
	for (int i = 0; i < t; i++) {
	    g.setColor(topLeft);
	    g.drawLine(x + i, y + i, x + w - 1 - i, y + i);
	    g.drawLine(x + i, y + i, x + i, y + h - 1 - i);
	    g.setColor(bottomRight);
	    g.drawLine(x + i, y + h - 1 - i, x + w - 1 - i, y + h - 1 - i);
	    g.drawLine(x + w - 1 - i, y + i, x + w - 1 - i, y + h - 1 - i);
	}
    }
}
