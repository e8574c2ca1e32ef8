package com.britetor.ase.gui;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import jclass.bwt.JCCheckbox;
import jclass.bwt.JCCheckboxGroup;
import jclass.bwt.JCItemEvent;
import jclass.bwt.JCItemListener;
import jclass.bwt.MyComponentInterface;
import jclass.util.JCString;

/**
 * Represents a radiobutton set. A radio button set is a set of check boxes that
 * guarantees that only one check box is set at a time. The state of any
 * individual check box is always set or unset.
 */
public class SARadioButtonSet extends SAControl {

	// constructors

	/**
	 * Constructs a SARadioButtonset with the specified ID.
	 */
	public SARadioButtonSet(final Integer id, final SAWindow form) {
		// Orientation must be set by setStyle before setButtonList, which sizes the control from
		// it.
		super(id, form);

		// Create the checkbox group and set up its properties.
		m_radiobuttonset = new MyCheckboxGroup(this);
		m_radiobuttonset.setInsets(new Insets(0, 0, 0, 0));
		// Radio behavior keeps at most one checkbox of the group selected.
		m_radiobuttonset.setRadioBehavior(true);
		setWhdl(m_radiobuttonset);

		// Put ourselves in a static table of SARadioButtonSet objects keyed by
		// ID.
		m_saradiobuttonsets.put(getID(), this);
	}

	// Destroys the SARadioButtonSet.
	public void destroy() {
		if (m_id != null)
			m_saradiobuttonsets.remove(m_id);
		super.destroy();
	}

	// protected helper classes

	/**
	 * The AWT KeyListener that forwards key presses to the server.
	 */
	private static class KeyHandler extends KeyAdapter {

		// Constructor.
		KeyHandler(final SARadioButtonSet saRadioButtonSet) {
			m_SARadioButtonSet = saRadioButtonSet;
		}

		public void keyPressed(final KeyEvent event) {
			// Each key press goes to the server as type 1, subtype 1003, with the set ID and the
			// mapped key code, and is consumed so the checkbox does not act on it locally.
			final Msg msg = new Msg(Msg.SAWINDOW_RSP, Msg.EVENT_KEY_PRESSED);
			msg.addArg(m_SARadioButtonSet.getID());
			final SAKeyCode saKeyCode = new SAKeyCode();
			msg.addArg(saKeyCode.mapKeyEvent(event));
			SAMessenger.sendToServer(msg);
			event.consume();
		}

		private SARadioButtonSet m_SARadioButtonSet;
	}

	/**
	 * The AWT ItemListener that's added to the radiobutton set.
	 */
	private class ItemHandler implements JCItemListener {

		/**
		 * Reports a newly selected button to the server.
		 */
		public void itemStateChanged(final JCItemEvent event) {
			// Only selections are reported; the unselect event for the old button is ignored.
			if (event.getStateChange() == ItemEvent.SELECTED) {
				// When m_eatNextItemEvent is true, exactly one selection is skipped and the flag
				// is reset.
				if (m_eatNextItemEvent)
					m_eatNextItemEvent = false;
				else {
					final Msg msg = new Msg(Msg.SARADIOBUTTONSET_RSP, Msg.EVENT_RADIO_BUTTON_SELECTED);
					msg.addArg(getID());
					msg.addArg(m_radiobuttonset.getValue());
					SAMessenger.sendToServer(msg);
				}
			}
		}

		// Constructor.
		ItemHandler() {
		}
	}

	/**
	 * The AWT widget that's wrapped by the SARadioButtonSet.
	 */
	private static class MyCheckboxGroup extends JCCheckboxGroup implements
			MyComponentInterface {

		// Constructor.
		MyCheckboxGroup(final SARadioButtonSet saRadioButtonSet) {
			m_SARadioButtonSet = saRadioButtonSet;
		}

		// MyComponentInterface implementation

		// Propagates a call to the currently-selected checkbox.
		public void requestFocus() {
			// This assumes a current checkbox exists; an empty group would give null here.
			getCurrent().requestFocus();
		}

		// Sets the focus on the currently-selected checkbox.
		public void setFocus() {
			((MyCheckbox) getCurrent()).setFocus();
		}

		// The group is always focus traversable.
		public boolean isFocusTraversable() {
			return true;
		}

		// Returns whether or not this has focus.
		public boolean hasFocus() {
			// The group counts as focused when any of its checkboxes holds focus.
			for (int i = 0; i < numCheckboxes(); ++i)
				if (getCheckbox(i).hasFocus())
					return true;
			return false;
		}

		private SARadioButtonSet m_SARadioButtonSet;
	}

	/**
	 * A checkbox of the set with customized focus handling.
	 */
	private static class MyCheckbox extends JCCheckbox {

