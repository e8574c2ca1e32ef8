package com.britetor.ase.gui;

import java.awt.Menu;
import java.awt.MenuBar;

/**
 * Wraps an AWT MenuBar built from a MenuRes tree and registers itself by ID; a frame shell shows
 * it when told to add it (2/156).
 */
public class SAMenuBar extends SAMenu {

	// constructors

	// Constructs a SAMenuBar with the specified ID.
	SAMenuBar(final Integer id, final MenuRes menuRes) {
		super(id);

		// Construct the AWT menu bar and attach it to the MenuRes object, so that items added
		// later at the top level (SAMenu.addItem) find a MenuBar as their parent.
		final MenuBar bar = new MenuBar();
		setMenu(bar);
		this.m_menuRes = menuRes;
		this.m_menuRes.menuItem = bar;

		// Each top-level entry is a Menu; a separator has no place on a bar and is skipped.
		for (int i = 0; i < this.m_menuRes.subMenus.length; ++i) {
			// createMenu fills in menuItem; an entry it leaves null is not added to the bar.
			createMenu(this.m_menuRes.subMenus[i]);
			if (this.m_menuRes.subMenus[i].menuItem != null)
				bar.add((Menu) this.m_menuRes.subMenus[i].menuItem);
		}
	}

	// Static Methods

	// Creates a SAMenuBar object with the specified ID from a menu resource.
	// Param0: ID, Param1: shell ID
	public static void create(final Msg msg) {
		final Integer id = msg.nextIntegerArg();
		final Integer shellID = msg.nextIntegerArg();
		// unpackMenuRes reads the rest of the message as the menu tree, so the two IDs must be
		// read first.
		final SAMenu samenu = new SAMenuBar(id, unpackMenuRes(msg));
		samenu.setShellID(shellID);
	}

	// Dispatches a message received from the server.
	public static void dispatch(final Msg msg) {
		Msg reply = null;
		try {
			// Rewinds the argument cursor before the arguments are read.
			msg.firstArg();
			final int subtype = msg.getSubtype();

			// Only 112 is handled here; the items of a menu bar are changed through SAMenu (type 50).
			switch (subtype) {
			case Msg.CREATE:
				create(msg);
				break;
			default:
				// Report the unsupported subtype back to the server.
				reply = new Msg(Msg.SAMENUBAR_RSP, subtype);
				reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
			}
		} finally {
			// Only an unsupported subtype produces a reply; create answers nothing.
			if (reply != null)
				SAMessenger.sendToServer(reply);
		}
	}
}
