/*
 * A client whose window handle is a canvas panel with a null layout, kept in a static table keyed
 * by client id so later messages can find it. create builds one from a message carrying the client
 * id and parent id, attaching it to that parent's window and shell. dispatch routes other messages
 * to the client while holding its panel's tree lock, and answers the server.
 */
package com.britetor.ase.gui;

import java.awt.Container;
import java.util.Hashtable;

public class SACanvasClient extends SAClient {
	public SACanvasClient( Integer id, SAWindow parent){
		super(id, parent);

		Container panel = new SACanvasPanel();
		panel.setLayout(new NullLayout());
    	setWhdl(panel);

		// Registration makes the client reachable through findSACanvasClient until destroy removes
		// it.
		m_sacanvasclients.put(getID(), this);
	}

	public void destroy() {
		if ( m_id != null)
			m_sacanvasclients.remove(m_id);

		super.destroy();
	}

    static public void create(Msg msg) {

		Integer clid      = msg.nextIntegerArg();
		Integer parent_id = msg.nextIntegerArg();

		SAWindow parent = SAWindow.findSAWindow(parent_id);
		SACanvasClient c = new SACanvasClient(clid, parent);
		SAShell sashell = SAShell.findSAShell(parent_id);
		c.setShell(sashell);
	}

    static public void dispatch(Msg msg) {
		Msg reply = null;

		try {
	    	msg.firstArg();

	    	//-- Commands other than create run under the client's TreeLock

	    	if ( msg.getSubtype() == Msg.CREATE )
	    		create(msg);

	    	else
	    	{

				//-- Get the command's client 
				Integer clid = msg.nextIntegerArg();

				// An unknown id gives null here and a NullPointerException on the next line, which
				// is answered with argument 1.
				SACanvasClient client_ref = SACanvasClient.findSACanvasClient(clid);

				synchronized(client_ref.getWhdl().getTreeLock()) {
					switch(msg.getSubtype()) {

						default:
	    	    
			    			// Every subtype reaching this switch is answered as a bad message
			    			// subtype.
			    			reply = new Msg(Msg.SACANVASCLIENT_RSP, msg.getSubtype());
	    	    	    	reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
						break;
	    	    	}
				}
			}
		} catch (NullPointerException e) {
			reply = new Msg(Msg.SACANVASCLIENT_RSP, msg.getSubtype());
			reply.addArg(Msg.ERR_FAILURE);
		} finally {
	    	// A successful create leaves reply null, so no response is sent for it.
	    	if ( reply != null)
				SAMessenger.sendToServer(reply);
      	}
    }

   	static public SACanvasClient findSACanvasClient(Integer id) {
      	return (SACanvasClient) m_sacanvasclients.get(id);
    }

	static private Hashtable m_sacanvasclients = new Hashtable();


}