		// Constructor.
		public MyCheckbox(final SARadioButtonSet saRadioButtonSet,
				final Object label, final JCCheckboxGroup group, final int index) {
			super(label, group, index);
			m_SARadioButtonSet = saRadioButtonSet;
		}

		// Asks the application for the focus and, if granted, passes the
		// request on to the SAWindow containing this button.
		public void requestFocus() {
			if (SAGUIApp.getApp().begForFocus(m_SARadioButtonSet.getID()))
				SAWindow.findSAWindow(m_SARadioButtonSet.getID()).requestFocus();
		}

		// Called by SAWindow when it receives the focus to tell this control to
		// paint the focus.
		public void setFocus() {
			has_focus = true;
			super.requestFocus();
		}

		// Propagate armAction() and clickAction() calls only if the parent
		// checkbox group has the focus.
		public void armAction(final Event event) {
			// Clicks are ignored while the group lacks focus, as in SAPushButton.armAction.
			if (((MyCheckboxGroup) getCheckboxGroup()).hasFocus())
				super.armAction(event);
		}

		public void clickAction(final Event event) {
			if (((MyCheckboxGroup) getCheckboxGroup()).hasFocus()) {
				super.clickAction(event);
				// After a click is handled, the focus is taken directly through the superclass,
				// which skips begForFocus.
				super.requestFocus();
			}
		}

		private SARadioButtonSet m_SARadioButtonSet;
	}

	// widget message handlers

	// Static Methods

	// Creates a SARadioButtonSet object with the specified ID.
	// Param0: ID, Param1: dialog/form ID
	public static void create(final Msg msg) {
		final Integer id = msg.nextIntegerArg();
		final Integer formID = msg.nextIntegerArg();
		final SARadioButtonSet saradioset = new SARadioButtonSet(id, SAWindow
				.findSAWindow(formID));
		// Style, label and button list are read from msg in this order; setButtonList comes last
		// because it measures the title set by setLabel.
		saradioset.setStyle(msg);
		saradioset.setLabel(msg);
		saradioset.setForm(SAFormClient.findSAFormClient(formID));
		saradioset.getForm().addControl(saradioset);
		saradioset.setButtonList(msg);
	}

	// Returns if the control is a fixed height control.
	public boolean isFixedHeight() {
		return true;
	}

	// Sets the size and position of the SAControl in SA coordinates, using
	// the computed control height instead of the requested one.
	public void setSASizePos(final int x, final int y, final int width,
			final int height) {
		// The requested height is ignored; the height computed by setButtonList is used, which
		// makes the control fixed-height.
		final SAClient saclient = getForm();
		setBounds(new Rectangle(saclient.getNativeX(x), saclient
				.getNativeY(y), saclient.getNativeX(width),
				saclient.getNativeY(m_radioControlHeight)));
	}

	// Returns the preferred size of the SAControl in SA coordinates.
	public Dimension getSAPreferredSize() {
		// Width is converted to SA coordinates, while m_radioControlHeight is returned as stored.
		return new Dimension(getForm().getCoordSysX(m_radioControlWidth),
				m_radioControlHeight);
	}

	// Gets the index of the selected radiobutton.
	// Param0: ID
	public Msg getSelected() {
		final Msg msg = new Msg(Msg.SARADIOBUTTONSET_RSP, Msg.GET_SELECTED);
		msg.addArg(m_radiobuttonset.getValue());
		return msg;
	}

