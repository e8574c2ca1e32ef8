/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

import jclass.base.Border;

/**
 * A slider: a track with optional ticks (one per block increment) and the child `thumb`, which
 * subclasses may replace before it is shown; the slider always uses whatever thumb holds. The
 * thumb takes the focus, so focus and key listeners go to it. A press on the track moves the value
 * one block towards the press, once the slider holds the focus. Nothing registers for value
 * changes, so the slider keeps no value listeners.
 */
public class JCSlider extends JCComponent {
    static final int THUMB = 11, TICK = 6;
    protected SliderThumb thumb;
    protected boolean double_buffer;	// paint through an offscreen image
    int orientation;			// 0 horizontal, 1 vertical (minimum at the top)
    int minimum, maximum = 100, value, block_increment = 10;
    boolean auto_tick;

    /** The thumb, made and added here unless a subclass did so. */
    SliderThumb thumb() {
	if (thumb == null)
	    thumb = new SliderThumb(this);
	if (thumb.getParent() != this)
	    add(thumb);
	return thumb;
    }

    public void addNotify() {
	thumb();
	super.addNotify();
    }

    public void setOrientation(int orientation) {
	this.orientation = orientation;
	layoutThumb();
	repaint();
    }

    public void setAutoTick(boolean auto_tick) {
	this.auto_tick = auto_tick;
	layoutThumb();
	repaint();
    }

    public void setMinimum(int minimum) {
	this.minimum = minimum;
	setValue(value, false);
	repaint();
    }

    public void setMaximum(int maximum) {
	this.maximum = maximum;
	setValue(value, false);
	repaint();
    }

    public void setBlockIncrement(int block_increment) {
	this.block_increment = block_increment;
	repaint();
    }

    public int getValue() {
	return value;
    }

    /** Sets the value, kept within minimum and maximum, and moves the thumb. */
    public void setValue(int v, boolean notify) {
	value = Math.max(minimum, Math.min(maximum, v));
	layoutThumb();
    }

    public boolean hasFocus() {
	return thumb != null && thumb.hasFocus();
    }

    public void requestFocus() {
	thumb().requestFocus();
    }

    public void addFocusListener(FocusListener l) {
	thumb().addFocusListener(l);
    }

    public void removeFocusListener(FocusListener l) {
	thumb().removeFocusListener(l);
    }

    public void addKeyListener(KeyListener l) {
	thumb().addKeyListener(l);
    }

    public void removeKeyListener(KeyListener l) {
	thumb().removeKeyListener(l);
    }

    int trackStart() {
	Rectangle r = getDrawingArea();
	return orientation == 0 ? r.x : r.y;
    }

    /** How far the thumb's leading edge travels from minimum to maximum. */
    int trackSpan() {
	Rectangle r = getDrawingArea();
	return Math.max(0, (orientation == 0 ? r.width : r.height) - THUMB);
    }

    /** Breadth across the track left for the thumb, above or beside the ticks. */
    int depth() {
	Rectangle r = getDrawingArea();
	return (orientation == 0 ? r.height : r.width) - (auto_tick ? TICK : 0);
    }

    int valueToPos(int v) {
	if (maximum <= minimum)
	    return trackStart();
	return trackStart() + (int)((long)trackSpan() * (v - minimum) / (maximum - minimum));
    }

    int posToValue(int p) {
	int span = trackSpan();
	if (span == 0)
	    return minimum;
	return minimum + (int)Math.round((double)(p - trackStart()) * (maximum - minimum) / span);
    }

    void layoutThumb() {
	if (thumb == null)
	    return;
	Rectangle r = getDrawingArea();
	int p = valueToPos(value);
	if (orientation == 0)
	    thumb.setBounds(p, r.y, THUMB, depth());
	else
	    thumb.setBounds(r.x, p, depth(), THUMB);
    }

    public void doLayout() {
	layoutThumb();
    }

    public void setBounds(int x, int y, int w, int h) {
	super.setBounds(x, y, w, h);
	layoutThumb();
    }

    public Dimension getPreferredSize() {
	int along = 100, across = 2 * THUMB + (auto_tick ? TICK : 0);
	return orientation == 0 ? new Dimension(along + frameWidth(), across + frameHeight())
	    : new Dimension(across + frameWidth(), along + frameHeight());
    }

    public void paint(Graphics g) {
	Image im = double_buffer ? createImage(Math.max(1, getWidth()), Math.max(1, getHeight())) : null;
	if (im == null) {
	    super.paint(g);
	    return;
	}
	Graphics ig = im.getGraphics();
	ig.setClip(g.getClip());
	super.paint(ig);
	ig.dispose();
	g.drawImage(im, 0, 0, null);
    }

    protected void paintComponent(Graphics g) {
	Color fg = g.getColor();
	Rectangle r = getDrawingArea();
	int a = trackStart() + THUMB / 2, len = trackSpan();
	int across = (orientation == 0 ? r.y : r.x) + depth() / 2 - 2;
	if (orientation == 0)
	    Border.draw(g, Border.SHADOW_IN, 2, a, across, len, 4, getBackground(), fg);
	else
	    Border.draw(g, Border.SHADOW_IN, 2, across, a, 4, len, getBackground(), fg);
	if (!auto_tick || block_increment <= 0 || maximum <= minimum)
	    return;
	g.setColor(fg);
	int t = (orientation == 0 ? r.y : r.x) + depth() + 1;
	for (int v = minimum; v <= maximum; v += block_increment) {
	    int p = valueToPos(v) + THUMB / 2;
	    if (orientation == 0)
		g.drawLine(p, t, p, t + TICK - 2);
	    else
		g.drawLine(t, p, t + TICK - 2, p);
	}
    }

    /** A press beside the thumb moves one block towards it, if the focus is (or gets) here. */
    public boolean mouseDown(Event evt, int x, int y) {
	if (!isEnabled() || thumb == null)
	    return false;
	if (!hasFocus())
	    requestFocus();
	if (!hasFocus())
	    return true;
	int p = orientation == 0 ? x : y, t = orientation == 0 ? thumb.getX() : thumb.getY();
	if (p < t)
	    setValue(value - block_increment, true);
	else if (p >= t + THUMB)
	    setValue(value + block_increment, true);
	return true;
    }
}
