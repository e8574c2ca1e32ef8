/*
 * Popup list for a combo box. Its inner list is a ComboListComponent, and one mouse listener is
 * added to the list, the inner component, both scrollbars and their arrows. The exited flag
 * records whether the pointer is outside the list, and lostFocus reads it to decide whether to
 * hide the popup. The three flags record which of background, foreground and font were set
 * directly.
 */
package jclass.bwt;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;

//@Region Class: ComboList
class ComboList
	extends JCList
{
	MyComboBox      box;
	boolean		exited = true;
  boolean bg_set = false;
  boolean fg_set = false;
  boolean fn_set = false;


	// Constructor
	//
	ComboList(MyComboBox box) {
		super();
		this.box = box;
		// Constructors run after field initializers, so the list starts with exited false, not
		// true.
		exited = false;

		setList(new ComboListComponent(this));

		JCScrollbar vert = this.getVertScrollbar();
		JCScrollbar horiz = this.getHorizScrollbar();
		ComboListMouseListener mouseListener = new ComboListMouseListener(this);
		addMouseMotionListener(mouseListener);
		getList().addMouseMotionListener(mouseListener);
		vert.addMouseMotionListener(mouseListener);
		vert.incr_arrow.addMouseMotionListener(mouseListener);
		vert.decr_arrow.addMouseMotionListener(mouseListener);
		horiz.addMouseMotionListener(mouseListener);
		horiz.incr_arrow.addMouseMotionListener(mouseListener);
		horiz.decr_arrow.addMouseMotionListener(mouseListener);

		addMouseListener(mouseListener);
		getList().addMouseListener(mouseListener);
		vert.addMouseListener(mouseListener);
		vert.incr_arrow.addMouseListener(mouseListener);
		vert.decr_arrow.addMouseListener(mouseListener);
		horiz.addMouseListener(mouseListener);
		horiz.incr_arrow.addMouseListener(mouseListener);
		horiz.decr_arrow.addMouseListener(mouseListener);
	} //ComboList()

	public void setBackground(Color c) {
	    super.setBackground(c);
	    bg_set = true;
	}

	public void setForeground(Color c) {
	    super.setForeground(c);
	    fg_set = true;
	}

	public void setFont(Font f) {
	    super.setFont(f);
	    fn_set = true;
	}

	// Called when the list has lost focus:
	// hides the popup if the pointer is outside the list
	//
	void lostFocus()
	{
		// With style 0, losing focus never hides the popup.
		if (box.style != 0 && exited) {
			box.hidePopup();
		}
	} //lostFocus()

	public boolean	mouseMove(Event event, int x, int y)
	{
		// Updated on every move, so exited is current when focus is lost.
		exited = !inside(x, y);
		return super.mouseMove(event, x, y);
	} //mouseMove();

	public boolean	mouseEnter(Event event, int x, int y)
	{
		exited = false;
		return super.mouseEnter(event, x, y);
	} //mouseEnter()

	public boolean	mouseExit(Event event, int x, int y)
	{
		exited = true;
		return super.mouseExit(event, x, y);
	} //mouseExit


} //public class ComboList
