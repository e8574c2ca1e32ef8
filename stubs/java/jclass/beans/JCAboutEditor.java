/*
 * Stand-in for the JClass beans library (jclass.beans), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.beans;

import java.beans.PropertyEditorSupport;

/** An editor whose text names a product and its version. */
public class JCAboutEditor extends PropertyEditorSupport {
    private String text = "";

    protected void init(String product, String version) {
	text = product + " " + version;
    }

    public String getAsText() {
	return text;
    }
}
