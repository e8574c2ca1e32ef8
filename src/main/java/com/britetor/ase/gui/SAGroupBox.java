/*
 * Handles group box messages. Dispatch either creates a box from a CREATE message, or looks up an
 * existing box by id and applies a label or style change under its AWT tree lock. Each instance
 * wraps an SABox and stays in a static table by id until destroy removes it. Unknown subtypes
 * produce an error reply to the server.
 */
package com.britetor.ase.gui;

import java.util.Hashtable;

//
// SAGroupBox implementation.
//

//***********************************************************
//
//   Class Description:
//
//    This class implements all groupbox-specific functionality.
//
//***********************************************************

public class SAGroupBox extends SAControl {
    public SAGroupBox(java.lang.Integer id, SAWindow parent) {
	super(id, parent);
	setWhdl(m_box);
	m_sagroupboxes.put(getID(), this);
    }

    /**
     * The field initializer runs before the constructor body, so the box already exists when
     * setWhdl is called.
     */
    private SABox m_box = new SABox(this);

    public void destroy() {
	if (m_id != null) {
	    m_sagroupboxes.remove(m_id);
	}
	m_box.destroy();
	m_box = null;

	super.destroy();
    }

    public static void create(Msg mp) {
	java.lang.Integer winID = mp.nextIntegerArg();
	java.lang.Integer panelID = mp.nextIntegerArg();

	// A CREATE message carries the control id, the parent panel id, the style and then the label;
	// the panel id locates both the parent window and the form.
	SAGroupBox newGroupBox = new SAGroupBox(winID, SAWindow.findSAWindow(panelID));
	newGroupBox.setStyle(mp);
	newGroupBox.setLabel(mp);
	newGroupBox.setForm(SAFormClient.findSAFormClient(panelID));
	newGroupBox.getForm().addControl(newGroupBox);
    }

    public void setLabel(Msg mp) {
	m_box.setTitle(mp.nextStringArg());
    }

    public void setStyle(Msg mp) {
	// The etched border bit is always OR-ed in, so a style message cannot remove it.
	m_box.setStyle(mp.nextIntArg() | Msg.SASS_BORDER_ETCHED);
    }

    public static SAGroupBox findSAGroupBox(java.lang.Integer id) {
	return (SAGroupBox)m_sagroupboxes.get(id);
    }

    public static void dispatch(Msg mp) {
	Msg msg = null;
	try {
	    // Rewinds the arguments so reading starts at the id, however much was read before.
	    mp.firstArg();

	    if (mp.getSubtype() == Msg.CREATE) {
		create(mp);
	    } else {
		SAGroupBox target = findSAGroupBox(mp.nextIntegerArg());
		synchronized (target.getWhdl().getTreeLock()) {
		    switch (mp.getSubtype()) {
		    case Msg.SET_LABEL:
			target.setLabel(mp);
			break;
		    case Msg.SET_STYLE:
			target.setStyle(mp);
			break;
		    default:
			msg = new Msg(Msg.SAGROUPBOX_RSP, mp.getSubtype());
			msg.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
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

    private static Hashtable m_sagroupboxes = new Hashtable();
}
