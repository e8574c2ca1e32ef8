package com.britetor.ase.gui;

import java.awt.Component;
import java.util.Hashtable;

import jclass.bwt.JCTabManager;

/**
 * A shell shown as one page of a tab manager client. Its window is its own scroll window: the tab
 * manager matches its current page against the pages by identity, so the page put in and the page
 * selected must be the same component.
 */
public class SAPageShell extends SAShell {

	protected String             m_title;
	protected SATabManagerClient m_tabManagerClient;

	/**
	 * Constructor
	 * 
	 * @param id Window ID of this window
	 * @param parent Parent of this window, the tab manager client
	 */
	public SAPageShell(Integer id, SAWindow parent) {

		super(id, parent);

		// This must be the same object the tab manager holds as the page, because getPageIndex
		// compares with ==.
		setWhdl(getScrollWin());
		// Registered so dispatch can find the shell by the ID in later messages; destroy removes
		// it again.
		m_sapageshells.put(getID(), this);
	}

	/**
	 * The page is taken out of its tab manager first, unless the tab manager is already being
	 * destroyed (getPages() is then null).
	 */
	public void destroy() {

		if (m_id != null) {

			m_sapageshells.remove(m_id);
		}
		// Null until create has added the page, and also after destroy.
		if (m_tabManagerClient != null) {

			// The index is looked up each time because removing other pages shifts it.
			int index = getPageIndex();
			if (index >= 0) {

				m_tabManagerClient.removePage(index);
			}
		}

		m_tabManagerClient = null;
		m_title = null;
		super.destroy();
	}

	/**
	 * Static create function: [id, tab manager client id, title, xMode, yMode]; the page is added
	 * as the last tab.
	 * 
	 * @param msg The create message to process
	 */
	public static void create(Msg msg) {

		Integer id = msg.nextIntegerArg();
		Integer parId = msg.nextIntegerArg();

		SAWindow parent = SAWindow.findSAWindow(parId);
		SAPageShell shell = new SAPageShell(id, parent);
		// m_tabManagerClient is still null here, so setTitle only stores the title; the arguments
		// are read in the order title, then coordinates.
		shell.setTitle(msg);
		shell.setCoordinates(msg);
		parent.addChild(shell);

		SATabManagerClient tm = SATabManagerClient.findSATabManagerClient(parId);
		tm.addPage(shell, tm.m_pageShells.size());
		// Set after addPage, so setTitle and destroy only look for the page once it has been
		// added.
		shell.m_tabManagerClient = tm;
	}

	/**
	 * Index of this page among the tab manager's pages, or -1.
	 */
	protected int getPageIndex() {

		Component pages[] = m_tabManagerClient.getPages();

		if (pages != null) {

			for (int i = 0; i < pages.length; i++) {

				// Pages are compared by identity, not equals.
				if (pages[i] == getWhdl()) {

					return i;
				}
			}
		}
		return -1;
	}

	public String getTitle() {

		return m_title;
	}

	/**
	 * Set the title of this SAPageShell; once the page is added, its tab shows it.
	 * 
	 * @param msg The setTitle message to process
	 */
	public void setTitle(Msg msg) {

		m_title = msg.nextStringArg();

		if (m_tabManagerClient != null) {

			int index = getPageIndex();
			if (index >= 0) {

				m_tabManagerClient.getTab(index).setLabel(m_title);
			}
		}
	}

	/**
	 * Select the tab of this page.
	 */
	public void activate() {

		int index = getPageIndex();
		if (index >= 0) {

			((JCTabManager)m_tabManagerClient.getWhdl()).setCurrentTab(index, true);
		}
	}

	public static SAPageShell findSAPageShell(Integer id) {

		return (SAPageShell)m_sapageshells.get(id);
	}

	/**
	 * Dispatch a message to this page shell. Title, client and scroll bars come through SAShell
	 * (type 38).
	 * 
	 * @param m Message to dispatch to the page shell
	 */
	public static void dispatch(Msg m) {

		Msg reqMsg = null;

		try {

			m.firstArg();
			SAPageShell win = null;

			if (m.getSubtype() == Msg.CREATE) {

				create(m);
			}
			else {

				win = findSAPageShell(m.nextIntegerArg());

				synchronized(win.getWhdl().getTreeLock()) {

					switch(m.getSubtype()) {

						case Msg.ACTIVATE:

							win.activate();
							break;

						default:

							//error
							reqMsg = new Msg(Msg.SAPAGESHELL_RSP, m.getSubtype());
							reqMsg.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
							break;
					}
				}
			}
		}
		finally {

			// Only an unsupported subtype produces a reply.
			if (reqMsg != null) {

				SAMessenger.sendToServer(reqMsg);
			}
		}
	}

	private static Hashtable m_sapageshells = new Hashtable();
}
