/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.util.EventListener;

public interface JCTextCursorListener extends EventListener {
    public void textCursorMoveBegin(JCTextCursorEvent e);
    public void textCursorMoveEnd(JCTextCursorEvent e);
}
