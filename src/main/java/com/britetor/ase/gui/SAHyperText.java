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
    public SAHyperText(java.lang.Integer id, SAWindow parent) {
	super(id, parent);
	m_panel = new SAPanel(this);
	m_panel.setLayout(new BorderLayout());
	setWhdl(m_panel);
	m_panel.addFocusListener(new FocusHandler());
	// Registered under its ID for dispatch; destroy removes the entry.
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

    public static void create(Msg mp) {
	java.lang.Integer winID = mp.nextIntegerArg();
	java.lang.Integer panelID = mp.nextIntegerArg();

	SAControl target = new SAHyperText(winID, SAWindow.findSAWindow(panelID));
	target.setForm(SAFormClient.findSAFormClient(panelID));
	target.getForm().addControl(target);
    }

    public void addShell(Msg mp) {
	m_shell = SAShell.findSAShell(mp.nextIntegerArg());
	// The shell must already be registered; it fills the centre of the panel.
	addChild(m_shell);	// destroyed with the hypertext, as a subform's shell is
	m_panel.add("Center", m_shell.getWhdl());
	m_panel.validate();	// laid out at once, also on a shown form
    }

    public static SAHyperText findSAHyperText(java.lang.Integer id) {
	return (SAHyperText)m_sahypertexts.get(id);
    }

    /**
     * Subtype 112 creates, 152 attaches a shell, and any other subtype replies with argument 3.
     */
    public static void dispatch(Msg mp) {
	Msg msg = null;
	try {
	    mp.firstArg();

	    java.lang.Integer objectID = null;
	    java.lang.Integer parentID = null;

	    if (mp.getSubtype() == 112) {
		create(mp);
	    } else {
		SAHyperText target = findSAHyperText(mp.nextIntegerArg());
		synchronized (target.getWhdl().getTreeLock()) {
		    switch (mp.getSubtype()) {
		    case 152:
			target.addShell(mp);
			break;
		    default:
			msg = new Msg(69, mp.getSubtype());
			msg.addArg(3);
			break;
		    }
		}
	    }
	} finally {
	    // Send the reply, if any, to the server.
	    if (msg != null) {
		SAMessenger.sendToServer(msg);
	    }
	}
    }

    private static Hashtable m_sahypertexts = new Hashtable();
}
