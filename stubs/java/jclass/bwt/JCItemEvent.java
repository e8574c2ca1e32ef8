/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.util.EventObject;

/** A change of selection; getStateChange() is ItemEvent.SELECTED or DESELECTED. */
public class JCItemEvent extends EventObject {
    private Object item;
    private int state;

    public JCItemEvent(Object source, Object item, int state) {
	super(source);
	this.item = item;
	this.state = state;
    }

    public Object getItem() {
	return item;
    }

    public int getStateChange() {
	return state;
    }
}
