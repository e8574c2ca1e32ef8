/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import jclass.base.Border;

/**
 * Base of the self-painting lightweight widgets. The AWT 1.0 hooks (mouseDown, keyDown, ...) are
 * called from the process*Event methods after the listeners, unless a listener consumed the
 * event, and the widgets' own behaviour lives in those hooks. hasFocus() answers has_focus.
 */
public class JCComponent extends Container {
    protected boolean has_focus;
    protected int highlight = 1;
    protected int border = 0;
    protected int border_style = Border.SHADOW_IN;
    protected Rectangle paint_rect;
    protected boolean do_repaint = true;
    protected Graphics draw_gc;
    protected Image dblbuffer_image;
    protected Insets insets = new Insets(2, 2, 2, 2);

    public JCComponent() {
	this(null, null);
    }

    public JCComponent(Applet app, String pname) {
	enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
		     | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
	setFocusTraversalKeysEnabled(false);
    }

    public boolean hasFocus() {
	return has_focus;
    }

    public Object getPeer() {
	// Gives the widget itself, not a peer object, once it is displayable, and null before that,
	// unlike AWT's getPeer, which gave the ComponentPeer; only the null or non-null answer matches
	// AWT.
	return isDisplayable() ? this : null;
    }

    public void setInsets(Insets i) {
	insets = i;
	invalidate();
	repaint();
    }

    public Insets getInsets() {
	return insets;
    }

    public void setBackground(Color c) {
	super.setBackground(c);
	repaint();
    }

    public void setForeground(Color c) {
	super.setForeground(c);
	repaint();
    }

    /** Repainted, as paint greys a disabled widget. */
    public void setEnabled(boolean b) {
	super.setEnabled(b);
	repaint();
    }

    public void paint(Graphics g) {
	paint_rect = g.getClipBounds();
	g.setColor(getBackground());
	fillBackground(g);
	drawHighlightAndBorder(g);
	Rectangle r = getDrawingArea();
	Graphics cg = g.create();
	cg.clipRect(r.x, r.y, r.width, r.height);
	cg.setFont(getFont());
	cg.setColor(isEnabled() ? getForeground() : Color.gray);
	paintComponent(cg);
	cg.dispose();
	paint_rect = null;
	super.paint(g);
    }

    public void update(Graphics g) {
	paint(g);
    }

    /** Taken out of a shown container, it leaves no picture behind, as a native widget would. */
    public void removeNotify() {
	if (isShowing())
	    getParent().repaint(getX(), getY(), getWidth(), getHeight());
	super.removeNotify();
    }

    /** Draws the content inside the drawing area. */
    protected void paintComponent(Graphics g) {
    }

    void fillBackground(Graphics g) {
	g.fillRect(0, 0, getSize().width, getSize().height);
    }

    void drawHighlightAndBorder(Graphics g) {
	if (highlight > 0) {
	    Color c = has_focus ? Color.black : getBackground();
	    if (c != null) {
		g.setColor(c);
		for (int i = 0; i < highlight; i++)
		    g.drawRect(i, i, getSize().width - 2 * i - 1, getSize().height - 2 * i - 1);
	    }
	}
	drawBorder(g);
    }

    protected void drawBorder(Graphics g) {
	if (!intersects(paint_rect, border))
	    return;
	Border.draw(g, border_style, border, highlight, highlight, getSize().width - 2 * highlight,
		    getSize().height - 2 * highlight, getBackground(), getForeground());
    }

    /** True when r reaches into the frame of highlight and border around the content. */
    protected boolean intersects(Rectangle r, int border) {
	if (r == null)
	    return true;
	int t = highlight + border;
	return !new Rectangle(t, t, getSize().width - 2 * t, getSize().height - 2 * t).contains(r);
    }

    void getDrawingArea(Rectangle r) {
	int t = highlight + border;
	r.x = t + insets.left;
	r.y = t + insets.top;
	r.width = Math.max(0, getSize().width - 2 * t - insets.left - insets.right);
	r.height = Math.max(0, getSize().height - 2 * t - insets.top - insets.bottom);
    }

    Rectangle getDrawingArea() {
	Rectangle r = new Rectangle();
	getDrawingArea(r);
	return r;
    }

    /** Width and height that highlight, border and insets add around the content. */
    int frameWidth() {
	return 2 * (highlight + border) + insets.left + insets.right;
    }

    int frameHeight() {
	return 2 * (highlight + border) + insets.top + insets.bottom;
    }

    void paintImmediately(int x, int y, int w, int h) {
	if (!do_repaint)
	    return;
	Graphics g = getGraphics();
	if (g == null)
	    return;
	g.clipRect(x, y, w, h);
	paint(g);
	g.dispose();
    }

