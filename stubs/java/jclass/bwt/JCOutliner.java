/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

/**
 * A scrolled window around a JCOutlinerComponent, to which the tree calls are passed. Focus and
 * key listeners go to the component, which is the part that takes focus.
 */
public class JCOutliner extends JCScrolledWindow {
    JCOutlinerComponent outliner;
    Dimension pref_size;
    int visible_rows;

    public JCOutliner() {
	setOutliner(new JCOutlinerComponent());
    }

    public JCOutlinerComponent getOutliner() {
	return outliner;
    }

    public void setOutliner(JCOutlinerComponent c) {
	outliner = c;
	setViewport(c);
    }

    public void setDefaultShortcut(boolean on) {
	outliner.default_shortcut = on;
    }

    public void setRootVisible(boolean visible) {
	outliner.setRootVisible(visible);
    }

    public void setRootNode(JCOutlinerNode node) {
	outliner.setRootNode(node);
    }

    public JCOutlinerNode getRootNode() {
	return outliner.root;
    }

    public JCOutlinerNode getSelectedNode() {
	return outliner.getSelectedNode();
    }

    public void setNodeState(JCOutlinerNode node, int state, boolean notify) {
	outliner.setNodeState(node, state, notify);
    }

    public void folderChanged(JCOutlinerNode node) {
	outliner.folderChanged(node);
    }

    public void setBatched(boolean batch) {
	outliner.setBatched(batch);
    }

    /** JCOutlinerListeners get the outliner callbacks, other JCItemListeners itemStateChanged. */
    public void addItemListener(JCItemListener l) {
	outliner.addItemListener(l);
    }

    public void setPreferredSize(int w, int h) {
	pref_size = new Dimension(w, h);
	invalidate();
    }

    public void setVisibleRows(int rows) {
	visible_rows = rows;
	invalidate();
    }

    public Dimension preferredSize() {
	if (pref_size != null)
	    return new Dimension(pref_size);
	Dimension d = super.preferredSize();
	if (visible_rows > 0)
	    d.height = visible_rows * outliner.row_height + outliner.frameHeight();
	return d;
    }

    /** The rows are measured with the font, so a new font remeasures them. */
    public void setFont(Font f) {
	super.setFont(f);
	if (outliner != null)
	    outliner.folderChanged(null);
    }

    public void addFocusListener(FocusListener l) {
	outliner.addFocusListener(l);
    }

    public void removeFocusListener(FocusListener l) {
	outliner.removeFocusListener(l);
    }

    public void addKeyListener(KeyListener l) {
	outliner.addKeyListener(l);
    }

    public void removeKeyListener(KeyListener l) {
	outliner.removeKeyListener(l);
    }
}