	// Defines the radiobutton set's labels.
	// Param0: ID, Param1: # of names, Param2: name0, ...
	public void setButtonList(final Msg msg) {
		final int numCheckboxes = m_radiobuttonset.numCheckboxes();
		// The list can be set only once; later calls are logged and otherwise ignored.
		if (numCheckboxes > 0) {
			final String str = "List of buttons cannot be changed: TDB";
			System.out.println("SARadioButtonSet::setButtonList - " + str);
		} else {
			final FontMetrics fontMetrics = getForm().getWhdl().getFontMetrics(
					getForm().getWhdl().getFont());
			int buttonCount = 0;
			m_buttonCount = msg.nextIntegerArg();
			final int numNames = m_buttonCount;
			int totalWidth = 0;

			// Width of the group name
			m_radioControlHeight = 12 + m_spacing;
			// getTitle must be a JCString here, which setLabel ensures by running first.
			int maxBtnWidth = fontMetrics
					.stringWidth(((JCString) m_radiobuttonset.getTitle())
							.toString());

			// Orientation 1 is vertical, 0 is horizontal.
			if (m_radiobuttonset.getOrientation() == 1) {
				m_radioControlWidth = maxBtnWidth;
			} else {
				totalWidth = 0;
			}
			for (int i = 0; i < numNames; ++i) {
				JCString label = SAWindow.makeJCString(msg.nextStringArg());

				// Create a new checkbox with the next string
				if (label.getString().length() == 0) {
					System.out.println(getID()
							+ " SARadioButtonSet::setButtonList: NULL Label: "
							+ i);
					continue;
				}
				MyCheckbox cb = new MyCheckbox(this, label, m_radiobuttonset, i);
				cb.addItemListener(new ItemHandler());
				cb.addKeyListener(new KeyHandler(this));

				// 32 is added to the text width for the checkbox; for example, text 40 wide gives
				// a button 72 wide.
				int buttonWidth = fontMetrics.stringWidth(label.getString()) + 32; // checkbox
																				// size
				int textHeight = 8;
				cb.setInsets(new Insets(0, 0, 0, 0));

				if (m_radiobuttonset.getOrientation() == 1) {
					m_radioControlHeight += textHeight + m_spacing;

					if (buttonWidth > m_radioControlWidth)
						m_radioControlWidth = buttonWidth;
				} else {
					totalWidth += buttonWidth;
				}
				buttonCount = i + 1;
			}
			if (m_radiobuttonset.getOrientation() == 0) {
				// Horizontal sets always use a fixed height of 24, and their width is the larger
				// of the title width and the sum of the button widths.
				m_radioControlHeight = 24;

				if (maxBtnWidth < totalWidth)
					m_radioControlWidth = totalWidth;
				else
					m_radioControlWidth = maxBtnWidth;
			}
			// m_buttonCount becomes one past the index of the last checkbox created (boxes keep the
			// index of their name), which limits the indexes setSelected accepts.
			m_buttonCount = buttonCount;
		}
	}

	// Sets the radiobutton label
	// Param0: ID, Param1: label
	public void setLabel(final Msg msg) {
		final String s = msg.nextStringArg();
		m_radiobuttonset.setTitle(SAWindow.makeJCString(s), m_titleAlignment);
	}

	// Selects a radiobutton item.
	// Param0: ID, Param1: selected item
	public void setSelected(final Msg msg) {
		final int selection = msg.nextIntArg();
		// Out-of-range selections are silently ignored.
		if (selection >= 0 && selection < m_buttonCount)
			m_radiobuttonset.setValue(selection);
		else
			return;
	}

	// Sets the buttons' orientation: style bit 4 selects horizontal (0),
	// otherwise vertical (1).
	// Param0: ID, Param1: style bits
	public void setStyle(final Msg msg) {
		// Bit value 4 selects horizontal layout; for example 5 gives orientation 0 and 1 gives 1.
		if ((msg.nextIntArg() & Msg.SACS_HORIZONTAL) == Msg.SACS_HORIZONTAL)
			m_radiobuttonset.setOrientation(0);
		else
			m_radiobuttonset.setOrientation(1);
	}

	// Returns the SARadioButtonSet with the specified ID or null if the
	// SARadioButtonSet ID hasn't been defined.
	public static SARadioButtonSet findSARadioButtonSet(final Integer id) {
		return (SARadioButtonSet) m_saradiobuttonsets.get(id);
	}

	// Dispatches a message received from the server.
	public static void dispatch(final Msg msg) {
		Msg reply = null;
		try {
			msg.firstArg();
			SARadioButtonSet saradioset = null;
			final int subtype = msg.getSubtype();
			if (subtype == Msg.CREATE) {
				create(msg);
			} else {
				saradioset = findSARadioButtonSet(msg.nextIntegerArg());
				synchronized (saradioset.getWhdl().getTreeLock()) {
					switch (subtype) {
					case Msg.GET_SELECTED:
						// Subtype 10 returns the selection as the reply message.
						reply = saradioset.getSelected();
						break;
					case Msg.SET_BUTTON_LIST:
						saradioset.setButtonList(msg);
						break;
					case Msg.SET_LABEL:
						saradioset.setLabel(msg);
						break;
					case Msg.SET_SELECTED:
						saradioset.setSelected(msg);
						break;
					case Msg.SET_STYLE:
						saradioset.setStyle(msg);
						break;
					default:
						// Report the unsupported subtype back to the server.
						reply = new Msg(Msg.SARADIOBUTTONSET_RSP, subtype);
						reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
					}
				}
			}
		} finally {
			if (reply != null)
				SAMessenger.sendToServer(reply);
		}
	}

	// protected members

	protected boolean m_eatNextItemEvent;

	// private members

	private int m_spacing = 3;

	private int m_radioControlHeight;

	private int m_radioControlWidth;

	private int m_buttonCount;

	private int m_titleAlignment;

	protected MyCheckboxGroup m_radiobuttonset;

	private static Hashtable m_saradiobuttonsets = new Hashtable();

} // end SARadioButtonSet
