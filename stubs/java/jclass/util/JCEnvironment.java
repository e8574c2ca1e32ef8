/*
 * Stand-in for the JClass utility library (jclass.util), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.util;

public class JCEnvironment {
    /** 1 on Windows, 0 elsewhere; the callers only ask for 1. */
    public static int getOS() {
	return System.getProperty("os.name", "").startsWith("Windows") ? 1 : 0;
    }

    /** Always false: this does not run in the VisualAge IDE. */
    public static boolean isVisualAge() {
	return false;
    }
}
