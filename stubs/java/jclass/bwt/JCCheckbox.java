/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.util.Vector;

import jclass.base.Border;

/**
 * A check box: an indicator (1 square, 2 round) and a label. clickAction toggles it, or selects it
 * in a radio group, and sends JCItemEvents SELECTED / DESELECTED; setState(s, false) sends none.
 * Space toggles it from the keyboard.
 */
public class JCCheckbox extends JCButton {
    static final int INDICATOR = 13, GAP = 4;
    int state;
    int indicator = 1;
    int index;
    JCCheckboxGroup group;
    private Vector item_listeners = new Vector();

    public JCCheckbox() {
	border = 0;
	alignment = 0;
    }

    /** A box of the group, added to it as member and child; index is its value in the group. */
    public JCCheckbox(Object label, JCCheckboxGroup group, int index) {
	this();
	this.label = label;
	this.group = group;
	this.index = index;
	if (group.radio)
	    indicator = 2;
	group.addCheckbox(this);
    }

    public JCCheckboxGroup getCheckboxGroup() {
	return group;
    }

    public void setIndicator(int indicator) {
	this.indicator = indicator;
	repaint();
    }

    public int getState() {
	return state;
    }

    public void setState(int state, boolean notify) {
	if (group != null && group.radio && state == 1) {
	    group.select(this, notify);
	    return;
	}
	if (state == this.state)
	    return;
	this.state = state;
	repaint();
	if (notify)
	    fireItem(state == 1 ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
    }

    public void addItemListener(JCItemListener l) {
	item_listeners.addElement(l);
    }

    public void removeItemListener(JCItemListener l) {
	item_listeners.removeElement(l);
    }

    void fireItem(int change) {
	JCItemEvent e = new JCItemEvent(this, label, change);
	Vector l = (Vector)item_listeners.clone();
	for (int i = 0; i < l.size(); i++)
	    ((JCItemListener)l.elementAt(i)).itemStateChanged(e);
    }

    public void clickAction(Event evt) {
	setState(group != null && group.radio ? 1 : 1 - state, true);
    }

    public boolean keyDown(Event evt, int key) {
	return key != '\n' && super.keyDown(evt, key);
    }

    public Dimension getPreferredSize() {
	Dimension d = super.getPreferredSize();
	d.width += INDICATOR + GAP;
	d.height = Math.max(d.height, INDICATOR + frameHeight());
	return d;
    }

    protected void paintComponent(Graphics g) {
	Rectangle r = getDrawingArea();
	int x = alignX(r, INDICATOR + GAP + BWTUtil.labelWidth(this, label));
	int y = r.y + (r.height - INDICATOR) / 2;
	Color fg = g.getColor();
	g.setColor(armed ? getBackground() : Color.white);
	if (indicator == 2) {
	    g.fillOval(x, y, INDICATOR, INDICATOR);
	    g.setColor(fg);
	    g.drawOval(x, y, INDICATOR - 1, INDICATOR - 1);
	    if (state == 1)
		g.fillOval(x + 4, y + 4, INDICATOR - 8, INDICATOR - 8);
	}
	else {
	    g.fillRect(x, y, INDICATOR, INDICATOR);
	    Border.draw(g, Border.SHADOW_IN, 2, x, y, INDICATOR, INDICATOR, getBackground(), fg);
	    g.setColor(fg);
	    if (state == 1)
		for (int i = 0; i < 2; i++) {
		    g.drawLine(x + 3, y + 5 + i, x + 5, y + 7 + i);
		    g.drawLine(x + 5, y + 7 + i, x + 9, y + 3 + i);
		}
	}
	drawLabel(g, r, x + INDICATOR + GAP);
    }
}
