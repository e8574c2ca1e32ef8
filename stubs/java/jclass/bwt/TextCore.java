/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.util.Arrays;
import java.util.Vector;

/**
 * The editing core shared by JCTextField and JCTextAreaComponent: the text in a char buffer, the
 * caret and the selection, the text and cursor events, the keys and the mouse, and the painting
 * of the text as rows (the field has one row, the area one per TextLine).
 *
 * Every change goes through replaceText: the begin listeners see the range [start, end) of the
 * current text and the new text and may veto it; then replaceTextInternal does the raw edit and
 * the end listeners hear of it. Every caret move goes through moveCaret, whose begin listeners
 * may redirect it. The selection is select_start..select_end in either order; the caret is apart
 * from it, so clearing the selection leaves the caret where it is.
 */
abstract class TextCore extends JCComponent {
    protected char[] text = new char[16];
    protected int num_char;
    protected int select_start, select_end;
    protected FontMetrics fm;
    protected int horiz_origin, vert_origin;
    int cursor;
    boolean editable = true, overstrike;
    int max_length = Integer.MAX_VALUE;
    int string_case;
    char echo_char;
    Vector text_listeners = new Vector(), cursor_listeners = new Vector();

    TextCore() {
	border = 2;
	fm = getFontMetrics(new Font("Dialog", Font.PLAIN, 12));
    }

    /** The rows of the text; positions are character offsets into text. */
    abstract int rowCount();

    abstract int rowStart(int row);

    abstract int rowLength(int row);

    abstract int positionToRow(int pos);

    /** Top of the first row inside the drawing area r. */
    int textTop(Rectangle r) {
	return r.y;
    }

    /** Called after every raw edit, before the caret moves and the end listeners run. */
    void textReplaced() {
    }

    public void setFont(Font f) {
	super.setFont(f);
	fm = getFontMetrics(getFont());
    }

    public void addNotify() {
	super.addNotify();
	if (getFont() != null)
	    fm = getFontMetrics(getFont());
    }

    public String getText() {
	return new String(text, 0, num_char);
    }

    public void setText(String s) {
	replaceText(s, 0, num_char, false);
    }

    public void insert(String s, int pos) {
	replaceText(s, pos, pos, false);
    }

    public void replaceRange(String s, int start, int end) {
	replaceText(s, start, end, false);
    }

    public String getSelectedText() {
	return new String(text, getSelectionStart(), getSelectionEnd() - getSelectionStart());
    }

    public int getSelectionStart() {
	return Math.min(select_start, select_end);
    }

    public int getSelectionEnd() {
	return Math.max(select_start, select_end);
    }

    public void setSelectionStart(int pos) {
	select_start = clamp(pos);
	repaint();
    }

    public void setSelectionEnd(int pos) {
	select_end = clamp(pos);
	repaint();
    }

    public int getCaretPosition() {
	return cursor;
    }

    public void setCaretPosition(int pos) {
	moveCaret(pos, false);
    }

    public void setEditable(boolean editable) {
	this.editable = editable;
    }

    /** Typing and pasting that would make the text longer than this are refused. */
    public void setMaximumLength(int length) {
	max_length = length;
    }

    /** 2 keeps the text in upper case: the text is converted at once, as one change. */
    public void setStringCase(int c) {
	string_case = c;
	if (c == 2)
	    setText(getText());
    }

    public void addTextListener(JCTextListener l) {
	text_listeners.addElement(l);
    }

    public void removeTextListener(JCTextListener l) {
	text_listeners.removeElement(l);
    }

    int clamp(int pos) {
	return Math.max(0, Math.min(num_char, pos));
    }

