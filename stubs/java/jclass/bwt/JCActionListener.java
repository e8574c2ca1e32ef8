/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.util.EventListener;

public interface JCActionListener extends EventListener {
    public void actionPerformed(JCActionEvent e);
}
