/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Component;
import java.awt.Event;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Added to a ComboList and to each of its parts: passes pointer moves, entries and exits to the
 * list's AWT 1.0 hooks in the list's coordinates, so that the list knows whether the pointer is
 * over it. Leaving one part for another inside the list counts as a move, not an exit.
 */
class ComboListMouseListener implements MouseListener, MouseMotionListener {
    ComboList list;

    ComboListMouseListener(ComboList list) {
	this.list = list;
    }

    /** The event as an AWT 1.0 Event in the list's coordinates. */
    Event toList(MouseEvent e) {
	Event evt = JCComponent.toEvent(e);
	for (Component c = e.getComponent(); c != null && c != list; c = c.getParent()) {
	    evt.x += c.getLocation().x;
	    evt.y += c.getLocation().y;
	}
	return evt;
    }

    public void mouseMoved(MouseEvent e) {
	Event evt = toList(e);
	list.mouseMove(evt, evt.x, evt.y);
    }

    public void mouseDragged(MouseEvent e) {
	mouseMoved(e);
    }

    public void mouseEntered(MouseEvent e) {
	Event evt = toList(e);
	list.mouseEnter(evt, evt.x, evt.y);
    }

    public void mouseExited(MouseEvent e) {
	Event evt = toList(e);
	if (list.inside(evt.x, evt.y))
	    list.mouseMove(evt, evt.x, evt.y);
	else
	    list.mouseExit(evt, evt.x, evt.y);
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }
}