    protected void processMouseEvent(MouseEvent e) {
	super.processMouseEvent(e);
	if (e.isConsumed())
	    return;
	Event evt = toEvent(e);
	boolean done = false;
	switch (e.getID()) {
	case MouseEvent.MOUSE_PRESSED:
	    done = mouseDown(evt, evt.x, evt.y);
	    break;
	case MouseEvent.MOUSE_RELEASED:
	    done = mouseUp(evt, evt.x, evt.y);
	    break;
	case MouseEvent.MOUSE_ENTERED:
	    done = mouseEnter(evt, evt.x, evt.y);
	    break;
	case MouseEvent.MOUSE_EXITED:
	    done = mouseExit(evt, evt.x, evt.y);
	    break;
	}
	if (done)
	    e.consume();
    }

    protected void processMouseMotionEvent(MouseEvent e) {
	super.processMouseMotionEvent(e);
	if (e.isConsumed())
	    return;
	Event evt = toEvent(e);
	boolean done = e.getID() == MouseEvent.MOUSE_DRAGGED ? mouseDrag(evt, evt.x, evt.y)
	    : mouseMove(evt, evt.x, evt.y);
	if (done)
	    e.consume();
    }

    protected void processKeyEvent(KeyEvent e) {
	super.processKeyEvent(e);
	if (e.isConsumed() || e.getID() != KeyEvent.KEY_PRESSED)
	    return;
	Event evt = toEvent(e);
	if (evt != null && keyDown(evt, evt.key))
	    e.consume();
    }

    protected void processFocusEvent(FocusEvent e) {
	has_focus = e.getID() == FocusEvent.FOCUS_GAINED;
	super.processFocusEvent(e);
	Event evt = new Event(this, has_focus ? Event.GOT_FOCUS : Event.LOST_FOCUS, null);
	if (has_focus)
	    gotFocus(evt, null);
	else
	    lostFocus(evt, null);
	repaint();
    }

    static Event toEvent(MouseEvent e) {
	int id;
	switch (e.getID()) {
	case MouseEvent.MOUSE_PRESSED: id = Event.MOUSE_DOWN; break;
	case MouseEvent.MOUSE_RELEASED: id = Event.MOUSE_UP; break;
	case MouseEvent.MOUSE_ENTERED: id = Event.MOUSE_ENTER; break;
	case MouseEvent.MOUSE_EXITED: id = Event.MOUSE_EXIT; break;
	case MouseEvent.MOUSE_DRAGGED: id = Event.MOUSE_DRAG; break;
	default: id = Event.MOUSE_MOVE;
	}
	Event evt = new Event(e.getSource(), e.getWhen(), id, e.getX(), e.getY(), 0,
			      e.getModifiers(), null);
	evt.clickCount = e.getClickCount();
	return evt;
    }

    private static final int[][] ACTION_KEYS = {
	{KeyEvent.VK_HOME, Event.HOME}, {KeyEvent.VK_END, Event.END},
	{KeyEvent.VK_PAGE_UP, Event.PGUP}, {KeyEvent.VK_PAGE_DOWN, Event.PGDN},
	{KeyEvent.VK_UP, Event.UP}, {KeyEvent.VK_DOWN, Event.DOWN},
	{KeyEvent.VK_LEFT, Event.LEFT}, {KeyEvent.VK_RIGHT, Event.RIGHT},
	{KeyEvent.VK_INSERT, Event.INSERT}, {KeyEvent.VK_F1, Event.F1}, {KeyEvent.VK_F2, Event.F2},
	{KeyEvent.VK_F3, Event.F3}, {KeyEvent.VK_F4, Event.F4}, {KeyEvent.VK_F5, Event.F5},
	{KeyEvent.VK_F6, Event.F6}, {KeyEvent.VK_F7, Event.F7}, {KeyEvent.VK_F8, Event.F8},
	{KeyEvent.VK_F9, Event.F9}, {KeyEvent.VK_F10, Event.F10}, {KeyEvent.VK_F11, Event.F11},
	{KeyEvent.VK_F12, Event.F12}};

    /** The AWT 1.0 form of a key press: an action key or a character; null for neither. */
    static Event toEvent(KeyEvent e) {
	int id = Event.KEY_PRESS, key = -1;
	for (int[] k : ACTION_KEYS)
	    if (k[0] == e.getKeyCode()) {
		id = Event.KEY_ACTION;
		key = k[1];
	    }
	if (key < 0) {
	    switch (e.getKeyCode()) {
	    case KeyEvent.VK_ENTER: key = '\n'; break;
	    case KeyEvent.VK_BACK_SPACE: key = '\b'; break;
	    case KeyEvent.VK_TAB: key = '\t'; break;
	    case KeyEvent.VK_ESCAPE: key = Event.ESCAPE; break;
	    case KeyEvent.VK_DELETE: key = Event.DELETE; break;
	    default:
		if (e.getKeyChar() == KeyEvent.CHAR_UNDEFINED)
		    return null;
		key = e.getKeyChar();
	    }
	}
	return new Event(e.getSource(), e.getWhen(), id, 0, 0, key, e.getModifiers(), null);
    }
}
