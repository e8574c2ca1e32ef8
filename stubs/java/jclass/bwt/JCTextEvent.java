/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.util.EventObject;

/**
 * A change of text: the range [start, end) of the current text is replaced by getText(). A begin
 * listener may veto it with setAllowChange(false).
 */
public class JCTextEvent extends EventObject {
    private int start, end;
    private String text;
    private boolean allow = true;

    public JCTextEvent(Object source, int start, int end, String text) {
	super(source);
	this.start = start;
	this.end = end;
	this.text = text;
    }

    public int getStartPosition() {
	return start;
    }

    public int getEndPosition() {
	return end;
    }

    public String getText() {
	return text;
    }

    /** True when more characters go than come, as for Delete, Backspace or typing over a selection. */
    public boolean isDeletion() {
	return end - start > text.length();
    }

    public void setAllowChange(boolean allow) {
	this.allow = allow;
    }

    public boolean getAllowChange() {
	return allow;
    }
}
