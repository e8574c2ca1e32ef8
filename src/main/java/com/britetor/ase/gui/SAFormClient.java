/*
 * Holds a panel laid out by SAFormLayout, into which child controls are added. The server places
 * each control by sending attachments through dispatch. Controls join through addControl and are
 * kept in a list, so destroy can take their components back out of the panel. Form clients are
 * registered by id so that controls can find their form when they are created.
 */
package com.britetor.ase.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SAFormClient extends SAClient {
	protected SAPanel     m_panel = new SAPanel(this);
	private Vector        m_controls;
	private static Hashtable m_saformclients = new Hashtable();
	
	public SAFormClient(Integer id, SAWindow parent) {
		
		super(id, parent);
		//setup the layout for the panel
		m_panel.setLayout(new SAFormLayout());
		setWhdl(m_panel);

		m_controls = new Vector();
		m_saformclients.put(getID(), this);
	}
	
	public void destroy() {
		m_panel.setLayout(null);
		// Iterates over a copy, so the control list is not walked while the panel is being
		// changed.
		Enumeration enumer = ((Vector)m_controls.clone()).elements();
		
		while (enumer.hasMoreElements()) {
			SAWindow control = (SAWindow)enumer.nextElement();
			Component whdl = control.getWhdl();
			
			if (whdl != null) {
				m_panel.remove(whdl);
			}
		}
		m_panel = null;
		m_controls = null;
		m_saformclients.remove(m_id);
		super.destroy();
	}
	
	public static void create(Msg msg) {
		Integer id = msg.nextIntegerArg();
		Integer parent_id = msg.nextIntegerArg();
		SAFormClient client = new SAFormClient(id, SAWindow.findSAWindow(parent_id));
		// The shell is looked up under the same id as the parent window.
		client.setShell(SAShell.findSAShell(parent_id));
	}
	
	public void setAttachments(Msg msg) {
		// Fifteen values are read in a fixed order: the control id, six edge and size values, four
		// offsets and four percent flags.
		SAFormConstraint cons = new SAFormConstraint();
		cons.control = SAControl.findSAControl(msg.nextIntegerArg());
		cons.left = msg.nextIntArg();
		cons.right = msg.nextIntArg();
		cons.top = msg.nextIntArg();
		cons.bottom = msg.nextIntArg();
		cons.width = msg.nextIntArg();
		cons.height = msg.nextIntArg();
		cons.leftOffset = msg.nextIntArg();
		cons.rightOffset = msg.nextIntArg();
		cons.topOffset = msg.nextIntArg();
		cons.bottomOffset = msg.nextIntArg();
		cons.leftPercent = msg.nextBooleanArg();
		cons.rightPercent = msg.nextBooleanArg();
		cons.topPercent = msg.nextBooleanArg();
		cons.bottomPercent = msg.nextBooleanArg();
		//add the component
		((SAFormLayout)m_panel.getLayout()).addLayoutComponent(cons.control.getWhdl(), cons);

		// Invalidating before validating makes the panel lay itself out again with the new
		// constraint.
		m_panel.invalidate();
		m_panel.validate();
	}
	
	public int getWidth() {
		// Converts the panel's pixel size into the client coordinate system.
		Dimension size = m_whdl.getSize();
		return getCoordSysX(size.width);
	}
	
	public int getHeight() {
		Dimension size = m_whdl.getSize();
		return getCoordSysY(size.height);
	}
	
	/**
	 * Called by a control's create after setForm; the control is both listed and added to the
	 * panel.
	 */
	public void addControl(SAControl c) {
		m_controls.addElement(c);
		m_panel.add(c.getWhdl());
	}
	
	public static SAFormClient findSAFormClient(Integer id) {
		return (SAFormClient)m_saformclients.get(id);
	}
	
	public static void dispatch(Msg msg) {
		Msg reply = null;
		
		try {
			msg.firstArg();
			SAFormClient client = null;
			
			if (msg.getSubtype() == Msg.CREATE) {
				create(msg);
			}
			else {
				client = SAFormClient.findSAFormClient(msg.nextIntegerArg());
				// The handling runs under the panel's AWT tree lock, and only an unknown subtype
				// produces a reply.
				synchronized(client.getWhdl().getTreeLock()) {
					switch (msg.getSubtype()) {
						case Msg.SET_ATTACHMENTS:
							client.setAttachments(msg);
							break;
						default:
							reply = new Msg(Msg.SAFORMCLIENT_RSP, msg.getSubtype());
							reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
							break;
					}
				}
			}
		}
		finally {
			if (reply != null) {
				SAMessenger.sendToServer(reply);
			}
		}
	}
}