    /**
     * Replaces [start, end) by s unless a begin listener vetoes it. The listeners are called over
     * a copy of the list, as they may remove and add themselves and call setText meanwhile. A user
     * edit is refused beyond the maximum length and moves the caret with cursor events; a
     * programmatic one puts the caret after s silently.
     */
    void replaceText(String s, int start, int end, boolean user) {
	if (string_case == 2)
	    s = s.toUpperCase();
	JCTextEvent e = new JCTextEvent(this, start, end, s);
	for (Object l : text_listeners.toArray())
	    ((JCTextListener)l).textValueChangeBegin(e);
	if (!e.getAllowChange())
	    return;
	if (user && num_char - (end - start) + s.length() > max_length) {
	    Toolkit.getDefaultToolkit().beep();
	    return;
	}
	replaceTextInternal(s, start, end);
	textReplaced();
	if (user)
	    moveCaret(start + s.length(), false);
	else
	    cursor = select_start = select_end = start + s.length();
	for (Object l : text_listeners.toArray())
	    ((JCTextListener)l).textValueChangeEnd(e);
	repaint();
    }

    /** The raw edit of the buffer, which keeps at least one spare slot after the text. */
    protected void replaceTextInternal(String s, int start, int end) {
	int n = num_char - (end - start) + s.length();
	char[] t = n < text.length ? text : new char[2 * n + 1];
	System.arraycopy(text, 0, t, 0, start);
	System.arraycopy(text, end, t, start + s.length(), num_char - end);
	s.getChars(0, s.length(), t, start);
	text = t;
	num_char = n;
	select_start = select_end = start + s.length();
    }

    /** Moves the caret, extending the selection from its anchor if asked; listeners may redirect it. */
    void moveCaret(int pos, boolean extend) {
	JCTextCursorEvent e = new JCTextCursorEvent(this, cursor, clamp(pos));
	for (Object l : cursor_listeners.toArray())
	    ((JCTextCursorListener)l).textCursorMoveBegin(e);
	int anchor = select_start == select_end ? cursor : cursor == select_end ? select_start : select_end;
	cursor = clamp(e.getNewPosition());
	select_start = extend ? anchor : cursor;
	select_end = cursor;
	for (Object l : cursor_listeners.toArray())
	    ((JCTextCursorListener)l).textCursorMoveEnd(e);
	repaint();
    }

    /** What the user types or pastes replaces the selection, else overtypes or goes in at the caret. */
    void typeText(String s) {
	int a = getSelectionStart(), b = getSelectionEnd();
	if (a == b) {
	    a = b = cursor;
	    if (overstrike)
		b = Math.min(num_char, a + s.length());
	}
	if (editable)
	    replaceText(s, a, b, true);
    }

