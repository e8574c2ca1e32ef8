/*
 * Non-modal dialog owned by a frame; when its window is closed, it hides the combo box's popup and
 * consumes the event.
 */
package jclass.bwt;

import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;

class ComboDialog extends Dialog {
	MyComboBox		combo;

	ComboDialog(MyComboBox	combo, Frame f) {
		super(f, false);
		this.combo = combo;
	}

	// Closing the dialog hides the combo's popup
	public boolean handleEvent(Event event) {
		if (event.id == Event.WINDOW_DESTROY) {
			combo.hidePopup();
			return true;
		} else {
			return super.handleEvent(event);
		}
	}

} //ComboDialog
