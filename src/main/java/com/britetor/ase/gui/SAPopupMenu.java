package com.britetor.ase.gui;

import java.awt.Component;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.util.Hashtable;

/**
 * Wraps an AWT PopupMenu built from a MenuRes tree and registers itself by ID so later server
 * messages can address it.
 */
public class SAPopupMenu extends SAMenu {

	// constructors

	// Constructs a SAPopupMenu with the specified ID.
	SAPopupMenu(final Integer id, final MenuRes menuRes) {
		super(id);

		// Construct the AWT popup menu and attach it to the MenuRes object.
		final PopupMenu menu = new PopupMenu();
		setMenu(menu);
		this.m_menuRes = menuRes;
		// The PopupMenu is stored back on the MenuRes so the resource tree holds the AWT object
		// for its root as well as for each child.
		this.m_menuRes.menuItem = menu;

		// Create an AWT menu item (or separator) for each MenuRes subMenu.
		for (int i = 0; i < this.m_menuRes.subMenus.length; ++i) {
			createMenu(this.m_menuRes.subMenus[i]);
			// A child whose menuItem stays null after createMenu becomes a separator, so
			// createMenu must run before this check.
			if (this.m_menuRes.subMenus[i].menuItem == null)
				((PopupMenu) getMenu()).addSeparator();
			else
				((PopupMenu) getMenu())
						.add((MenuItem) this.m_menuRes.subMenus[i].menuItem);
		}

		// Put ourselves in a static table of SAPopupMenu objects keyed by ID.
		m_sapopupmenus.put(getID(), this);
	}

	// Destroys the SAPopupMenu.
	public void destroy() {
		m_sapopupmenus.remove(getID());
		// create added the popup to the shell's component
		((Component) m_menu.getParent()).remove(m_menu);
		super.destroy();
	}

	// Static Methods

	// Creates a SAPopupMenu object with the specified ID from a menu resource.
	// Param0: ID, Param1: shell ID
	public static void create(final Msg msg) {
		final Integer id = msg.nextIntegerArg();
		final Integer shellID = msg.nextIntegerArg();
		// The argument order is fixed: ID, then shell ID, then the packed menu resource, all read
		// from msg in sequence.
		final SAMenu samenu = new SAPopupMenu(id, unpackMenuRes(msg));
		samenu.setShellID(shellID);
		// The popup must be added to the shell's component before show can place it relative to
		// that component.
		SAShell.findSAShell(shellID).getWhdl()
				.add((PopupMenu) samenu.getMenu());
	}

	// Displays the popup menu.
	// Param0: ID
	public void popup() {
		// The popup is shown at the shell component's top-left corner (0, 0), not at the mouse
		// position.
		final SAWindow shell = SAShell.findSAShell(getShellID());
		((PopupMenu) m_menu).show(shell.getWhdl(), 0, 0);
	}

	// Returns an SAPopupMenu with the specified ID or null if the SAPopupMenu
	// ID hasn't been defined.
	public static SAPopupMenu findSAPopupMenu(final Integer id) {
		return (SAPopupMenu) m_sapopupmenus.get(id);
	}

	// Dispatches a message received from the server.
	public static void dispatch(final Msg msg) {
		Msg reply = null;
		try {
			msg.firstArg();
			SAPopupMenu samenu = null;
			final int subtype = msg.getSubtype();

			// 112 creates the menu; every other subtype addresses an existing one
			if (subtype != Msg.CREATE)
				samenu = findSAPopupMenu(msg.nextIntegerArg());

			// Any subtype other than 112 looks up the menu first; an unknown ID gives null, and
			// subtype 155 would then throw.
			switch (subtype) {
			case Msg.CREATE:
				create(msg);
				break;
			case Msg.POPUP:
				samenu.popup();
				break;
			default:
				// Report the unsupported subtype back to the server.
				reply = new Msg(Msg.SAPOPUPMENU_RSP, subtype);
				reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
			}
		} finally {
			// The reply is sent in finally, so an unsupported-subtype reply still goes out even if
			// code after it throws.
			if (reply != null)
				SAMessenger.sendToServer(reply);
		}
	}

	private static Hashtable m_sapopupmenus = new Hashtable();
}
