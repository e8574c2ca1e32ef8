/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import jclass.base.Border;

/**
 * A scrollbar of a JCScrolledWindow: two arrow buttons (real child components) and a track with a
 * thumb between them. The value runs from minimum to maximum - visible; a change moves the
 * window's content.
 */
public class JCScrollbar extends JCContainer {
    static final int SIZE = 16;

    public Component incr_arrow, decr_arrow;
    int orientation;
    int value, visible, minimum, maximum;
    int unit = SIZE;
    JCScrolledWindow window;
    private int drag = -1;	// pointer offset inside the thumb while it is dragged

    public JCScrollbar(int orientation) {
	this.orientation = orientation;
	incr_arrow = new Arrow(1);
	decr_arrow = new Arrow(-1);
	add(decr_arrow);
	add(incr_arrow);
	enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	setFocusable(false);
    }

    /** Moves the thumb (the value is kept in range) and scrolls the window. */
    public void setValue(int v) {
	v = Math.max(minimum, Math.min(v, maximum - visible));
	if (v == value)
	    return;
	value = v;
	repaint();
	if (window != null)
	    window.layout();
    }

    void setValues(int value, int visible, int minimum, int maximum) {
	this.visible = visible;
	this.minimum = minimum;
	this.maximum = maximum;
	this.value = Math.max(minimum, Math.min(value, maximum - visible));
	repaint();
    }

    boolean vertical() {
	return orientation == Adjustable.VERTICAL;
    }

    /** Length along the axis. */
    int length() {
	return vertical() ? getSize().height : getSize().width;
    }

    /** Thumb position and length along the axis. */
    int[] thumb() {
	int a = SIZE, track = Math.max(0, length() - 2 * a), range = maximum - minimum;
	int len = range <= 0 || visible >= range ? track
	    : Math.max(Math.min(track, 8), track * visible / range);
	int pos = a + (range - visible <= 0 ? 0
		       : (track - len) * (value - minimum) / (range - visible));
	return new int[] {pos, len};
    }

    public void reshape(int x, int y, int w, int h) {
	super.reshape(x, y, w, h);
	doLayout();
    }

    public void doLayout() {
	int len = length();
	if (vertical()) {
	    decr_arrow.setBounds(0, 0, SIZE, SIZE);
	    incr_arrow.setBounds(0, len - SIZE, SIZE, SIZE);
	}
	else {
	    decr_arrow.setBounds(0, 0, SIZE, SIZE);
	    incr_arrow.setBounds(len - SIZE, 0, SIZE, SIZE);
	}
    }

    public void paint(Graphics g) {
	super.paint(g);
	Color bg = getBackground() != null ? getBackground() : Color.lightGray;
	int[] t = thumb();
	int w = getSize().width, h = getSize().height;
	g.setColor(bg.brighter());
	if (vertical())
	    g.fillRect(0, SIZE, w, Math.max(0, h - 2 * SIZE));
	else
	    g.fillRect(SIZE, 0, Math.max(0, w - 2 * SIZE), h);
	g.setColor(bg);
	if (vertical()) {
	    g.fillRect(0, t[0], w, t[1]);
	    Border.draw(g, Border.SHADOW_OUT, 2, 0, t[0], w, t[1], bg, getForeground());
	}
	else {
	    g.fillRect(t[0], 0, t[1], h);
	    Border.draw(g, Border.SHADOW_OUT, 2, t[0], 0, t[1], h, bg, getForeground());
	}
    }

    /** A press before or after the thumb pages; a press on it starts a drag. */
    protected void processMouseEvent(MouseEvent e) {
	super.processMouseEvent(e);
	if (e.isConsumed())
	    return;
	int p = vertical() ? e.getY() : e.getX();
	if (e.getID() == MouseEvent.MOUSE_PRESSED) {
	    int[] t = thumb();
	    if (p < t[0])
		setValue(value - visible);
	    else if (p >= t[0] + t[1])
		setValue(value + visible);
	    else
		drag = p - t[0];
	}
	else if (e.getID() == MouseEvent.MOUSE_RELEASED)
	    drag = -1;
    }

    protected void processMouseMotionEvent(MouseEvent e) {
	super.processMouseMotionEvent(e);
	if (e.isConsumed() || drag < 0 || e.getID() != MouseEvent.MOUSE_DRAGGED)
	    return;
	int[] t = thumb();
	int track = length() - 2 * SIZE - t[1];
	int p = (vertical() ? e.getY() : e.getX()) - drag - SIZE;
	if (track > 0)
	    setValue(minimum + p * (maximum - minimum - visible) / track);
    }

    /** An arrow button: a press steps the value by one unit in its direction. */
    class Arrow extends Component {
	int direction;

	Arrow(int direction) {
	    this.direction = direction;
	    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	    setFocusable(false);
	}

	public void paint(Graphics g) {
	    Color bg = getBackground() != null ? getBackground() : Color.lightGray;
	    int w = getSize().width, h = getSize().height;
	    int c = w / 2, m = h / 2, s = Math.min(w, h) / 4;
	    g.setColor(bg);
	    g.fillRect(0, 0, w, h);
	    Border.draw(g, Border.SHADOW_OUT, 2, 0, 0, w, h, bg, getForeground());
	    g.setColor(isEnabled() ? Color.black : Color.gray);
	    if (vertical())
		g.fillPolygon(new int[] {c - s, c + s + 1, c},
			      new int[] {m - direction * s / 2, m - direction * s / 2,
					 m + direction * s}, 3);
	    else
		g.fillPolygon(new int[] {c - direction * s / 2, c - direction * s / 2,
					 c + direction * s},
			      new int[] {m - s, m + s + 1, m}, 3);
	}

	protected void processMouseEvent(MouseEvent e) {
	    super.processMouseEvent(e);
	    if (!e.isConsumed() && e.getID() == MouseEvent.MOUSE_PRESSED)
		setValue(value + direction * unit);
	}
    }
}
