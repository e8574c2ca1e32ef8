/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Rectangle;

/**
 * A one-line text field: the text core with an echo char, overstrike typing and caret (cursor)
 * listeners, its row centred in the drawing area and scrolled sideways to keep the caret in view.
 */
public class JCTextField extends TextCore {
    public JCTextField() {
    }

    /** Shows c for every character; (char)0 shows the text again. */
    public void setEchoChar(char c) {
	echo_char = c;
	repaint();
    }

    /** In overstrike mode a typed character replaces the one at the caret. */
    public void setOverstrike(boolean overstrike) {
	this.overstrike = overstrike;
    }

    public void setCursorPosition(int pos) {
	setCaretPosition(pos);
    }

    public void addTextCursorListener(JCTextCursorListener l) {
	cursor_listeners.addElement(l);
    }

    public void removeTextCursorListener(JCTextCursorListener l) {
	cursor_listeners.removeElement(l);
    }

    int rowCount() {
	return 1;
    }

    int rowStart(int row) {
	return 0;
    }

    int rowLength(int row) {
	return num_char;
    }

    int positionToRow(int pos) {
	return 0;
    }

    int textTop(Rectangle r) {
	return r.y + (r.height - fm.getHeight()) / 2;
    }
}
