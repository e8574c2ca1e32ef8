/*
 * Stand-in for the JClass beans library (jclass.beans), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.beans;

import java.awt.Component;
import java.awt.Label;
import java.beans.PropertyEditorSupport;

/** The fallback editor for a value with no editor of its own: it shows the value as text. */
public class JCPropertyEditor extends PropertyEditorSupport {
    private Label view = new Label();

    public void setValue(Object value) {
	super.setValue(value);
	view.setText(String.valueOf(value));
    }

    public boolean supportsCustomEditor() {
	return true;
    }

    public Component getCustomEditor() {
	return view;
    }
}
