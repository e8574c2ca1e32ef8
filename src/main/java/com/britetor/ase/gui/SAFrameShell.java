/*
 * Wraps an AWT Frame as a top-level window that the server creates, changes and is told about
 * through Msg objects. create builds a shell from a CREATE message. The constructor registers each
 * shell in a static table by ID, and dispatch looks shells up there for every other subtype,
 * handling them under the frame's AWT tree lock. Window and component listeners report close,
 * minimize, activation, resize and move back to the server as SAFRAMESHELL_RSP messages. Sizes are
 * held as the client area, meaning the frame size minus insets and any toolbar. A modal shell
 * disables its owner frame until it is disposed.
 */
package com.britetor.ase.gui;

import com.britetor.ase.util.TimerFocusClock;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;

import jclass.bwt.MyComponentInterface;

/**
 * <p>Encapsulates all the instance data and methods for an SAFrameShell instance</p>
 */

public class SAFrameShell extends SAShell {

    //
    // SAFrameShell protected data members
    //

    protected Frame         m_frame;
    /**
     * Client-area size, excluding frame insets and toolbar height. setSize stores it, and getSize
     * returns it while the frame is hidden.
     */
    protected Dimension     m_prefSize;
    /**
     * Location requested before the first show; setVisible checks it against the desktop on that
     * first show.
     */
    protected Point         m_prefLocation;
    /**
     * Stays null until addToolbar runs. While it is set, its height is added to the frame height
     * and subtracted from the reported size.
     */
    protected SAToolbar     m_toolbar;

    /**
     * Set to true only by create, so a shell built directly through a constructor sends no close
     * message when its window is closed.
     */
    protected boolean       m_hasKillButton;

    //
    // SAFrameShell constructors
    //

