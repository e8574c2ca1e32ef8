/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.util.EventObject;

/** A move of the caret; a begin listener may redirect it with setNewPosition. */
public class JCTextCursorEvent extends EventObject {
    private int current, next;

    public JCTextCursorEvent(Object source, int current, int next) {
	super(source);
	this.current = current;
	this.next = next;
    }

    public int getCurrentPosition() {
	return current;
    }

    public int getNewPosition() {
	return next;
    }

    public void setNewPosition(int next) {
	this.next = next;
    }
}
