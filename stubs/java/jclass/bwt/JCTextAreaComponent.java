/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Event;
import java.awt.Font;

import jclass.util.JCVector;

/**
 * A multi-line text area: the text core painted from text and the TextLine rows in lines, which
 * buildLineTable splits at the newlines (a subclass may wrap them itself). Enter inserts a
 * newline and Up/Down move the caret by row. There are no scrollbars: the origins follow the
 * caret.
 */
public class JCTextAreaComponent extends TextCore {
    protected JCVector lines = new JCVector();
    protected int alignment;
    int widest;

    public JCTextAreaComponent() {
	buildLineTable();
    }

    public void setFont(Font f) {
	super.setFont(f);
	buildLineTable();
    }

    public void addNotify() {
	super.addNotify();
	buildLineTable();
    }

    /** One row per line of text, split at the newlines. */
    protected void buildLineTable() {
	lines.removeAllElements();
	for (int i = 0, start = 0; i <= num_char; i++)
	    if (i == num_char || text[i] == '\n') {
		lines.addElement(new TextLine(this, lines.size(), text, start, i - start));
		start = i + 1;
	    }
	findWidestRow();
    }

    protected void replaceTextInternal(String s, int start, int end) {
	super.replaceTextInternal(s, start, end);
	buildLineTable();
    }

    /**
     * Every row but the last is followed by exactly one break character (a newline, or the blank
     * a wrap broke at), so the rows after a span a subclass rewrapped are renumbered from their
     * predecessors.
     */
    void textReplaced() {
	for (int row = 1; row < lines.size(); row++)
	    getLine(row).start_pos = rowStart(row - 1) + rowLength(row - 1) + 1;
    }

    public boolean keyDown(Event evt, int key) {
	int row = positionToRow(cursor) + (key == Event.UP ? -1 : 1);
	if (evt.id == Event.KEY_ACTION && (key == Event.UP || key == Event.DOWN)) {
	    if (getLine(row) != null)
		moveCaret(rowPosition(row, positionToPoint(cursor, null).x), evt.shiftDown());
	    return true;
	}
	if (key == '\n' && !evt.controlDown()) {
	    typeText("\n");
	    return true;
	}
	return super.keyDown(evt, key);
    }

    /** The row at index row, or null out of range. */
    TextLine getLine(int row) {
	return row < 0 || row >= lines.size() ? null : (TextLine)lines.elementAt(row);
    }

    int rowCount() {
	return lines.size();
    }

    int rowStart(int row) {
	return getLine(row).start_pos;
    }

    int rowLength(int row) {
	return getLine(row).length;
    }

    /** The row holding pos: the last one starting at or before it. */
    int positionToRow(int pos) {
	int row = 0;
	while (row + 1 < lines.size() && rowStart(row + 1) <= pos)
	    row++;
	return row;
    }

    void findWidestRow() {
	widest = 0;
	for (int row = 0; row < lines.size(); row++)
	    widest = Math.max(widest, width(rowStart(row), rowStart(row) + rowLength(row)));
    }

    void setHorizOrigin(int x) {
	horiz_origin = Math.max(0, Math.min(x, widest - getDrawingArea().width + 2));
	repaint();
    }

    /** The vertical origin follows the caret too. */
    void updateScrollbars() {
	int y = positionToPoint(cursor, null).y, h = getDrawingArea().height - fm.getHeight();
	if (y < vert_origin)
	    vert_origin = y;
	else if (y - vert_origin > h)
	    vert_origin = y - Math.max(0, h);
	super.updateScrollbars();
    }
}
