/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.util.Vector;

/**
 * The painted tree of an outliner: one row per visible node, indented by level, with a +/- box
 * before each folder. A click on the box expands or collapses the folder, a click on the row
 * selects the node (a double-click on a folder row toggles it). Every change ends in
 * folderChanged, which rebuilds the rows; while batched, the rebuild and the repaint are only
 * noted in needs_recalc and needs_repaint.
 */
public class JCOutlinerComponent extends JCBufferedComponent {
    static final int INDENT = 16;
    static final int BOX = 8;
    static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

    protected boolean batched;
    protected boolean needs_recalc;
    protected boolean needs_repaint;

    JCOutlinerNode root;
    JCOutlinerNode selected;
    boolean root_visible = true;
    boolean default_shortcut;
    Vector listeners = new Vector();
    Vector rows = new Vector();
    int row_height;
    int content_width;

    public JCOutlinerComponent() {
	border = 2;
    }

    void setRootNode(JCOutlinerNode node) {
	if (root != null)
	    root.attach(null);
	root = node;
	if (root != null)
	    root.attach(this);
	folderChanged(null);
    }

    void setRootVisible(boolean visible) {
	root_visible = visible;
	folderChanged(null);
    }

    void addItemListener(JCItemListener l) {
	listeners.addElement(l);
    }

    /** Called after nodes were added, removed or changed state; null means the whole tree. */
    public void folderChanged(JCOutlinerNode node) {
	if (batched) {
	    needs_recalc = true;
	    return;
	}
	processRootNode();
	calcColumnWidths();
	if (getParent() != null)
	    getParent().layout();
	damage();
    }

    public void setBatched(boolean batch) {
	if (batched == batch)
	    return;
	batched = batch;
	if (batched)
	    return;
	if (needs_recalc)
	    folderChanged(null);
	else if (needs_repaint)
	    repaint();
	needs_recalc = needs_repaint = false;
    }

    /** Rebuilds the list of visible rows from the root. */
    public void processRootNode() {
	if (batched) {
	    needs_recalc = true;
	    return;
	}
	rows.removeAllElements();
	if (root != null)
	    addRows(root, root_visible ? 0 : -1);
	if (selected != null && selected.outliner != this)
	    selected = null;
    }

    private void addRows(JCOutlinerNode node, int level) {
	if (level >= 0) {
	    node.level = level;
	    rows.addElement(node);
	}
	if (node instanceof JCOutlinerFolderNode
	    && (level < 0 || node.state == JCOutlinerNode.EXPANDED)) {
	    Vector children = ((JCOutlinerFolderNode)node).children;
	    for (int i = 0; i < children.size(); i++)
		addRows((JCOutlinerNode)children.elementAt(i), level + 1);
	}
    }

    /** Measures the row height and the widest row. */
    public void calcColumnWidths() {
	if (batched) {
	    needs_recalc = true;
	    return;
	}
	FontMetrics fm = getFontMetrics(font());
	row_height = Math.max(fm.getHeight(), BOX + 2) + 2;
	content_width = 0;
	for (int i = 0; i < rows.size(); i++) {
	    JCOutlinerNode node = (JCOutlinerNode)rows.elementAt(i);
	    content_width = Math.max(content_width, (node.level + 1) * INDENT
				     + fm.stringWidth(node.toString()) + 2);
	}
    }

    private Font font() {
	return getFont() != null ? getFont() : DEFAULT_FONT;
    }

    public Dimension preferredSize() {
	return new Dimension(content_width + frameWidth(), rows.size() * row_height + frameHeight());
    }

    /** Every explicit repaint redraws the content, not only the buffer. */
    public void repaint(long tm, int x, int y, int width, int height) {
	call_paintComponent = true;
	super.repaint(tm, x, y, width, height);
    }

    void damage() {
	if (batched)
	    needs_repaint = true;
	else
	    repaint();
    }

    JCOutlinerNode getSelectedNode() {
	return selected;
    }

    /** Selects the node and fires outlinerNodeSelectBegin/End (itemStateChanged to others). */
    public void selectNode(JCOutlinerNode node, Event evt) {
	JCOutlinerEvent e = new JCOutlinerEvent(this, node, node.state);
	for (int i = 0; i < listeners.size(); i++)
	    if (listeners.elementAt(i) instanceof JCOutlinerListener)
		((JCOutlinerListener)listeners.elementAt(i)).outlinerNodeSelectBegin(e);
	selected = node;
	damage();
	for (int i = 0; i < listeners.size(); i++) {
	    if (listeners.elementAt(i) instanceof JCOutlinerListener)
		((JCOutlinerListener)listeners.elementAt(i)).outlinerNodeSelectEnd(e);
	    else
		((JCItemListener)listeners.elementAt(i)).itemStateChanged(e);
	}
    }

