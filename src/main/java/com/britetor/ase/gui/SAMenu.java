package com.britetor.ase.gui;

import java.awt.CheckboxMenuItem;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

/** This class encapsulates a menu.
 */
public abstract class SAMenu
	{
	/** Inner class implementing <code>ActionListener</code> and <code>ItemListener</code>.
	 *
	 *  @see ActionListener
	 *  @see ItemListener
	 */
	private class ActionHandler
		implements ActionListener, ItemListener
		{
		/** The <code>actionPerformed</code> members creates a message to
		 *  inform the server of this menu event.
		 */
		public void actionPerformed(ActionEvent e)
			{
			// Both handlers send the same message type so the server cannot tell a plain item from
			// a check item; the item is identified by its ID as the third argument.
			Msg msg = new Msg(Msg.SAMENU_RSP, Msg.EVENT_MENU_SELECT);
			msg.addArg(getShellID());
			msg.addArg(getID());
			msg.addArg(new SAId(e.getActionCommand()));

			SAMessenger.sendToServer(msg);
			}

		/** The <code>itemStateChanged</code> members creates a message to
		 *  inform the server of this menu event.
		 */
		public void itemStateChanged(ItemEvent e)
			{
			Msg msg = new Msg(Msg.SAMENU_RSP, Msg.EVENT_MENU_SELECT);
			// Check items carry their ID in the component name, set in createMenu, since
			// CheckboxMenuItem events give no action command here.
			String cmd = ((MenuComponent) e.getItemSelectable()).getName();

			msg.addArg(getShellID());
			msg.addArg(getID());
			msg.addArg(new SAId(cmd));

			SAMessenger.sendToServer(msg);
			}
		} // End of Class ActionHandler


	/** This has the information necessary to build an AWT menu of
	 *  the correct type.
	 */
	protected static class MenuRes
		{
		/** This is the AWT component for this menu item. */
		public MenuComponent menuItem;

		/** This is the id for this menu item. */
		public String itemID;

		/** This is the text label for this menu item.
		 *  Any '~' marker has been removed and the character
		 *  following it is stored in <code>accel</code>.
		 */
		public String label;

		/** Accelerator for this menu item. */
		public char accel;

		/** This boolean value is <code>true</code> if this item
		 *  is just a separator in the menu.
		 */
		public boolean isSeparator;

		/** This boolean value is <code>true</code> if this item
		 *  is disabled by default.
		 */
		public boolean isDisabled;

		/** This value is <code>true</code> if this menu item is
		 *  checkable.
		 */
		public boolean isCheckable;

		/** This value is <code>true</code> if this menu item is
		 *  is checked by default.
		 */
		public boolean isChecked;

		/** This is the parent <code>MenuRes</code> for this menu item. */
		public MenuRes parent;

		/** This is an array of menu items in this particular sub-menu.
		 *  For a plain menu item this array will have length 0.
		 */
		public MenuRes[] subMenus;
		
		}


	/** Unpack a menu resource description from a message.
	 *  @param msg The messsage that contains the resource.
	 */
	protected static MenuRes unpackMenuRes(Msg msg)
		{
		MenuRes menuRes = new MenuRes();
		menuRes.menuItem	= null;
		menuRes.itemID		= msg.nextIdArg().string;
		menuRes.label		= msg.nextStringArg();
		// Only the first '~' is handled; it is removed and the next character kept as the
		// shortcut, so "~File" becomes "File" with accel 'F'. A '~' as the last character makes
		// charAt throw.
		int idx				= menuRes.label.indexOf('~');

		if (idx < 0)
			menuRes.accel = 0;
		else
			{
			menuRes.accel = menuRes.label.charAt(idx + 1);
			menuRes.label = menuRes.label.substring(0, idx) +
								menuRes.label.substring(idx + 1);
			}

		menuRes.isSeparator	= msg.nextBooleanArg();
		menuRes.isDisabled	= msg.nextBooleanArg();
		menuRes.isCheckable	= msg.nextBooleanArg();
		menuRes.isChecked	= msg.nextBooleanArg();
		menuRes.parent		= null;

		// Children follow their parent depth-first in the message, each count read just before its
		// children, so the order of reads here must match how the server writes them.
		menuRes.subMenus	= new MenuRes[msg.nextIntArg()];
		for (int i = 0; i < menuRes.subMenus.length; ++i)
			{
			menuRes.subMenus[i] = unpackMenuRes(msg);
			menuRes.subMenus[i].parent = menuRes;
			}

		return menuRes;
		}


	/**
	 * Depth-first search; returns the first node whose ID matches, so duplicate IDs hide later
	 * ones, and null if none match.
	 */
	protected static MenuRes findMenuRes(MenuRes menuRes, String id)
		{
		if (menuRes.itemID.equals(id))
			return menuRes;
		for (int i = 0; i < menuRes.subMenus.length; ++i)
			{
			MenuRes tmpRes = findMenuRes(menuRes.subMenus[i], id);
			if (tmpRes != null)
				return tmpRes;
			}
		return null;
		}


	/** Create an AWT menu component.
	 *  @param menuRes the menu resource data.
	 */
	protected void createMenu(MenuRes menuRes)
		{
		// A separator gets no AWT component; callers treat a null menuItem as "add a separator".
		if (menuRes.isSeparator)
			{
			menuRes.menuItem = null;
			}
		else if (menuRes.subMenus.length == 0) // It's a menu item
			{
			if (menuRes.isCheckable)
				{
				CheckboxMenuItem checkItem	= new CheckboxMenuItem(menuRes.label, menuRes.isChecked);
				menuRes.menuItem			= checkItem;
				checkItem.setName(menuRes.itemID);
				checkItem.addItemListener(new ActionHandler());
				}
			else
				{
				MenuItem menuItem	= new MenuItem(menuRes.label);
				menuRes.menuItem	= menuItem;
				menuItem.setActionCommand(menuRes.itemID);
				menuItem.addActionListener(new ActionHandler());
				}
			MenuItem menuItem = (MenuItem) menuRes.menuItem;
			menuItem.setEnabled(!menuRes.isDisabled);

			if (menuRes.accel != 0)
				menuItem.setShortcut(new MenuShortcut(Character.toUpperCase(menuRes.accel)));
			}
		else
			{
			// An item with children becomes a Menu, which is a MenuItem, so it can take a shortcut
			// and be added to its parent like any item.
			menuRes.menuItem	= new Menu(menuRes.label);
			if (menuRes.accel != 0)
				((MenuItem) menuRes.menuItem).setShortcut(new MenuShortcut(Character.toUpperCase(menuRes.accel)));

			for (int i = 0; i < menuRes.subMenus.length; ++i)
				{
				createMenu(menuRes.subMenus[i]);
				if (menuRes.subMenus[i].menuItem == null)
					((Menu) menuRes.menuItem).addSeparator();
				else
					((Menu) menuRes.menuItem).add((MenuItem) menuRes.subMenus[i].menuItem);
				}
			}
		}

	/** This constructor is used by a subclass.
	 *  @param id The <code>presentation-space-id</code> for the menu.
	 */
	SAMenu(Integer id)
		{
		m_id	= id;
		m_menu	= null;
		m_samenus.put(getID(), this);
		}


	/** Destroy this menu.
	 */
	public void destroy()
		{
		if (m_id != null)
			m_samenus.remove(m_id);
		}


	/** Add a menu item to this menu.
	 *  @param msg The message that contains the resource.
	 */
	public void addItem(Msg msg)
		{
		int position		= msg.nextIntArg();
		String psid			= msg.nextIdArg().string;
		MenuRes addItemRes	= unpackMenuRes(msg);
		// The new item is placed relative to the item with ID psid, within the same parent; an
		// unknown ID, or an item at the top with no parent, leads to a null dereference.
		MenuRes menuRes		= findMenuRes(m_menuRes, psid);

		addItemRes.parent	= menuRes.parent;
		createMenu(addItemRes);

		// 0: at the start, 1: at the end, 2: before the given item, else after it
		int insertPoint = 0;
		if (position == 0)
			insertPoint = 0;
		else if (position == 1)
			insertPoint = menuRes.parent.subMenus.length;
		else
			{
			// If the reference item is not found among its parent's children, insertPoint stays 0
			// and the item goes first.
			for (int i = 0; i < menuRes.parent.subMenus.length; ++i)
				if (menuRes.parent.subMenus[i] == menuRes)
					{
					if (position == 2)
						insertPoint = i;
					else
						insertPoint = i + 1;
					break;
					}
			}

		// The resource array grows by one and keeps its order so that indices here match the
		// positions in the AWT menu.
		MenuRes[] newMenuArray = new MenuRes[menuRes.parent.subMenus.length + 1];
		for (int i = 0; i < insertPoint; ++i)
			newMenuArray[i] = menuRes.parent.subMenus[i];

		newMenuArray[insertPoint] = addItemRes;

		for (int i = insertPoint; i < menuRes.parent.subMenus.length; ++i)
			newMenuArray[i + 1] = menuRes.parent.subMenus[i];

		menuRes.parent.subMenus = newMenuArray;
		// A MenuBar has no insert at an index, so all menus are removed and added back in the new
		// order. That cast assumes every child of a bar is a Menu, so a separator or plain item
		// there would fail.
		if (menuRes.parent.menuItem instanceof MenuBar)
			{
			// On the AWT thread, which lays the bar out when it paints it: a layout taken there
			// halfway through a rebuild on this thread was kept, and the bar showed only some menus.
			try
				{
				EventQueue.invokeAndWait(() ->
					{
					while (((MenuBar) menuRes.parent.menuItem).getMenuCount() > 0)
						{
						((MenuBar) menuRes.parent.menuItem).remove(0);
						}
					for (int i = 0; i < menuRes.parent.subMenus.length; ++i)
						{
						((MenuBar) menuRes.parent.menuItem).add((Menu) menuRes.parent.subMenus[i].menuItem);
						}
					});
				}
			catch (Exception e)
				{
				}
			}
		else
			{
			if (addItemRes.menuItem == null)
				((Menu) menuRes.parent.menuItem).insertSeparator(insertPoint);
			else
				((Menu) menuRes.parent.menuItem).insert((MenuItem) addItemRes.menuItem, insertPoint);
			}
		}


	/** Remove a menu item from this menu.
	 *  @param msg The message that contains the resource.
	 */
	public void removeItem(Msg msg)
		{
		String psid			= msg.nextIdArg().string;
		MenuRes menuRes		= findMenuRes(m_menuRes, psid);

		// The index in the resource array is used as the AWT index, which holds only while both
		// lists are kept in step by addItem and removeItem.
		for (int removePoint = 0; removePoint < menuRes.parent.subMenus.length; ++removePoint)
			if (menuRes.parent.subMenus[removePoint] == menuRes)
				{
				if (menuRes.parent.menuItem instanceof MenuBar)
					((MenuBar) menuRes.parent.menuItem).remove(removePoint);
				else
					((Menu) menuRes.parent.menuItem).remove(removePoint);

				MenuRes[] newMenuArray = new MenuRes[menuRes.parent.subMenus.length - 1];
				for (int i = 0; i < removePoint; ++i)
					newMenuArray[i] = menuRes.parent.subMenus[i];

				for (int i = removePoint; i < menuRes.parent.subMenus.length - 1; ++i)
					newMenuArray[i] = menuRes.parent.subMenus[i + 1];

				menuRes.parent.subMenus = newMenuArray;
				break;
				}
		}


	public void setEnabled(Msg msg)
		{
		String psid		= msg.nextIdArg().string;
		boolean enabled	= msg.nextBooleanArg();
		MenuRes menuRes	= findMenuRes(m_menuRes, psid);

		// Setting enabled state is ignored for a separator, whose menuItem is null.
		if (menuRes.menuItem instanceof MenuItem)
			((MenuItem) menuRes.menuItem).setEnabled(enabled);
		}


	public void setState(Msg msg)
		{
		String psid		= msg.nextIdArg().string;
		boolean state	= msg.nextBooleanArg();
		MenuRes menuRes	= findMenuRes(m_menuRes, psid);

		if (menuRes.menuItem instanceof CheckboxMenuItem)
			((CheckboxMenuItem) menuRes.menuItem).setState(state);
		}


	/** Get the <code>presentation-space-id</code> for this menu.
	 */
	public Integer getID()
		{
		return m_id;
		}


	/** This method returns the <code>presentation-space-id</code> for this menu's window.
	 *  It is sent to the server with every menu event.
	 */
	public Integer getShellID()
		{
		return m_shellID;
		}


	/** Get the AWT menu associated with this SAMenu object.
	 */
	public MenuComponent getMenu()
		{
		return m_menu;
		}


	/** This method is used to set the <code>presentation-space-id</code> of this
	 *  SAMenu object's window to <code>shellID</code>.
	 */
	public void setShellID(Integer shellID)
		{
		m_shellID = shellID;
		}


	public void setMenu(MenuComponent menu)
		{
		m_menu = menu;
		}


	/** This method searches through a
	 *  <code>java.util.Hashtable</code> for an instance of
	 *  <code>SAMenu</code> which has the given
	 *  <code>ID</code>.
	 *
	 *  @param psid The <code>presentation-space-id</code>
	 *  of the object sought.
	 *  @return The object sought, or <code>null</code> if
	 *  an object could not be found.
	 */
	public static SAMenu findSAMenu(Integer psid)
		{
		return (SAMenu) m_samenus.get(psid);
		}


	/** This method handles a message addressed to a menu.
	 *
	 *  @param msg The message received.
	 */
	public static void dispatch(Msg msg)
		{
		Msg reply = null;
		try
			{
			msg.firstArg();

			SAMenu menu = null;
			// Every subtype except 112 carries the menu ID first; subtype 112 has no case here and
			// so falls to the default reply.
			if (msg.getSubtype() != Msg.CREATE)
				menu = findSAMenu(msg.nextIntegerArg());

			switch (msg.getSubtype())
				{
				case Msg.ADD_ITEM:
					menu.addItem(msg);
					break;
				case Msg.REMOVE_ITEM:
					menu.removeItem(msg);
					break;
				case Msg.SET_ENABLED:
					menu.setEnabled(msg);
					break;
				case Msg.SET_STATE:
					menu.setState(msg);
					break;
				default:
					// An unhandled subtype gets a reply of type 51 holding argument 3, sent in the
					// finally block even if a handler throws.
					reply = new Msg(Msg.SAMENU_RSP, msg.getSubtype());
					reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
					break;
				}
			}
		finally
			{
			// This section makes sure we send a reply, if necessary.

			if (reply != null)
				SAMessenger.sendToServer(reply);
			}
		}


	/** This is the <code>presentation-space-id</code> for
	 *  this menu object.
	 */
	private Integer m_id;


	/** This is the <code>presentation-space-id</code> for
	 *  the window that this menu item belongs to.
	 */
	private Integer m_shellID;


	/** This is the AWT menu for this object. */
	protected MenuComponent m_menu;


	/** This is a hash table of SAMenu objects index by their
	 *  IDs.  This table is used to quickly find a
	 *  SAMenu object given its ID.
	 *
	 *  @see SAMenu#findSAMenu(Integer)
	 */
	private static Hashtable m_samenus = new Hashtable();


	/** This is the menu resource data for this menu item. */
	protected MenuRes m_menuRes;
	}
