/*
 * Hosts a shell inside a panel with a BorderLayout. Dispatch creates the control from a CREATE
 * message or, for ADD_SHELL, finds the shell by id and places it in the panel's center. Instances
 * stay in a static table by id from construction until destroy removes them, and every other
 * subtype gets an error reply.
 */
package com.britetor.ase.gui;

import java.awt.BorderLayout;
import java.util.Hashtable;

//
// SAHyperText implementation.
//

//***********************************************************
//
//   Class Description:
//
//    This class implements all hypertext-specific
//    functionality.
//
//***********************************************************

public class SAHyperText extends SAControl {
    public SAHyperText(Integer id, SAWindow parent) {
	super(id, parent);
	m_panel = new SAPanel(this);
	m_panel.setLayout(new BorderLayout());
	setWhdl(m_panel);
	m_panel.addFocusListener(new FocusHandler());
	// Registered under the id set by SAControl; destroy removes the entry only while that id is
	// still set.
	m_sahypertexts.put(getID(), this);
    }

    private SAPanel m_panel;

    private SAShell m_shell = null;

    public void destroy() {
	if (m_id != null) {
	    m_sahypertexts.remove(m_id);
	}
	super.destroy();
    }

    /**
     * CREATE carries the control id and then the parent panel id, which locates both the parent
     * window and the form.
     */
    public static void create(Msg mp) {
	Integer winID = mp.nextIntegerArg();
	Integer panelID = mp.nextIntegerArg();

	SAControl target = new SAHyperText(winID, SAWindow.findSAWindow(panelID));
	target.setForm(SAFormClient.findSAFormClient(panelID));
	target.getForm().addControl(target);
    }

    /**
     * Expects the shell id as the next argument in the message.
     */
    public void addShell(Msg mp) {
	m_shell = SAShell.findSAShell(mp.nextIntegerArg());
	addChild(m_shell);	// destroyed with the hypertext, as a subform's shell is
	m_panel.add("Center", m_shell.getWhdl());
	m_panel.validate();	// laid out at once, also on a shown form
    }

    public static SAHyperText findSAHyperText(Integer id) {
	return (SAHyperText)m_sahypertexts.get(id);
    }

    public static void dispatch(Msg mp) {
	Msg reply = null;
	try {
	    mp.firstArg();

	    if (mp.getSubtype() == Msg.CREATE) {
		create(mp);
	    } else {
		SAHyperText target = findSAHyperText(mp.nextIntegerArg());
		synchronized (target.getWhdl().getTreeLock()) {
		    switch (mp.getSubtype()) {
		    case Msg.ADD_SHELL:
			target.addShell(mp);
			break;
		    // Any subtype other than ADD_SHELL is answered with ERR_BAD_MESSAGE_SUBTYPE, tagged
		    // with the rejected subtype.
		    default:
			reply = new Msg(Msg.SAHYPERTEXT_RSP, mp.getSubtype());
			reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
			break;
		    }
		}
	    }
	} finally {
	    // Send the reply, if any, to the server.
	    if (reply != null) {
		SAMessenger.sendToServer(reply);
	    }
	}
    }

    private static Hashtable m_sahypertexts = new Hashtable();
}
