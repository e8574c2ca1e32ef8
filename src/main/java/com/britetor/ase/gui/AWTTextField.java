/*
 * A TextField, tagged with an id, that inserts text at the caret or over the selection, and routes
 * focus requests through one focus id shared by all instances.
 */
package com.britetor.ase.gui;

import java.awt.TextField;

import jclass.bwt.MyComponentInterface;

public class AWTTextField extends TextField implements MyComponentInterface {

    public AWTTextField(Integer id) {
        m_id = id;
    }
    
    /**
     * With the text "abcd", caret 2 and input "XY", the result is "abXYcd" with the caret at 4.
     * With "bc" selected (1 to 3), the result is "aXYd" with the caret at 3.
     */
    public void insertText(String s) {
        String sel = getSelectedText();

	if (sel == null || sel.length() == 0) { // Insert text at cursor position
	    
	    String item   = getText();
	    int caretPos  = getCaretPosition();

	    String before = item.substring(0, caretPos);
	    String after  = item.substring(caretPos);
	    
	    setText(before + s + after);
	    setCaretPosition(caretPos + s.length());
            
	} else { // Replace the selection
            
	    int selStart = getSelectionStart();
	    int selEnd   = getSelectionEnd();
            
	    String item   = getText();
	    
	    String before = item.substring(0, selStart);
	    String after  = item.substring(selEnd);
	    
	    setText(before + s + after);
	    setCaretPosition(selStart + s.length());
	}
    }
    
    /**
     * Calls the TextField's own focus request directly, skipping the override below.
     */
    public void setFocus() {
        super.requestFocus();
    }
    
    /**
     * Ignores which field was asked. It asks SAGUIApp for permission using the shared focus id,
     * then focuses the SAWindow found for that id; with no id set, nothing happens.
     */
    public void requestFocus() {
        if (m_focusId != null) {
            if (SAGUIApp.getApp().begForFocus(m_focusId))
                SAWindow.findSAWindow(m_focusId).requestFocus();
        }
    }
    
    public static void setFocusedId(Integer id) {
        m_focusId = id;
    }
    
    public static Integer getFocusedId() {
        return m_focusId;
    }

    protected Integer m_id;
    
    protected static Integer m_focusId;    
}
