/*
 * Stand-in for the JClass beans library (jclass.beans), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.beans;

/** Reports errors of the bean editors; the callers carry on afterwards. */
public class BeanError {
    public static void raise(String msg) {
	System.err.println(msg);
    }
}
