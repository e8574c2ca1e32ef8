/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.util.EventObject;

public class JCActionEvent extends EventObject {
    private String command;

    public JCActionEvent(Object source, String command) {
	super(source);
	this.command = command;
    }

    public String getActionCommand() {
	return command;
    }
}
