/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.Vector;

import jclass.base.Border;

/**
 * A titled group box holding JCCheckboxes in a row (orientation 0) or a column (1). With radio
 * behaviour at most one box is checked. The value is the index the selected box was made with.
 */
public class JCCheckboxGroup extends JCContainer {
    static final int FRAME = 4;
    Vector boxes = new Vector();
    boolean radio;
    Object title;
    int title_alignment;
    int orientation;

    public JCCheckboxGroup() {
	setOrientation(1);
    }

    public void setRadioBehavior(boolean radio) {
	this.radio = radio;
    }

    public int getOrientation() {
	return orientation;
    }

    public void setOrientation(int orientation) {
	this.orientation = orientation;
	setLayout(orientation == 0 ? new GridLayout(1, 0) : new GridLayout(0, 1));
	validate();
    }

    public Object getTitle() {
	return title;
    }

    /** The title (String or JCString), left (0), centred (1) or right (2) on the frame. */
    public void setTitle(Object title, int alignment) {
	this.title = title;
	title_alignment = alignment;
	invalidate();
	validate();
	repaint();
    }

    public int numCheckboxes() {
	return boxes.size();
    }

    public JCCheckbox getCheckbox(int i) {
	return (JCCheckbox)boxes.elementAt(i);
    }

    /** The checked box, else the first one (which takes the focus), or null in an empty group. */
    public JCCheckbox getCurrent() {
	JCCheckbox c = checked();
	return c != null || boxes.isEmpty() ? c : getCheckbox(0);
    }

    JCCheckbox checked() {
	for (int i = 0; i < boxes.size(); i++)
	    if (getCheckbox(i).state == 1)
		return getCheckbox(i);
	return null;
    }

    /** The index of the checked box, or -1. */
    public int getValue() {
	JCCheckbox c = checked();
	return c == null ? -1 : c.index;
    }

    /** Checks the box made with index v; sends no events. */
    public void setValue(int v) {
	for (int i = 0; i < boxes.size(); i++)
	    if (getCheckbox(i).index == v)
		select(getCheckbox(i), false);
    }

    void addCheckbox(JCCheckbox box) {
	boxes.addElement(box);
	add(box);
	validate();
    }

    /** Checks box and unchecks the one checked before; both states are set before any event. */
    void select(JCCheckbox box, boolean notify) {
	JCCheckbox old = checked();
	if (old == box)
	    return;
	if (old != null) {
	    old.state = 0;
	    old.repaint();
	}
	box.state = 1;
	box.repaint();
	if (notify) {
	    if (old != null)
		old.fireItem(ItemEvent.DESELECTED);
	    box.fireItem(ItemEvent.SELECTED);
	}
    }

    String titleText() {
	return title == null ? "" : title.toString();
    }

    /** The set insets plus the frame, and the title band at the top. */
    public Insets getInsets() {
	int top = titleText().length() == 0 ? FRAME : getFontMetrics(getFont()).getHeight() + 2;
	return new Insets(insets.top + top, insets.left + FRAME, insets.bottom + FRAME,
			  insets.right + FRAME);
    }

    public void setBounds(int x, int y, int w, int h) {
	super.setBounds(x, y, w, h);
	validate();
    }

    public void paint(Graphics g) {
	super.paint(g);
	String t = titleText();
	int th = t.length() == 0 ? 0 : getFontMetrics(getFont()).getHeight();
	int y = insets.top + th / 2;
	int w = getSize().width - insets.left - insets.right;
	Border.draw(g, Border.ETCHED_IN, 2, insets.left, y, w, getSize().height - y - insets.bottom,
		    getBackground(), getForeground());
	if (th > 0) {
	    int tw = BWTUtil.labelWidth(this, title) + 4;
	    int x = insets.left + (title_alignment == 0 ? 8
				   : title_alignment == 1 ? (w - tw) / 2 : w - tw - 8);
	    g.setColor(getBackground());
	    g.fillRect(x, insets.top, tw, th);
	    g.setColor(getForeground());
	    BWTUtil.drawLabel(this, g, title, x + 2, insets.top);
	}
    }
}
