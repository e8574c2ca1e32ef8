/*
 * Text field for a combo box. It passes keys to the combo, opens the list on a click when the
 * field is not editable, and sends focus requests through the application. Its insert, append and
 * replaceRange methods each rebuild the whole text.
 */
package jclass.bwt;

import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Toolkit;

public class ComboField
	extends 	TextField
{
	MyComboBox	combo;

ComboField(MyComboBox	c)
{
	combo = c;
}

public boolean mouseDown(Event event, int x, int y)
{
// With a style other than 0, a click on a read-only field opens the list and does not place a
// caret.
if (combo.style != 0) {
	if (this.isEditable()) {
		return super.mouseDown(event, x, y);
	} else {
		combo.showListAction(null);
		return true;
	}
} else {
	return super.mouseDown(event, x, y);
}
} //mouseDown

public boolean keyDown(Event event, int key)
{
	// Up and Down go only to the combo, whose result is returned for every key.
	if (event.key != Event.DOWN && event.key != Event.UP)
		super.keyDown(event, key);
	return combo.keyDown(event, key);
} //keyDown

public void requestFocus()
{
	// Focus goes to the combo's window, and only when the application allows it; setFocus skips
	// this check.
	if (com.britetor.ase.gui.SAGUIApp.getApp().begForFocus(combo.m_id))
		com.britetor.ase.gui.SAWindow.findSAWindow(combo.m_id).requestFocus();
} //requestFocus()

public void setFocus()
{
	super.requestFocus();
} //setFocus()

public Frame getFrame()
{
Component c;
	for (c=getParent(); c != null; c=c.getParent())
		if (c instanceof Frame)
			break;
	if (c != null)
		return (Frame)c;
	else
		return null;
} //getFrame()

public void beep()
{
	Toolkit.getDefaultToolkit().beep();
} //beep()

public void insert(String s, int pos)
{
String	text=this.getText();
String	start, end;
	// pos must lie in 0..length, or substring throws. For example, "abc" with "X" at 1 gives
	// "aXbc".
	start = text.substring(0, pos);
	end = text.substring(pos);
	text = start + s + end;
	this.setText(text);
} //insert()

public void append(String s)
{
String	text=this.getText();
	text = text + s;
	this.setText(text);
} //append()

public void replaceRange(String s, int from, int to)
{
String	text=this.getText();
String	start, end;
	start = text.substring(0, from);
	// Needs from ≤ to ≤ length: "abcde" with "X", 1, 3 gives "aXde".
	end = text.substring(to);
	text = start + s + end;
	this.setText(text);
} //replaceRange()

} //ComboField
