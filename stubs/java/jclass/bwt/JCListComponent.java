/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.util.Vector;

/**
 * The rows of a JCList (Strings or JCStrings), painted double-buffered. It is sized to the view
 * of its scrolled window and draws from the scroll offset; its preferred size is the whole
 * content. Clicks select in mouseDown, a double-click or Enter fires the action; Up, Down, Page
 * Up, Page Down, Home and End move the selection (keyDown).
 */
public class JCListComponent extends JCBufferedComponent {
    JCScrolledWindow scrolled_window;
    boolean did_selection;	// the current press selected a row
    boolean batched, needs_recalc, needs_repaint;
    boolean multiple, auto_select;
    int focus_row = -1;
    int xoff, yoff;
    Vector items = new Vector(), selected = new Vector();
    Vector action_listeners = new Vector(), item_listeners = new Vector();
    Dimension pref;		// the preferred size; null until measured again
    Font measured_font;		// the font the measures were taken with

    public JCListComponent() {
	border = 2;
    }

    FontMetrics metrics() {
	return getFontMetrics(getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 12));
    }

    int rowHeight() {
	return metrics().getHeight() + 2;
    }

    /** Width of the widest row. */
    int contentWidth() {
	FontMetrics fm = metrics();
	int w = 0;
	for (int i = 0; i < items.size(); i++)
	    w = Math.max(w, fm.stringWidth(String.valueOf(items.elementAt(i))));
	return w + 4;
    }

    /** Draws the row's text with its top-left corner at x, y. */
    void drawRow(Graphics g, Object row, int x, int y) {
	BWTUtil.drawLabel(this, g, row, x + 2, y + 1);
    }

    /** Drops the measures, so that they are taken again. */
    void forget() {
	pref = null;
    }

    /** Drops the measures when the font (set or inherited) is not the one they were taken with. */
    void checkFont() {
	if (getFont() != measured_font) {
	    measured_font = getFont();
	    forget();
	}
    }

    public Dimension getPreferredSize() {
	checkFont();
	if (pref == null)
	    pref = new Dimension(contentWidth() + frameWidth(),
				 items.size() * rowHeight() + frameHeight());
	return new Dimension(pref);
    }

    public void invalidate() {
	forget();
	super.invalidate();
    }

    /** Any own repaint redraws the content into the buffer. */
    public void repaint(long tm, int x, int y, int w, int h) {
	call_paintComponent = true;
	super.repaint(tm, x, y, w, h);
    }

    protected void paintComponent(Graphics g) {
	checkFont();
	Rectangle a = getDrawingArea();
	int rh = rowHeight();
	for (int r = Math.max(0, yoff / rh); r < items.size(); r++) {
	    int y = a.y + r * rh - yoff;
	    if (y >= a.y + a.height)
		break;
	    boolean sel = isSelected(r);
	    if (sel) {
		g.setColor(SystemColor.textHighlight);
		g.fillRect(a.x, y, a.width, rh);
	    }
	    g.setColor(sel ? SystemColor.textHighlightText : getForeground());
	    drawRow(g, items.elementAt(r), a.x - xoff, y);
	    if (r == focus_row && has_focus) {
		g.setColor(getForeground());
		g.drawRect(a.x, y, a.width - 1, rh - 1);
	    }
	}
    }

    /** Recalculates (unless only a repaint is needed) and repaints; defers both while batched. */
    void changed(boolean recalc) {
	if (batched) {
	    needs_recalc |= recalc;
	    needs_repaint = true;
	    return;
	}
	if (recalc) {
	    invalidate();
	    if (scrolled_window != null)
		scrolled_window.updateParent();
	}
	repaint();
    }

    void setBatched(boolean b) {
	batched = b;
	if (!b && needs_repaint)
	    changed(needs_recalc);
	needs_recalc = needs_repaint = false;
    }

    void setOffset(int x, int y) {
	if (x != xoff || y != yoff) {
	    xoff = x;
	    yoff = y;
	    repaint();
	}
    }

    // rows

    void addItem(Object item, int index) {
	if (index < 0 || index > items.size())
	    index = items.size();
	items.insertElementAt(item, index);
	selected.insertElementAt(Boolean.FALSE, index);
	changed(true);
	if (auto_select && items.size() == 1)
	    select(index, true);
    }

    void replaceItem(Object item, int index) {
	items.setElementAt(item, index);
	changed(true);
    }

    void deleteItem(int index) {
	items.removeElementAt(index);
	selected.removeElementAt(index);
	focus_row = Math.min(focus_row, items.size() - 1);
	changed(true);
    }

    void clear() {
	items.removeAllElements();
	selected.removeAllElements();
	focus_row = -1;
	changed(true);
    }

    // selection

    boolean isSelected(int row) {
	return selected.elementAt(row) == Boolean.TRUE;
    }

    /** Selects a row (in single selection the only one); notify fires the list events. */
    void select(int row, boolean notify) {
	setSelected(row, true, notify);
    }

    void setSelected(int row, boolean on, boolean notify) {
	items.elementAt(row);
	JCListEvent e = new JCListEvent(this, row, on ? 0 : 1);
	Vector l = (Vector)item_listeners.clone();
	if (notify)
	    for (int i = 0; i < l.size(); i++)
		if (l.elementAt(i) instanceof JCListListener)
		    ((JCListListener)l.elementAt(i)).listItemSelectBegin(e);
	if (on && !multiple)
	    deselectAll();
	selected.setElementAt(Boolean.valueOf(on), row);
	focus_row = row;
	changed(false);
	if (notify) {
	    for (int i = 0; i < l.size(); i++)
		if (l.elementAt(i) instanceof JCListListener)
		    ((JCListListener)l.elementAt(i)).listItemSelectEnd(e);
	    for (int i = 0; i < l.size(); i++)
		((JCItemListener)l.elementAt(i)).itemStateChanged(e);
	}
    }

    void deselectAll() {
	for (int i = 0; i < selected.size(); i++)
	    selected.setElementAt(Boolean.FALSE, i);
	changed(false);
    }

    int getSelectedIndex() {
	return selected.indexOf(Boolean.TRUE);
    }

    /** The selected rows, or null when there are none. */
    int[] getSelectedIndexes() {
	int n = 0;
	for (int i = 0; i < selected.size(); i++)
	    if (isSelected(i))
		n++;
	if (n == 0)
	    return null;
	int[] rows = new int[n];
	for (int i = 0, j = 0; i < selected.size(); i++)
	    if (isSelected(i))
		rows[j++] = i;
	return rows;
    }

    void fireAction() {
	int row = getSelectedIndex();
	JCActionEvent e = new JCActionEvent(this,
					    row < 0 ? null : String.valueOf(items.elementAt(row)));
	Vector l = (Vector)action_listeners.clone();
	for (int i = 0; i < l.size(); i++)
	    ((JCActionListener)l.elementAt(i)).actionPerformed(e);
    }

    /** Scrolls the window so that the row is in view. */
    void makeVisible(int row) {
	if (scrolled_window == null)
	    return;
	int rh = rowHeight(), h = getDrawingArea().height, y = row * rh;
	JCScrollbar sb = scrolled_window.getVertScrollbar();
	if (y < yoff)
	    sb.setValue(y);
	else if (y + rh > yoff + h)
	    sb.setValue(y + rh - h);
    }

    /**
     * The row under the event's y; when none, -999 if inside is true, otherwise the nearest row
     * (-999 for an empty list).
     */
    int eventToRow(Event evt, boolean inside) {
	int y = evt.y - getDrawingArea().y + yoff;
	int row = y < 0 ? -1 : y / rowHeight();
	if (row >= 0 && row < items.size())
	    return row;
	return inside || items.size() == 0 ? -999 : Math.max(0, Math.min(row, items.size() - 1));
    }

    // AWT 1.0 hooks

    public boolean mouseDown(Event evt, int x, int y) {
	if (!hasFocus())
	    requestFocus();
	int row = eventToRow(evt, true);
	did_selection = row != -999;
	if (did_selection) {
	    if (multiple && evt.controlDown())
		setSelected(row, !isSelected(row), true);
	    else {
		if (multiple)
		    deselectAll();
		select(row, true);
	    }
	}
	return true;
    }

    public boolean mouseUp(Event evt, int x, int y) {
	if (did_selection && evt.clickCount > 1)
	    fireAction();
	did_selection = false;
	return true;
    }

    public boolean keyDown(Event evt, int key) {
	int row = focus_row, page = Math.max(1, getDrawingArea().height / rowHeight());
	switch (key) {
	case '\n':
	    fireAction();
	    return true;
	case Event.UP: row--; break;
	case Event.DOWN: row++; break;
	case Event.PGUP: row -= page; break;
	case Event.PGDN: row += page; break;
	case Event.HOME: row = 0; break;
	case Event.END: row = items.size() - 1; break;
	default:
	    return false;
	}
	if (items.size() > 0) {
	    row = Math.max(0, Math.min(row, items.size() - 1));
	    if (multiple)
		deselectAll();
	    select(row, true);
	    makeVisible(row);
	}
	return true;
    }
}
