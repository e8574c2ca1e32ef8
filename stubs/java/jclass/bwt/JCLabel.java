/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import jclass.base.Border;

/** Shows a label: a String, a JCString (drawn with its underline) or an Image. */
public class JCLabel extends JCComponent {
    Object label;
    int alignment;		// 0 left, 1 centre, 2 right

    public JCLabel() {
    }

    public JCLabel(String label) {
	this.label = label;
    }

    public void setLabel(Object label) {
	this.label = label;
	invalidate();
	repaint();
    }

    public Object getLabel() {
	return label;
    }

    public void setAlignment(int alignment) {
	this.alignment = alignment;
	repaint();
    }

    /** Frames the label with a border of the given Border style. */
    public void setShadowType(int type) {
	border_style = type;
	border = type == Border.NONE ? 0 : 2;
	repaint();
    }

    public Dimension getPreferredSize() {
	return new Dimension(Math.max(0, BWTUtil.labelWidth(this, label) + frameWidth()),
			     Math.max(0, BWTUtil.labelHeight(this, label) + frameHeight()));
    }

    protected void paintComponent(Graphics g) {
	Rectangle r = getDrawingArea();
	drawLabel(g, r, alignX(r, BWTUtil.labelWidth(this, label)));
    }

    /** Left edge of content w wide, placed in r by the alignment. */
    int alignX(Rectangle r, int w) {
	return r.x + (alignment == 0 ? 0 : alignment == 1 ? (r.width - w) / 2 : r.width - w);
    }

    /** Draws the label at x, centred vertically in r. */
    void drawLabel(Graphics g, Rectangle r, int x) {
	BWTUtil.drawLabel(this, g, label, x, r.y + (r.height - BWTUtil.labelHeight(this, label)) / 2);
    }
}
