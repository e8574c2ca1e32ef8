package com.britetor.ase.gui;

import java.awt.AWTEvent;

/**
 * An AWT event carrying a server message to SAGUIApp. Its id is above RESERVED_ID_MAX, the only
 * ids a component passes to processEvent for an event class of its own.
 */
public class SAMsgEvent extends AWTEvent {
	/**
	 * One past the reserved range: with RESERVED_ID_MAX of 1999 this is 2000.
	 */
	public static final int SAMSG_EVENT = AWTEvent.RESERVED_ID_MAX + 1;

	private Msg m_msg;

	public SAMsgEvent(Object source, Msg msg) {
		super(source, SAMSG_EVENT);
		m_msg = msg;
	}

	public Msg getMsg() {
		return m_msg;
	}
}