    ///////////////////////////////////////////////////////////////////////////
    public SAFrameShell (Integer id) {
        // Builds a non-modal shell that has no parent window and no owner frame.
        this (id, null, false, null);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    public SAFrameShell (Integer id, SAWindow parent, boolean modal, Frame owner) {
        super (id, parent);

        // A modal shell needs a non-null owner, because ModalFrame disables it without checking
        // for null.
        if (modal) m_frame = new ModalFrame (this, this, owner);
        else m_frame = new MyFrame (this, this);

        // Creates the native peer before the frame's font is read and before later setSize calls
        // query the insets.
        m_frame.addNotify ();
        // Every new shell resets the application font to the default font of its own frame.
        SAGUIApp.getApp().setFont(m_frame.getFont().getFamily(), 
				  m_frame.getFont().getStyle(), 
				  m_frame.getFont().getSize());
        // The scroll window fills the centre, and addToolbar later places the toolbar in the north
        // region.
        m_frame.add ("Center", getScrollWin ());
        setWhdl (m_frame);
        m_prefSize = new Dimension (0, 0);
        m_prefLocation = new Point (0, 0);
        m_toolbar = null;

        // The handlers are kept in fields so destroy can remove the same instances.
        m_frame.addWindowListener (m_windowHandler = new WindowHandler ());
        m_frame.addComponentListener (m_componentHandler = new ComponentHandler ());

		// add this shell to the static hashtable of all SAFrameShells
        m_saframeshells.put (getID (), this);
    }

    //
    // SAFrameShell destructor
    //

    ///////////////////////////////////////////////////////////////////////////
    public void destroy () {

		// remove this shell from the static hashtable of all SAFrameShells
   		if (m_id != null)
        	m_saframeshells.remove (m_id);

        // The listeners are removed before dispose, so events from taking the frame down are no
        // longer forwarded to the server.
        if (m_frame != null) {
            if (m_windowHandler != null) m_frame.removeWindowListener (m_windowHandler);
            if (m_componentHandler != null) m_frame.removeComponentListener (m_componentHandler);
            if (m_toolbar != null) {
                m_frame.remove (m_toolbar.getToolbar ());
                m_toolbar.destroy ();
            }
            // Both frame classes defer the real AWT dispose to the event thread.
            m_frame.dispose ();
        }

        m_frame = null;
        m_prefSize = null;
        m_prefLocation = null;
        m_toolbar = null;
		m_windowHandler = null;
		m_componentHandler = null;

        // The base class is torn down last, after this shell has left the static table and its
        // frame has been released.
        super.destroy ();
    }

    //
    // instance methods
    //

    ///////////////////////////////////////////////////////////////////////////
    public static void create (Msg msg)
    {
        // Arguments are read in a fixed order: new ID, parent ID, style flags, then the title and
        // the coordinates read by setTitle and setCoordinates.
        Integer newId = msg.nextIntegerArg();
        Integer parentId = msg.nextIntegerArg();
        SAWindow parent;

        boolean modal = false;
        Frame owner = null;
        int shellStyle = 0;
        SAWindow parentWindow = null;

        shellStyle = msg.nextIntArg (); // parameters
        // Either modal flag makes the shell modal and requires an owner frame to be found.
        if (((shellStyle & Msg.SASS_SYSMODAL) > 0) || ((shellStyle & Msg.SASS_APPMODAL) > 0)) {
            modal = true;

            // get SAWindow parent component
            parentWindow = SAWindow.findSAWindow (parentId);
            // if parent is not known, fall back to window 1
            if (parentWindow == null) {
                // If the parent is not known, window 1 becomes both the modal parent and the
                // search start.
                parentWindow = SAWindow.findSAWindow (
                                    new Integer (1));
            }

            // goes through the component hierarchy
            // until a Frame object is found.
            Component whdl = parentWindow.getWhdl ();
            // Walks up the component tree from the parent's handle to its nearest enclosing Frame.
            while (whdl != null && ! (whdl instanceof Frame)) {
                whdl = whdl.getParent ();
            }
            // If no Frame encloses the parent, the frame of shell 1 becomes the owner.
            if (whdl == null) {
                whdl = SAFrameShell.findSAFrameShell (
                        new Integer(1)).getWhdl();
            }
            owner = (Frame) whdl;
        }

        SAFrameShell newFrameShell = new SAFrameShell (newId,
                                                    parentWindow,
                                                    modal,
                                                    owner);
        newFrameShell.setTitle (msg); // title
        newFrameShell.setCoordinates (msg);

        // final setup
        if ((shellStyle & 0x10000) != 0) {
            // Sets a client area of 100x100. Insets and toolbar are added on top of that.
            newFrameShell.setSize (new Dimension (100, 100));
        }
        if ((shellStyle & 0x20000) != 0) {
            // center on the desktop
            Dimension d = SAGUIApp.getDesktop ()
                          .getSize ();
            // This is the client size, so the centring does not count insets. Example: desktop
            // 1280x1024 with client 400x300 gives location (440, 362).
            Dimension frameDim = newFrameShell.getSize ();
            newFrameShell.setLocation (new Point ((d.width - frameDim.width) / 2,
                                                   (d.height - frameDim.height) / 2));
        }

        newFrameShell.m_hasKillButton = true;

        // For a non-modal shell this also runs with the raw parent ID. If no window has that ID,
        // the NullPointerException is caught, and the shell stays registered but is not added as
        // anyone's child.
        try {
            parent = SAWindow.findSAWindow (parentId);
            parent.addChild (newFrameShell);
        }
        catch (java.lang.NullPointerException ex) {
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    public void activate () {
        m_frame.show ();
    }

    ///////////////////////////////////////////////////////////////////////////
    public void addMenu(Msg msg) {
        Integer id;

        id = msg.nextIntegerArg ();
        // A menu bar changes the frame insets, so the stored client size is applied again to keep
        // the client area the same.
        m_frame.setMenuBar ((MenuBar) SAMenu.findSAMenu (id).getMenu ());
        if (m_prefSize != null) {
            setSize (m_prefSize);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    public void addToolbar (Msg msg) {
        Integer id;

        id = msg.nextIntegerArg ();
        m_toolbar = SAToolbar.findSAToolbar (id);
        // The toolbar takes height from the frame, so setSize is applied again to grow the frame
        // by the toolbar's height.
        m_frame.add ("North", m_toolbar.getToolbar ());
        if (m_prefSize != null) {
            setSize (m_prefSize);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    public void setIcon (Msg msg) {
        String icon;

        icon = msg.nextStringArg ();
        if (m_frame instanceof Frame) {
            m_frame.setIconImage (SAGUIApp.getImage(icon));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    public void setTitle (Msg msg) {
        String title;

        title = msg.nextStringArg ();
        m_frame.setTitle(title);
    }

    ///////////////////////////////////////////////////////////////////////////
    public void setLocation (Point pt) {
        m_prefLocation = pt;
        getWhdl ().setLocation (m_prefLocation);
    }


    ///////////////////////////////////////////////////////////////////////////
    public void setSize (Dimension prefSize) {
        // Stores a copy of the argument. Example: client 400x300, insets 4/4/30/4 and toolbar
        // height 28 give a frame of 408x362.
        m_prefSize = new Dimension(prefSize);
        Insets insets = m_frame.getInsets();
        if (m_toolbar == null) {
            getWhdl ().setSize (prefSize.width+insets.left+insets.right,
                prefSize.height+insets.top+insets.bottom);
        }
        else {
            getWhdl ().setSize (prefSize.width+insets.left+insets.right,
                prefSize.height+insets.top+insets.bottom+m_toolbar.getToolbar().getSize().height);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    public Dimension getSize () {
        Insets insets;
        Dimension prefSize = m_prefSize;

        // This is the inverse of setSize: while the frame is visible the value comes from its real
        // size, otherwise the stored preferred size is returned.
        if (m_frame.isVisible()) {
            Dimension size = m_frame.getSize ();
            insets = m_frame.getInsets();
            if (m_toolbar == null) {
                prefSize = new Dimension (size.width-insets.left-insets.right,
                    size.height-insets.top-insets.bottom);
            }
            else {
                prefSize = new Dimension (size.width-insets.left-insets.right,
                    size.height-insets.top-insets.bottom - m_toolbar.getToolbar().getSize().height);
            }
        }

        return prefSize;
    }

    ///////////////////////////////////////////////////////////////////////////
    public void setVisible (boolean visible) {
        // Hiding only reaches the base class. Showing always calls activate, and the first show
        // also checks placement.
        super.setVisible (visible);
        if (visible) {
            if (m_firstShow) {
                // prevent offscreen windows the first time the shell is shown
                m_firstShow = false;
                Dimension size = getSize ();
                Dimension deskTopSize = SAGUIApp.getDesktop ()
                                        .getSize ();
                float frac = 0.95f;    // max: 95% of desktop
                // Example: on a desktop of 1000x800, a 500x400 shell at (600, 100) reaches 1100,
                // which is past 950, so it is centred at (250, 200).
                if (m_prefLocation.x + size.width > deskTopSize.width * frac ||
                    m_prefLocation.y + size.height > deskTopSize.height * frac) {
                    setLocation (new Point ((deskTopSize.width - size.width) / 2,
                                             (deskTopSize.height - size.height) / 2));
                }
                else {
                    setLocation (m_prefLocation);
                }
                // prevent widgets from being placed in wrong locations the first time the shell is shown
                if (m_prefSize != null) {
                    // force a layout
                    setSize (new Dimension(m_prefSize.width+1, m_prefSize.height+1));
                    setSize (m_prefSize);
                }
                // The focus owner is set by setFocusOwner. Shells that never set one get no focus
                // call here.
                if (getFocusOwner() != null)
                	getFocusOwner().setFocus();
             }
             activate ();
        }
    }

	 ///////////////////////////////////////////////////////////////////////////
	 public void setFocusOwner (MyComponentInterface owner) {
	 	m_focusOwner = owner;
	 }

	 ///////////////////////////////////////////////////////////////////////////
	 public MyComponentInterface getFocusOwner () {
	 	return m_focusOwner;
	 }

    //
    // static methods
    //

    ///////////////////////////////////////////////////////////////////////////
    static public Enumeration getSAFrameShells () {
        return m_saframeshells.elements ();
    }

    ///////////////////////////////////////////////////////////////////////////
    static public SAFrameShell findSAFrameShell (Integer id) {
        return (SAFrameShell) m_saframeshells.get (id);
    }

    ///////////////////////////////////////////////////////////////////////////
    static public void dispatch (Msg msg)
        {
        Msg reply = null;
        SAFrameShell saFrameShell;

        try {
            // Rewinds the argument cursor so the subtype handlers read from the first argument.
            msg.firstArg ();
            saFrameShell = null;
            reply = null;

            // CREATE runs without the tree lock and sends no reply. Every other subtype expects
            // the shell ID as its first argument.
            if (msg.getSubtype() == Msg.CREATE) {
                create (msg);
            }
            else {
                saFrameShell = SAFrameShell.findSAFrameShell (msg.nextIntegerArg ());

                // synch on awt tree lock on the frame shell
                synchronized (saFrameShell.getWhdl ().getTreeLock ()) {
                    switch (msg.getSubtype ()) {
	                    case Msg.ADD_MENU:
	                        saFrameShell.addMenu (msg);
	                        break;

	                    case Msg.ADD_TOOLBAR:
	                        saFrameShell.addToolbar (msg);
	                        break;

	                    case Msg.SET_ICON:
	                        saFrameShell.setIcon (msg);
	                        break;

                        case Msg.ADD_CLIENT:
                            saFrameShell.addClient (msg);
                            break;

                        case Msg.REMOVE_CLIENT:
                            saFrameShell.removeClient ();
                            break;

                        case Msg.ACTIVATE:
                            saFrameShell.activate ();
                            break;

                        default:
                            // Only an unknown subtype produces a reply, which carries the error
                            // code back to the server.
                            reply = new Msg(Msg.SAFRAMESHELL_RSP, msg.getSubtype());
                            reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
							break;

	                } // switch(subtype)
            	}
			} // else
        } // try
        finally {
            // Runs in finally, so a reply that has been built is still sent even if a later step
            // throws.
            if (reply != null) {
				// send reply back to server
				SAMessenger.sendToServer (reply);
            }
        }
    }

    //
    // private inner classes
    //

    ///////////////////////////////////////////////////////////////////////////
    private class WindowHandler implements WindowListener {

        public void windowOpened (WindowEvent e) {
        }

        /**
         * Only tells the server. The window stays open until the server acts on the message.
         */
        public void windowClosing (WindowEvent e) {
            Msg msg;

            // close via kill message to server
            if (m_hasKillButton) {
                msg = new Msg (Msg.SAFRAMESHELL_RSP, Msg.EVENT_CLOSE);
                msg.addArg (getID ());
                SAMessenger.sendToServer (msg);
            }
        }

        public void windowClosed (WindowEvent e) {
        }

        public void windowIconified (WindowEvent e) {
            Msg msg;

            // minimized message to server
            msg = new Msg (Msg.SAFRAMESHELL_RSP, Msg.EVENT_WINDOW_ICONIFIED);
            msg.addArg (getID ());
            SAMessenger.sendToServer (msg);
        }

        public void windowDeiconified (WindowEvent e) {
            Msg msg;

            // deminimized message to server
            msg = new Msg (Msg.SAFRAMESHELL_RSP, Msg.EVENT_WINDOW_DEICONIFIED);
            msg.addArg (getID ());
            SAMessenger.sendToServer (msg);
        }

        public void windowActivated (WindowEvent e) {
            Msg msg;

			// The clock is static and shared by all shells. An activation that comes while it
			// runs (within 5 ms of the last one) is ignored.
			if (! m_focusClock.timerFocusState ()) {
				m_focusClock.timerFocusStart (); // start timer

				// Set the focus owner..
				if (getFocusOwner() != null)
					getFocusOwner().setFocus();

				// true marks activation; windowDeactivated sends the same event with false.
				msg = new Msg (Msg.SAFRAMESHELL_RSP, Msg.EVENT_ACTIVATE);
				msg.addArg (getID ());
				msg.addArg (true);
				SAMessenger.sendToServer (msg);
			}
        }

        public void windowDeactivated (WindowEvent e) {
            Msg msg;

            // No deactivation message is sent for a shell without an ID.
            if (getID()!= null) {
                msg = new Msg (Msg.SAFRAMESHELL_RSP, Msg.EVENT_ACTIVATE);
                msg.addArg (getID ());
                msg.addArg (false);
                SAMessenger.sendToServer (msg);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private class ComponentHandler implements ComponentListener {

        public void componentHidden (ComponentEvent e) {
        }

        public void componentShown (ComponentEvent e) {
        }

        public void componentResized (ComponentEvent e) {
            Msg msg;

            // Sends the client-area size from getSize, not the raw frame size.
            msg = new Msg (Msg.SAFRAMESHELL_RSP, Msg.EVENT_RESIZE);
            msg.addArg (getID ());
            msg.addArg (getSize ());
            SAMessenger.sendToServer (msg);
        }

        public void componentMoved (ComponentEvent e) {
            Msg msg;

            msg = new Msg (Msg.SAFRAMESHELL_RSP, Msg.EVENT_POSITION);
            msg.addArg (getID ());
            msg.addArg (getLocation ());
            SAMessenger.sendToServer (msg);
        }
    }    // innerclass ComponentHandler

    ///////////////////////////////////////////////////////////////////////////
	 private static class ModalFrame extends Frame implements MyComponentInterface {
	 	private SAFrameShell shell;
	 	protected SAFrameShell m_owner;
	 	protected Frame m_parent;

	 	/**
	 	 * Disables the owner frame as soon as the modal frame is built, so input to the owner is
	 	 * blocked until dispose runs.
	 	 */
	 	public ModalFrame (SAFrameShell shell, SAFrameShell owner, Frame parent) {
	 		this.shell = shell;
	 		m_owner = owner;
	 		m_parent = parent;
	
	 		// Disable underlying frame
	 		m_parent.setEnabled(false);
	 	}

		/**
		 * Moves focus to the client component of the owning shell, if it has one.
		 */
		public void setFocus () {
	 		if (m_owner.getClient()!=null)
	 			m_owner.getClient().requestFocus();
		}

	 	/**
	 	 * The owner is re-enabled straight away on the caller's thread. Only the AWT dispose
	 	 * itself is deferred.
	 	 */
	 	public void dispose () {
	 		try {
	 			// enable underlying frame
	 			if (m_parent != null)
				 	m_parent.setEnabled (true);

			 	m_parent = null;
	 		}
	 		catch (Exception e) {
	 			// A failure while re-enabling is printed and does not stop the deferred dispose.
	 			System.out.println ("Exception:" + e);
	 		}
	 		EventQueue.invokeLater (super::dispose); // not waited for: the event thread may be waiting on the caller
	 	}
	 }

    ///////////////////////////////////////////////////////////////////////////
	 private static class MyFrame extends Frame implements MyComponentInterface {
	 	private SAFrameShell shell;
	 	protected SAFrameShell m_owner;

	 	public MyFrame (SAFrameShell shell, SAFrameShell owner) {
	 		this.shell = shell;
	 		m_owner = owner;
	 	}

		/**
		 * Moves focus to the client component of the owning shell, if it has one.
		 */
		public void setFocus () {
	 		if (m_owner.getClient()!=null)
	 			m_owner.getClient().requestFocus();
		}

	 	public void dispose () {
	 		EventQueue.invokeLater (super::dispose); // not waited for: the event thread may be waiting on the caller
	 	}
	 }


    //
    // protected data members
    //

	 protected boolean m_firstShow = true;
	 protected WindowHandler m_windowHandler;
	 protected ComponentHandler  m_componentHandler;
	 /**
	  * Used on the first show and on each activation that gets past the focus clock.
	  */
	 protected MyComponentInterface m_focusOwner;

    // timer to give focus to frame shell
	 protected static TimerFocusClock m_focusClock = new TimerFocusClock ();

    // hashtable to hold all SAFrameShell objects that have been created
    private static Hashtable m_saframeshells = new Hashtable ();
}
