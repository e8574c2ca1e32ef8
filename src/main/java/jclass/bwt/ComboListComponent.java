package jclass.bwt;

import java.awt.AWTEvent;
import java.awt.Event;

import jclass.util.JCEnvironment;

class ComboListComponent
	extends 	JCListComponent
{
	ComboList	combo_list;
	private final static boolean	TRACE = false;

ComboListComponent(ComboList c)
{
	super();
	combo_list = c;
	// Enabling motion events makes mouseMove fire even with no motion listener added here.
	this.enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
}

public boolean keyDown(Event event, int key)
{
	if (key == Event.ESCAPE) {
		combo_list.box.hidePopup();
		return true;
	}
	else
		return super.keyDown(event, key);
} //keyDown()

/**
 * Unlike the ComboField, try to keep focus
 */
public boolean lostFocus(Event event, Object what)
{
long	diff;
	diff = System.currentTimeMillis() - combo_list.box.list_poppedup_time;
	// Under VisualAge, keep focus for 600 ms after popping up
	if ((combo_list.box.list_poppedup && ! combo_list.exited ) || (JCEnvironment.isVisualAge() && diff >= 0L && diff < 600L)) {
		requestFocus();
	} else {
		combo_list.lostFocus();
	}
	return super.lostFocus(event, what);
} //lostFocus()

/**
 * Allow selection without full pressdown.
 */

public boolean	mouseMove(Event event, int x, int y)
{
	if (combo_list.box.style != 0) {
		int row = eventToRow(event, true);
		// Row -999 is skipped, as is the already selected row.
		if (row != -999 && row != getSelectedIndex()) {
			select(row, false);
			did_selection = false;
		}
	}
	return super.mouseMove(event, x, y);
}

/**
 * Called when the child list is doing a mouseup for a selection.
 * Set the text of the field prior to doing anything else.
 */
public boolean mouseUp(Event event, int x, int y)
{
boolean	consumed;
	consumed = super.mouseUp(event, x, y);
	// Get the selection and reflect that back to the textfield
	combo_list.box.setTextAction(combo_list.box.getSelectedItem());
	// The popup is hidden only after the text is set, so the field shows the final pick.
	combo_list.box.hidePopup();
	return consumed;
}

} //ComboListComponent