    /** Sets a folder's state; with notify, fires outlinerFolderStateChangeBegin/End around it. */
    void setNodeState(JCOutlinerNode node, int state, boolean notify) {
	if (node.state == state)
	    return;
	JCOutlinerEvent e = new JCOutlinerEvent(this, node, state);
	if (notify)
	    for (int i = 0; i < listeners.size(); i++)
		if (listeners.elementAt(i) instanceof JCOutlinerListener)
		    ((JCOutlinerListener)listeners.elementAt(i)).outlinerFolderStateChangeBegin(e);
	node.setState(state);
	if (notify)
	    for (int i = 0; i < listeners.size(); i++)
		if (listeners.elementAt(i) instanceof JCOutlinerListener)
		    ((JCOutlinerListener)listeners.elementAt(i)).outlinerFolderStateChangeEnd(e);
    }

    private void toggle(JCOutlinerNode node) {
	setNodeState(node, node.state == JCOutlinerNode.EXPANDED ? JCOutlinerNode.COLLAPSED
		     : JCOutlinerNode.EXPANDED, true);
    }

    /** The row at y, or -1. */
    private int eventToRow(int y) {
	int r = y - getDrawingArea().y;
	if (r < 0 || row_height <= 0 || r / row_height >= rows.size())
	    return -1;
	return r / row_height;
    }

    public boolean mouseDown(Event evt, int x, int y) {
	if (!hasFocus())
	    requestFocus();
	int row = eventToRow(y);
	if (row < 0)
	    return false;
	JCOutlinerNode node = (JCOutlinerNode)rows.elementAt(row);
	int bx = getDrawingArea().x + node.level * INDENT;
	boolean folder = node instanceof JCOutlinerFolderNode;
	if (x < bx)
	    return false;
	if (x < bx + INDENT) {
	    if (folder)
		toggle(node);
	}
	else if (evt.clickCount > 1) {
	    if (folder)
		toggle(node);
	}
	else
	    selectNode(node, evt);
	return true;
    }

    /** With the default shortcuts: Up/Down move the selection, Right/Left expand/collapse it. */
    public boolean keyDown(Event evt, int key) {
	if (!default_shortcut)
	    return false;
	int row = rows.indexOf(selected);
	switch (key) {
	case Event.UP:
	    if (row > 0)
		selectNode((JCOutlinerNode)rows.elementAt(row - 1), evt);
	    return true;
	case Event.DOWN:
	    if (row + 1 < rows.size())
		selectNode((JCOutlinerNode)rows.elementAt(row + 1), evt);
	    return true;
	case Event.RIGHT:
	case Event.LEFT:
	    if (selected instanceof JCOutlinerFolderNode)
		setNodeState(selected, key == Event.RIGHT ? JCOutlinerNode.EXPANDED
			     : JCOutlinerNode.COLLAPSED, true);
	    return true;
	}
	return false;
    }

    protected void paintComponent(Graphics g) {
	Rectangle area = getDrawingArea();
	g.setFont(font());
	FontMetrics fm = g.getFontMetrics();
	Color fg = isEnabled() ? getForeground() : Color.gray;
	for (int i = 0; i < rows.size(); i++) {
	    JCOutlinerNode node = (JCOutlinerNode)rows.elementAt(i);
	    int x = area.x + node.level * INDENT, y = area.y + i * row_height;
	    g.setColor(fg);
	    if (node instanceof JCOutlinerFolderNode) {
		int bx = x + (INDENT - BOX) / 2, by = y + (row_height - BOX) / 2;
		g.drawRect(bx, by, BOX, BOX);
		g.drawLine(bx + 2, by + BOX / 2, bx + BOX - 2, by + BOX / 2);
		if (node.state != JCOutlinerNode.EXPANDED)
		    g.drawLine(bx + BOX / 2, by + 2, bx + BOX / 2, by + BOX - 2);
	    }
	    x += INDENT;
	    if (node == selected) {
		g.setColor(SystemColor.textHighlight);
		g.fillRect(x - 1, y, fm.stringWidth(node.toString()) + 2, row_height);
		g.setColor(SystemColor.textHighlightText);
	    }
	    BWTUtil.drawLabel(this, g, node.label, x, y + (row_height - fm.getHeight()) / 2);
	}
    }
}
