/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Component;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

/**
 * A scrolled window around a JCListComponent, to which the row and selection calls are passed.
 * The component is kept the size of the view and scrolls its drawing itself. Focus and key
 * listeners go to the component, which is the part that takes focus.
 */
public class JCList extends JCScrolledWindow {
    JCListComponent list;

    public JCList() {
    }

    public void setList(JCListComponent l) {
	list = l;
	if (l != null)
	    l.scrolled_window = this;
	setViewport(l);
    }

    public JCListComponent getList() {
	return list;
    }

    void placeChild(Component c, int x, int y, int cw, int ch, int vw, int vh) {
	if (c != list) {
	    super.placeChild(c, x, y, cw, ch, vw, vh);
	    return;
	}
	vert.unit = list.rowHeight();
	c.setBounds(0, 0, vw, vh);
	list.setOffset(x, y);
    }

    public void addFocusListener(FocusListener l) {
	list.addFocusListener(l);
    }

    public void addKeyListener(KeyListener l) {
	list.addKeyListener(l);
    }

    public void addActionListener(JCActionListener l) {
	list.action_listeners.addElement(l);
    }

    public void removeActionListener(JCActionListener l) {
	list.action_listeners.removeElement(l);
    }

    /** JCListListeners also get the begin and end of each selection change. */
    public void addItemListener(JCItemListener l) {
	list.item_listeners.addElement(l);
    }

    public void removeItemListener(JCItemListener l) {
	list.item_listeners.removeElement(l);
    }

    public void setAutoSelect(boolean on) {
	list.auto_select = on;
    }

    public void setAllowMultipleSelections(boolean on) {
	list.multiple = on;
    }

    /** While batched, changes are neither laid out nor repainted until batching ends. */
    public void setBatched(boolean on) {
	list.setBatched(on);
    }

    public int countItems() {
	return list.items.size();
    }

    /** Inserts the row at index; an index out of range appends it. */
    public void addItem(Object item, int index) {
	list.addItem(item, index);
    }

    public Object getItem(int index) {
	return list.items.elementAt(index);
    }

    public void replaceItem(Object item, int index) {
	list.replaceItem(item, index);
    }

    public void deleteItem(int index) {
	list.deleteItem(index);
    }

    public void clear() {
	list.clear();
    }

    /** Selects the row, firing the list events. */
    public void select(int index) {
	list.select(index, true);
    }

    public void deselect(int index) {
	list.setSelected(index, false, false);
    }

    public int getSelectedIndex() {
	return list.getSelectedIndex();
    }

    public int[] getSelectedIndexes() {
	return list.getSelectedIndexes();
    }
}
