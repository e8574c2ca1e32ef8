/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Component;
import java.util.EventObject;

public class JCTabManagerEvent extends EventObject {
    private Component current, next;

    public JCTabManagerEvent(Object source, Component current, Component next) {
	super(source);
	this.current = current;
	this.next = next;
    }

    public Component getCurrentPage() {
	return current;
    }

    public Component getNextPage() {
	return next;
    }
}
