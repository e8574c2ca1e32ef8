/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Event;
import java.util.Vector;

import jclass.base.Border;

/**
 * A push button. A press asks for the focus through requestFocus() when the button lacks it, then
 * calls armAction; a release inside while armed calls clickAction, which sends a JCActionEvent to
 * the JCActionListeners. Enter and space press it from keyDown. A disabled button does nothing.
 */
public class JCButton extends JCLabel {
    boolean armed;
    String command;
    private Vector listeners = new Vector();

    public JCButton() {
	border = 2;
	border_style = Border.SHADOW_OUT;
	alignment = 1;
    }

    public void setActionCommand(String command) {
	this.command = command;
    }

    public void addActionListener(JCActionListener l) {
	listeners.addElement(l);
    }

    public void removeActionListener(JCActionListener l) {
	listeners.removeElement(l);
    }

    /** Arms the button: it shows pressed until the release. */
    public void armAction(Event evt) {
	setArmed(true);
    }

    public void clickAction(Event evt) {
	JCActionEvent e = new JCActionEvent(this, command);
	Vector l = (Vector)listeners.clone();
	for (int i = 0; i < l.size(); i++)
	    ((JCActionListener)l.elementAt(i)).actionPerformed(e);
    }

    void setArmed(boolean armed) {
	this.armed = armed;
	border_style = armed ? Border.SHADOW_IN : Border.SHADOW_OUT;
	repaint();
    }

    public boolean mouseDown(Event evt, int x, int y) {
	if (!isEnabled())
	    return false;
	if (!hasFocus() && isFocusable())
	    requestFocus();
	armAction(evt);
	return true;
    }

    public boolean mouseUp(Event evt, int x, int y) {
	if (!armed)
	    return false;
	setArmed(false);
	if (contains(x, y) && isEnabled())
	    clickAction(evt);
	return true;
    }

    public boolean keyDown(Event evt, int key) {
	if (!isEnabled() || (key != '\n' && key != ' '))
	    return false;
	armAction(evt);
	if (!armed)
	    return false;
	setArmed(false);
	clickAction(evt);
	return true;
    }
}