    public boolean pasteFromClipboard(Event evt) {
	try {
	    typeText((String)getToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	    return true;
	} catch (Exception ex) {
	    return false;
	}
    }

    void copyToClipboard() {
	if (getSelectionStart() < getSelectionEnd())
	    getToolkit().getSystemClipboard().setContents(new StringSelection(getSelectedText()), null);
    }

    /** Typing, Backspace/Delete, Left/Right/Home/End (Shift selects) and Ctrl-C/X/V. */
    public boolean keyDown(Event evt, int key) {
	int row = positionToRow(cursor);
	if (evt.id == Event.KEY_ACTION) {
	    switch (key) {
	    case Event.LEFT: moveCaret(cursor - 1, evt.shiftDown()); return true;
	    case Event.RIGHT: moveCaret(cursor + 1, evt.shiftDown()); return true;
	    case Event.HOME: moveCaret(rowStart(row), evt.shiftDown()); return true;
	    case Event.END: moveCaret(rowStart(row) + rowLength(row), evt.shiftDown()); return true;
	    }
	    return false;
	}
	if (evt.controlDown()) {
	    switch (key < 32 ? key + 'a' - 1 : Character.toLowerCase((char)key)) {
	    case 'c':
		copyToClipboard();
		return true;
	    case 'x':
		copyToClipboard();
		if (editable && getSelectionStart() < getSelectionEnd())
		    replaceText("", getSelectionStart(), getSelectionEnd(), true);
		return true;
	    case 'v':
		return pasteFromClipboard(evt);
	    }
	    return false;
	}
	if (key == '\b' || key == Event.DELETE) {
	    int a = getSelectionStart(), b = getSelectionEnd();
	    if (a == b) {
		a = key == '\b' ? cursor - 1 : cursor;
		b = a + 1;
	    }
	    if (editable && a >= 0 && b <= num_char)
		replaceText("", a, b, true);
	    return true;
	}
	if (key < ' ')
	    return false;
	typeText(String.valueOf((char)key));
	return true;
    }

    /** A press places the caret (Shift extends the selection); the focus is not asked for here. */
    public boolean mouseDown(Event evt, int x, int y) {
	moveCaret(positionAt(x, y), evt.shiftDown());
	return true;
    }

    public boolean mouseDrag(Event evt, int x, int y) {
	if (!hasFocus())
	    return false;
	moveCaret(positionAt(x, y), true);
	return true;
    }

    /** Width of text[from, to) as shown. */
    int width(int from, int to) {
	if (to <= from)
	    return 0;
	return echo_char != 0 ? (to - from) * fm.charWidth(echo_char) : fm.charsWidth(text, from, to - from);
    }

    /** The position of pos in content coordinates (before scrolling): x in its row, y of its row. */
    Point positionToPoint(int pos, Point p) {
	if (p == null)
	    p = new Point();
	int row = positionToRow(pos);
	p.x = width(rowStart(row), pos);
	p.y = row * fm.getHeight();
	return p;
    }

    /** The position in row nearest to the content x. */
    int rowPosition(int row, int x) {
	int a = rowStart(row), p = a, b = Math.min(num_char, a + rowLength(row));
	while (p < b && width(a, p) + width(p, p + 1) / 2 < x)
	    p++;
	return p;
    }

    int positionAt(int x, int y) {
	Rectangle r = getDrawingArea();
	int row = (y - textTop(r) + vert_origin) / fm.getHeight();
	return rowPosition(Math.max(0, Math.min(rowCount() - 1, row)), x - r.x + horiz_origin);
    }

    /**
     * No scrollbars: the horizontal origin follows the caret so that it stays in view, and goes no
     * further than the widest row needs (a shorter text set later shows from its start).
     */
    void updateScrollbars() {
	int x = positionToPoint(cursor, null).x, w = getDrawingArea().width, widest = 0;
	for (int row = 0; row < rowCount(); row++)
	    widest = Math.max(widest, width(rowStart(row), rowStart(row) + rowLength(row)));
	if (x < horiz_origin)
	    horiz_origin = x;
	else if (x - horiz_origin > w - 2)
	    horiz_origin = x - w + 2;
	horiz_origin = Math.max(0, Math.min(horiz_origin, widest - w + 2));
    }

    protected void paintComponent(Graphics g) {
	updateScrollbars();
	Rectangle r = getDrawingArea();
	int fh = fm.getHeight(), top = textTop(r) - vert_origin, x = r.x - horiz_origin;
	int selStart = getSelectionStart(), selEnd = getSelectionEnd();
	for (int row = 0; row < rowCount(); row++) {
	    int y = top + row * fh;
	    if (y + fh < r.y || y > r.y + r.height)
		continue;
	    int a = rowStart(row), b = Math.min(num_char, a + rowLength(row));
	    int p = Math.max(a, Math.min(b, selStart)), q = Math.max(a, Math.min(b, selEnd));
	    drawRun(g, a, a, p, x, y, false);
	    drawRun(g, a, p, q, x, y, true);
	    drawRun(g, a, q, b, x, y, false);
	}
	if (has_focus) {
	    Point c = positionToPoint(cursor, null);
	    g.drawLine(x + c.x, top + c.y, x + c.x, top + c.y + fh - 1);
	}
    }

    /** Draws text[from, to) of the row starting at a, the row's left edge at x and its top at y. */
    void drawRun(Graphics g, int a, int from, int to, int x, int y, boolean selected) {
	if (from >= to)
	    return;
	Color fg = g.getColor();
	x += width(a, from);
	if (selected) {
	    g.setColor(SystemColor.textHighlight);
	    g.fillRect(x, y, width(from, to), fm.getHeight());
	    g.setColor(SystemColor.textHighlightText);
	}
	if (echo_char != 0) {
	    char[] echo = new char[to - from];
	    Arrays.fill(echo, echo_char);
	    g.drawChars(echo, 0, echo.length, x, y + fm.getAscent());
	} else
	    g.drawChars(text, from, to - from, x, y + fm.getAscent());
	g.setColor(fg);
    }
}
