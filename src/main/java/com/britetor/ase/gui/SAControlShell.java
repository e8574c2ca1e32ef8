package com.britetor.ase.gui;

import java.awt.Container;
import java.util.Hashtable;

/**
 * A shell to house client controls of a Form
 */
public class SAControlShell extends SAShell {

	/**
	 * Constructor
	 * 
	 * @param id Window ID of this window
	 * @param parent Parent of this window
	 */
	public SAControlShell(Integer id, SAWindow parent) {

		super(id, parent);

		// m_box is set up in its field initializer, which runs after super() returns, so it
		// already exists by the time setWhdl is called.
		setWhdl(m_box);
		m_sacontrolshells.put(getID(), this);
	}
	
	public void destroy() {

		if (m_id != null) {

			m_sacontrolshells.remove(m_id);
		}
		// The box is destroyed before the superclass teardown, and the field is then cleared so
		// later calls to destroy skip it.
		if (m_box != null) {
			
			m_box.destroy();
		}
		
		m_box = null;
		super.destroy();
	}

	// contained JC components
	private SABox m_box = new SABox(this, getScrollWin());

	/**
	 * Static create function
	 * 
	 * @param msg The create message to process
	 */
	public static void create(Msg msg) {

		Integer id = msg.nextIntegerArg();
		Integer parId = msg.nextIntegerArg();

		SAControlShell shell = new SAControlShell(id, SAWindow.findSAWindow(parId));
    	// The message is read in this order: ID, parent ID, coordinates, visible flag.
    	shell.setCoordinates(msg);

		boolean visible = msg.nextBooleanArg();
		// A shell that is not visible is still created and registered, but it is not attached to
		// its parent.
		if (visible) {

			// Now add to the parent SAClient
			SAWindow parent = SAClient.findSAClient(parId);
			((Container)parent.getWhdl()).add(shell.getWhdl());
			parent.addChild(shell);
		}
	}

	/**
	 * Set the style of this SAControlShell.
	 * 
	 * @param msg The setStyle message to process
	 */
	public void setStyle(Msg msg) {

		int flags = msg.nextIntArg();

		// Bit 0x2000 enables horizontal scrolling and bit 0x1000 enables vertical scrolling; the
		// full flags are also passed on to the box.
		getScrollWin().setHScrollEnabled((flags & Msg.SASS_HSCROLL) == Msg.SASS_HSCROLL);
		getScrollWin().setVScrollEnabled((flags & Msg.SASS_VSCROLL) == Msg.SASS_VSCROLL);
		m_box.setStyle(flags);
	}

	/**
	 * Set the title of this SAControlShell.
	 * 
	 * @param msg The setTitle message to process
	 */
	public void setTitle(Msg msg) {

		m_box.setTitle(msg.nextStringArg());
	}

	/**
	 * Set the padding of this SAControlShell.
	 * 
	 * @param padding Boolean indicating whether
	 * padding should be added
	 */
	public void setPadding(boolean padding) {

		m_box.setPadding(padding);
	}

	/**
	 * Find an SAControlShell by its window ID.
	 * 
	 * @param id Window ID of an SAControlShell
	 * @return The SAControlShell with the given window ID.
	 */
	public static SAControlShell findSAControlShell(Integer id) {

		return (SAControlShell)m_sacontrolshells.get(id);
	}

	/**
	 * Dispatch a message to this control shell. The subtype of the enclosed
	 * message determines where and how the message will be dispatched from
	 * this static dispatch function.
	 * 
	 * @param m Message to dispatch to the control shell
	 */
	public static void dispatch(Msg m) {

		Msg reqMsg = null;

		try {

			m.firstArg();
			Integer id = null;
			SAControlShell win = null;

			if (m.getSubtype() == Msg.CREATE) {

				// Add message
				create(m);
			}
			else {

				// get the control shell from the message
				id = m.nextIntegerArg();
				win = findSAControlShell(id);

				synchronized(win.getWhdl().getTreeLock()) {

					// This shell handles no subtypes, so every request except create is answered
					// with the error code 3.
					switch(m.getSubtype()) {

						default:

							//error
							reqMsg = new Msg(Msg.SACONTROLSHELL_RSP, m.getSubtype());
							reqMsg.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
							break;
					}
				}
			}
		}
		finally {

			if (reqMsg != null) {

				SAMessenger.sendToServer(reqMsg);
			}
		}
	}

	private static Hashtable m_sacontrolshells = new Hashtable();
}
