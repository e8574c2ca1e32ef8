/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Event;
import java.awt.Insets;

import jclass.base.Border;

/** The slider's thumb: it holds the focus and is dragged along the track. */
public class SliderThumb extends JCComponent {
    JCSlider slider;
    int drag_offset = -1;	// where along the thumb it was taken; -1 when not dragged

    public SliderThumb(JCSlider owner) {
	slider = owner;
	border = 2;
	border_style = Border.SHADOW_OUT;
	setInsets(new Insets(0, 0, 0, 0));
    }

    public boolean mouseDown(Event evt, int x, int y) {
	if (!slider.isEnabled())
	    return false;
	if (!hasFocus())
	    requestFocus();
	drag_offset = slider.orientation == 0 ? x : y;
	return true;
    }

    public boolean mouseDrag(Event evt, int x, int y) {
	if (drag_offset < 0)
	    return false;
	int p = (slider.orientation == 0 ? getX() + x : getY() + y) - drag_offset;
	slider.setValue(slider.posToValue(p), true);
	return true;
    }

    public boolean mouseUp(Event evt, int x, int y) {
	boolean dragged = drag_offset >= 0;
	drag_offset = -1;
	return dragged;
    }
}
