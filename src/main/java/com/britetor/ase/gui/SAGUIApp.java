/*
 * Runs the client side of a message protocol in which a server drives the user interface over one
 * socket connection. main builds the application object, accepts a single connection and waits on
 * the SAGUIServer thread until it ends. Messages that reach processEvent as SAMsgEvent events are
 * routed by type to the static dispatch method of the matching widget class. Application-level
 * messages come back to dispatch here, which switches on subtype and sends any reply it builds
 * through SAMessenger. State is held in static fields: the desktop shell, image cache, font
 * settings, localized strings and the focus reply flag. The constructor must run before getApp or
 * getDesktop are used.
 */
package com.britetor.ase.gui;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Extends Component so it can receive AWT events and act as image observer and MediaTracker owner;
 * each construction overwrites the static fields, so getApp returns the most recent instance.
 */
public class SAGUIApp extends Component {

	/**
	 * Set by the constructor and cleared by doExit; dispatch tests it for null so an EXIT that
	 * arrives after shutdown is ignored.
	 */
	private static SAGUIApp			m_app = null;
	/**
	 * Frame shell with ID 1, sized to the screen; it is the parent of message boxes and its ID is
	 * what getDesktopID reports.
	 */
	private static SAWindow			m_desktop;
	/**
	 * Written by the REQUEST_FOCUS case of dispatch and read back by begForFocus after its request
	 * is sent.
	 */
	private static boolean            m_begForFocus;
	private static Integer            m_focusID = null;
	private static boolean            m_begForPageChange;
	/**
	 * Stays null until setGUIServer is called; kill skips notifying the server when it is null.
	 */
	private static SAGUIServer        m_guiServer = null;
	/**
	 * Keyed by the file name the server sent; caching the same name again replaces the earlier
	 * image.
	 */
	private static Hashtable          m_imageCache = new Hashtable();
	private static Applet             m_applet = null;
	private static AppletContext      m_appletContext = null;
	/**
	 * Target frame name for showDocument; "_blank" when there is no applet or it has no HelpFrame
	 * parameter.
	 */
	private static String             m_helpFrame = null;
	private static String             m_fontName = null;
	/**
	 * Style and size stay -1 until setFont is called, and getFont passes them on unchanged.
	 */
	private static int                m_fontStyle = -1;
	private static int                m_fontSize = -1;

	private static Color              m_mandatoryColor = new Color( Color.cyan.getRGB() );
	private static Color							m_systemWindowColor = null;

  /**
   * The six strings below stay null until setStrings reads them; they feed the protocol-mismatch
   * and no-browser dialogs.
   */
  private static String m_titleProtocolVersionMismatch = null;
  private static String m_clientProtocolVersion = null;
  private static String m_serverProtocolVersion = null;
  private static String m_closingConnection = null;
  private static String m_titleNoBrowser = null;
  private static String m_errNoBrowser = null;


	public SAGUIApp( Applet applet ) {
		// pure white is replaced by a near-white color
		if ( SystemColor.window.getRed() == 255 && SystemColor.window.getGreen() == 255 && SystemColor.window.getBlue() == 255 ) {
			m_systemWindowColor = new Color( 254, 254, 254 );
		}
		else {
			m_systemWindowColor = SystemColor.window;
		}

		// Only one application object is tracked; a later construction replaces this one for
		// getApp.
		m_app = this;
		m_applet = applet;

		// Run standalone from main the applet is null, so no applet context exists and
		// showDocument always shows the no-browser dialog.
		if ( m_applet != null ) {
			m_appletContext = m_applet.getAppletContext();
			m_helpFrame = m_applet.getParameter("HelpFrame");
		}

		if( m_helpFrame == null ) {
			m_helpFrame = "_blank";
		}

		// addNotify creates the native peer before the frame is moved to the screen origin and
		// given the full screen size.
		m_desktop = new SAFrameShell( new Integer( 1 ) );

		m_desktop.getWhdl().addNotify();
		m_desktop.getWhdl().setLocation(0, 0 );
		m_desktop.setSize( Toolkit.getDefaultToolkit().getScreenSize() );

		// messages are routed by the processEvent() override
		enableEvents( 0L );
			
	}

	public static void main(String args[]) {

		// Port 0 when no argument is given, which lets the system pick a free port.
		int port = 0;
		if ( args != null && args.length > 0 ) {
			// A non-numeric argument throws NumberFormatException, which the IOException handler
			// below does not catch.
			port = Integer.valueOf(args[ 0 ]).intValue();
		}

		try
		{
			SAGUIApp app = new SAGUIApp(null);

			// Backlog of 1; accept blocks until a single client connects, and the listener is
			// closed at once, so no second connection is served.
			ServerSocket listener = new ServerSocket( port, 1 );
			Socket socket = listener.accept();

			listener.close();

			// The server thread handles the connection; main waits for it and exits with status 0
			// once it ends.
			SAGUIServer server = new SAGUIServer( socket );
			server.start();

			try  {
				server.join();
				System.exit(0);
			}
			catch (InterruptedException intex)  {
				//  Our thread was unexpectedly interrupted
			}

		} catch (IOException e) {
			// Any I/O failure while listening or accepting ends the process with status 1.
			System.exit(1);
		}

	}

/**
 * Tries the string as an absolute URL first; if that is malformed it is resolved against the
 * applet's code base, so "help/index.html" becomes the code base plus that path. No context, a
 * second failure or any other exception shows the no-browser message box.
 */
public void showDocument(String url) {
	if (m_appletContext == null) {
		new SAMessageBoxDlg( getDesktop(), Msg.SAMBS_OK, m_titleNoBrowser, m_errNoBrowser ).show();
		return;
	}

	try {
		m_appletContext.showDocument(new URL(url), m_helpFrame);
	} catch ( MalformedURLException e) { // try alternate method of dereferencing URL
		try {
			URL newURL = new URL(m_applet.getCodeBase(), url);
			m_appletContext.showDocument(newURL, m_helpFrame);
		} catch ( MalformedURLException e2) {
			new SAMessageBoxDlg( getDesktop(), Msg.SAMBS_OK, m_titleNoBrowser, m_errNoBrowser ).show();
		}
	} catch (Exception exc) {
		new SAMessageBoxDlg( getDesktop(), Msg.SAMBS_OK, m_titleNoBrowser, m_errNoBrowser ).show();
	}
}

public void setFont( String fontName, int fontStyle, int fontSize) {
	m_fontName = fontName;
	m_fontStyle = fontStyle;
	m_fontSize = fontSize;
}

	/**
	 * Builds a new Font on each call from the values stored by setFont.
	 */
	public Font getFont() {

		return new Font( m_fontName, m_fontStyle, m_fontSize );
	}

	public Color getMandatoryColor() {
		return m_mandatoryColor;
	}
	public Color getSystemWindowColor() {
		return m_systemWindowColor;
	}

public static void setGUIServer(SAGUIServer server) {
	m_guiServer = server;
}
	/**
	 * The desktop's window handle is cast to Frame for use as a dialog parent.
	 */
	public static Frame getDesktop() {
		return (Frame)m_desktop.getWhdl();
	}

	public static SAGUIApp getApp() {
		return m_app;
	}
	
public static Image getImage(String fileName) {
	// Returns null for a name that was never cached or whose image failed to decode.
	Object image = m_imageCache.get(fileName);

	if (image != null) {
		return (Image)image;
	} else {
		return null;
	}
}

/**
 * Must not be called from the server thread.
 */
public boolean begForFocus(Integer ID) {
	// Calling from a thread with this name throws Error instead of returning a result.
	if (Thread.currentThread().getName().equals( "SAGUIAServer" ) )
	{
		throw new Error(  "Don't call begForFocus from the SAGUIServer thread!!!" );
	}

	// While the server reports it is blocked, the request is not sent and the answer is false.
	if( m_guiServer.isServerBlocked() ) {
		return false;
	}

	// Reset before sending, so a true left over from an earlier request cannot be returned for
	// this one.
	m_begForFocus = false;
	Msg sagMsg = new Msg( Msg.SAGUIAPP_RSP, Msg.REQUEST_FOCUS );
	sagMsg.addArg( ID );
	SAMessenger.sendToServer( sagMsg );		

	return m_begForFocus;							// value set by dispatch() when the reply is received
}
	public void kill() {
		if ( m_guiServer != null ) {
			Msg msg = new Msg( Msg.SAGUIAPP_RSP, Msg.EVENT_USER_KILL );
			SAMessenger.sendToServer( msg );
			// Existing comment notes the second send clears the incoming queue; the socket is
			// closed afterwards whatever happens.
			SAMessenger.sendToServer( msg );										// clear incoming queue
			try {
				m_guiServer.getSocket().close();									// close socket
			} catch ( IOException e ) { }

		}
		// Runs even when no server was ever set.
		doExit();

	}
	//
	// this method gets called when the app is shutting down; kill() on the AWT thread and the
	// 58/164 that the server thread delivers when the socket closes take turns.
	//
	public synchronized void doExit() {

		// A server whose loop has ended is left to end by itself: Thread.stop() while it ends can
		// make its cleanup fail, which exits the VM.
		if ( m_guiServer != null && !m_guiServer.isRunning() ) {
			// Waits only for a server whose loop has already stopped, so doExit does not return
			// before that thread is finished.
			try {
				m_guiServer.join();
			} catch ( InterruptedException e ) { }
		}

		// Each registered frame shell is destroyed before the application reference is cleared.
		Enumeration e = SAFrameShell.getSAFrameShells();
		while ( e.hasMoreElements() ) {
			SAFrameShell shell = (SAFrameShell)e.nextElement();
			shell.destroy();
		}

		// After this getApp returns null, so a later EXIT is skipped by dispatch.
		m_app = null;


	}

	public void exit( Msg msg ) {

		// Read only to advance past the argument; its value does not change what doExit does.
		boolean normal = msg.nextBooleanArg();	// don't care
		doExit();

	}

	/**
	 * Builds the reply only; dispatch sends it.
	 */
	public Msg getDesktopID() {
		Msg sagMsg = new Msg( Msg.SAGUIAPP_RSP, Msg.GET_DESKTOP_ID );
		sagMsg.addArg( m_desktop.getID() );
        return sagMsg;
	}

	public void getProtocolVersion( Msg msg )  {
		Integer serverProtocol = msg.nextIntegerArg();

		// On a mismatch an error box is created synchronously on the desktop. Its text is the
		// client label plus PROTOCOL_VERSION, a newline, the server label plus the received
		// number, a blank line and the closing text; labels not yet set by setStrings appear as
		// "null".
		if( serverProtocol.intValue() != Msg.PROTOCOL_VERSION ) {
			Msg sagMsg = new Msg( Msg.SAMESSAGEBOXDLG_CMD, Msg.SYNC_CREATE );
			sagMsg.addArg( m_desktop.getID() );
			sagMsg.addArg( Msg.SAMBS_ERROR );
			sagMsg.addArg( m_titleProtocolVersionMismatch );
			sagMsg.addArg( m_clientProtocolVersion + Msg.PROTOCOL_VERSION + "\n" + m_serverProtocolVersion + serverProtocol + "\n\n" + m_closingConnection );
			SAMessageBoxDlg.dispatch( sagMsg );
		}

		// The client version is sent back whether or not the versions matched.
		Msg sagMsg = new Msg( Msg.SAGUIAPP_RSP, Msg.GET_PROTOCOL_VERSION );
		sagMsg.addArg( Msg.PROTOCOL_VERSION );
        SAMessenger.sendToServer( sagMsg );
	}

	public void setStrings( Msg msg )  {
		// The six strings are read in the fixed order the server sends them; changing this order
		// swaps dialog texts.
		m_titleProtocolVersionMismatch = msg.nextStringArg();
		m_clientProtocolVersion = msg.nextStringArg();
		m_serverProtocolVersion = msg.nextStringArg();
		m_closingConnection = msg.nextStringArg();
		m_titleNoBrowser = msg.nextStringArg();
		m_errNoBrowser = msg.nextStringArg();
	}

//***************************************
// setWaitPointer()
//***************************************
public void setWaitPointer( Msg msg )
{
	boolean wait = msg.nextBooleanArg();

	Enumeration e = SAFrameShell.getSAFrameShells();
	while( e.hasMoreElements() )
	{
		// Each branch takes exactly one element per loop pass, so every frame shell gets the wait
		// or the default cursor.
		if( wait )
		{
			((SAFrameShell) e.nextElement()).getWhdl().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		}
		else
		{
			((SAFrameShell) e.nextElement()).getWhdl().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
		}
	}
}

//***************************************
// cacheImage()
//***************************************
public void cacheImage( Msg msg )
{
	// Get filename and data
	String filename = msg.nextStringArg();
	// File name first, then the raw bytes, matching the argument order of the message.
	byte[] imagedata = msg.nextByteArrayArg();
	Image image = null;

	// Case-insensitive test, so "LOGO.BMP" is decoded by Win3BMPFile while other names go straight
	// to the toolkit. Read or parse errors are printed and leave image null, which leads to a -1,
	// -1 reply.
	if( filename.toLowerCase().endsWith(".bmp") )
	{
	 	// This is a *.bmp file so convert it.
		ByteArrayInputStream in = new ByteArrayInputStream( imagedata );
		Win3BMPFile bmpfile = new Win3BMPFile();
		try {
		    // read file
			bmpfile.read( in );

			// use ImageProducer interface to generate java image
			image = createImage( bmpfile.makeImageSource() );
		}
		catch( IOException e ) { System.err.println( "Error reading image file " + filename + ":" + e.getMessage() ); }
		catch( Exception e ) { System.err.println( "Error parsing image file " + filename + ":" + e.getMessage() ); }
	}
	else
	{
	 	// Not a bmp file so pass it directly to toolkit to convert.
		image = Toolkit.getDefaultToolkit().createImage( imagedata );
	}

    // Add image to cache
    if( image != null )
    {
        // Cached before loading completes; the entry stays cached even if its size later turns out
        // unknown.
        m_imageCache.put( filename, image );

        // Wait for java to load image before the size is sent to the server
	    MediaTracker tracker = new MediaTracker( this );
	    try
	    {
		    tracker.addImage( image, 0 );
		    // Blocks until the tracker finishes loading; an interruption or other exception is
		    // ignored and the size is read anyway.
		    tracker.waitForID( 0 );
	    }
        catch( Exception e ) { }

		// Send back width/height to server
	    int imgWidth = image.getWidth( this );
		int imgHeight = image.getHeight( this );

		if( imgWidth >= 0 && imgHeight >= 0 )
		{
			// The server always gets one CACHE_IMAGE reply with two ints per call: the size, or
			// -1, -1 on any failure.
			Msg sagMsg = new Msg( Msg.SAGUIAPP_RSP, Msg.CACHE_IMAGE );
			sagMsg.addArg( imgWidth );
			sagMsg.addArg( imgHeight );
			SAMessenger.sendToServer( sagMsg );
		}
		else
		{
			Msg sagMsg = new Msg( Msg.SAGUIAPP_RSP, Msg.CACHE_IMAGE );
			sagMsg.addArg( -1 );
			sagMsg.addArg( -1 );
			SAMessenger.sendToServer( sagMsg );
		}
    }
	else
	{
		Msg sagMsg = new Msg( Msg.SAGUIAPP_RSP, Msg.CACHE_IMAGE );
		sagMsg.addArg( -1 );
		sagMsg.addArg( -1 );
		SAMessenger.sendToServer( sagMsg );
  }
}

// return RGB value
public final int RGB(int nRed, int nGreen, int nBlue)
{
	// Packs channels without alpha, e.g. RGB(128, 128, 0) = 0x808000 = 8421376; Color.getRGB sets
	// alpha to 255, so those values are negative ints. Inputs are not masked, so a channel above
	// 255 spills into the next one.
	return ((nRed << 16)|(nGreen << 8))|nBlue;
}


//***************************************
// getSAColors()
//***************************************
public Msg getSAColors()
{
        // The server reads these colors by position, so the order and count of the 59 entries
        // below must stay fixed; SystemColor values reflect the desktop settings at the time of
        // the call.
        Msg msg = new Msg( Msg.SAGUIAPP_RSP, Msg.GET_SYS_COLORS );

        msg.addArg( Color.white.getRGB() );
        msg.addArg( Color.white.getRGB() );
         msg.addArg( Color.yellow.getRGB() );
         msg.addArg( Color.green.getRGB() );
         msg.addArg( Color.cyan.getRGB() );
         msg.addArg( Color.blue.getRGB() );
         msg.addArg( Color.pink.getRGB() );
         msg.addArg( Color.red.getRGB() );
         msg.addArg( Color.lightGray.getRGB() );
         msg.addArg( Color.gray.getRGB() );
         msg.addArg( RGB(128, 128,0) );
         msg.addArg( RGB(0, 85, 0) );
         msg.addArg( RGB(0, 85, 85) );
         msg.addArg( RGB(0, 0, 85) );
         msg.addArg( RGB(170, 0, 170) );
         msg.addArg( RGB(85, 0, 0) );
         msg.addArg( Color.black.getRGB() );
         msg.addArg( SystemColor.controlShadow.getRGB() );
         msg.addArg( SystemColor.textHighlightText.getRGB() );
         msg.addArg( SystemColor.control.getRGB() );
         msg.addArg( SystemColor.window.getRGB() );
         msg.addArg( SystemColor.inactiveCaptionText.getRGB() );
         msg.addArg( SystemColor.textHighlightText.getRGB() );
         msg.addArg( SystemColor.textHighlight.getRGB() );
         msg.addArg( SystemColor.window.getRGB() );
         msg.addArg( SystemColor.control.getRGB() );
         msg.addArg( SystemColor.control.getRGB() );
         msg.addArg( SystemColor.control.getRGB() );
         msg.addArg( SystemColor.control.getRGB() );
         msg.addArg( SystemColor.control.getRGB() );
         msg.addArg( SystemColor.controlShadow.getRGB() );
         msg.addArg( SystemColor.controlShadow.getRGB() );
         msg.addArg( SystemColor.textText.getRGB() );
         msg.addArg( SystemColor.text.getRGB() );
         msg.addArg( SystemColor.textHighlightText.getRGB() );
         msg.addArg( SystemColor.textHighlight.getRGB() );
         msg.addArg( SystemColor.inactiveCaption.getRGB() );
         msg.addArg( SystemColor.activeCaption.getRGB() );
         msg.addArg( SystemColor.inactiveCaptionText.getRGB() );
         msg.addArg( SystemColor.activeCaptionText.getRGB() );
         msg.addArg( SystemColor.textText.getRGB() );
         msg.addArg( SystemColor.textText.getRGB() );
         msg.addArg( SystemColor.scrollbar.getRGB() );
         msg.addArg( SystemColor.desktop.getRGB() );
         msg.addArg( SystemColor.activeCaption.getRGB() );
         msg.addArg( SystemColor.inactiveCaption.getRGB() );
         msg.addArg( SystemColor.menu.getRGB() );
         msg.addArg( SystemColor.window.getRGB() );
         msg.addArg( SystemColor.textText.getRGB() );
         msg.addArg( SystemColor.menuText.getRGB() );
         msg.addArg( SystemColor.textText.getRGB() );
         msg.addArg( SystemColor.activeCaptionText.getRGB() );
         msg.addArg( SystemColor.activeCaptionBorder.getRGB() );
         msg.addArg( SystemColor.inactiveCaptionBorder.getRGB() );
         msg.addArg( SystemColor.desktop.getRGB() );
         msg.addArg( SystemColor.info.getRGB() );
         msg.addArg( SystemColor.infoText.getRGB() );
         msg.addArg( SystemColor.info.getRGB() );
         msg.addArg( Color.yellow.getRGB() );

		 return msg;
}


public static void dispatch(Msg sagMsg) {
	Msg returnMsg = null;
	try {
		
		// Moves the argument cursor to the start before the subtype and arguments are read.
		sagMsg.firstArg();							// prime the pump so getSubtype works
		switch ( sagMsg.getSubtype() )
		{
			// Only GET_DESKTOP_ID, GET_SYS_COLORS and the default case set returnMsg; the other
			// cases send their own reply or none.
			case( Msg.CACHE_IMAGE ):
				getApp().cacheImage( sagMsg );
				break;

			case( Msg.GET_DESKTOP_ID ):
				returnMsg = getApp().getDesktopID();
				break;

			case( Msg.GET_PROTOCOL_VERSION ):
				getApp().getProtocolVersion( sagMsg );
				break;

			case( Msg.SET_STRINGS ):
				getApp().setStrings( sagMsg );
				break;
				
			case( Msg.GET_SYS_COLORS ):
				returnMsg = getApp().getSAColors();
				break;

			case( Msg.SHOW_URL ):
				getApp().showDocument( sagMsg.nextStringArg() );
				break;

			case( Msg.SET_WAIT_POINTER ):
				getApp().setWaitPointer( sagMsg );
				break;

			case( Msg.PLAY_TONE ):
				Toolkit.getDefaultToolkit().beep();
				break;

			case( Msg.REQUEST_FOCUS ):
				// Stores the reply for begForFocus, then tells the server to unblock the client.
				SAGUIApp.m_begForFocus = sagMsg.nextBooleanArg();
				SAGUIApp.m_guiServer.unblockClient();
				break;

			case( Msg.EXIT ):
				// don't allow application object to be destroyed twice
				if ( getApp() != null ) {
					getApp().exit( sagMsg);
				}
				break;



			default:
				// An unknown subtype is answered with the same subtype and
				// ERR_BAD_MESSAGE_SUBTYPE.
				returnMsg = new Msg( Msg.SAGUIAPP_RSP, sagMsg.getSubtype() );
				returnMsg.addArg( Msg.ERR_BAD_MESSAGE_SUBTYPE );
				break;
		}
	} finally {
		// In finally, so a reply already built is still sent when a later step throws.
		if ( returnMsg != null ) {
			SAMessenger.sendToServer( returnMsg );
		}
	}
}


// This method is invoked when an awt event occurs. Redefined here so
// message events are routed to processSAMsgEvent().
protected void processEvent(AWTEvent evt)
{
	// SAMsgEvent instances go to message routing; every other event gets Component's default
	// handling.
	if( evt instanceof com.britetor.ase.gui.SAMsgEvent )
	{
		processSAMsgEvent( (SAMsgEvent) evt );
	}
	else
	{
		super.processEvent( evt );
	}
}

//***************************************
// This method routes a message to the
// dispatcher of its class.
//***************************************
protected void processSAMsgEvent( SAMsgEvent evt )
{
	Msg msg = evt.getMsg();

	// Each message type goes to the static dispatch of its class; SACLIENT_CMD shares
	// SAWindow.dispatch with SAWINDOW_CMD, and SAGUIAPP_CMD goes to this class's dispatch.
	switch( msg.getType() ) {
		case( Msg.SAWINDOW_CMD ):
			SAWindow.dispatch( msg );
			break;

		case( Msg.SAFRAMESHELL_CMD ):
			SAFrameShell.dispatch( msg );
			break;

		case( Msg.SACONTROLSHELL_CMD ):
			SAControlShell.dispatch( msg );
			break;

		case( Msg.SAPUSHBUTTON_CMD ):
			SAPushButton.dispatch( msg );
			break;

		case( Msg.SAFORMCLIENT_CMD ):
			SAFormClient.dispatch( msg );
			break;

		case( Msg.SALABEL_CMD ):
			SALabel.dispatch( msg );
			break;

		case( Msg.SAENTRYFIELD_CMD ):
			SAEntryField.dispatch( msg );
			break;

		case( Msg.SALISTBOX_CMD ):
			SAListBox.dispatch( msg );
			break;

		case( Msg.SACHECKBOX_CMD ):
			SACheckBox.dispatch( msg );
			break;

		case( Msg.SARADIOBUTTONSET_CMD ):
			SARadioButtonSet.dispatch( msg );
			break;

		case( Msg.SASLIDER_CMD ):
			SASlider.dispatch( msg );
			break;

		case( Msg.SAMULTILINEEDIT_CMD ):
			SAMultiLineEdit.dispatch( msg );
			break;

		case( Msg.SAGROUPBOX_CMD ):
			SAGroupBox.dispatch( msg );
			break;

		case( Msg.SACOMBOBOX_CMD ):
			SAComboBox.dispatch( msg );
			break;

		case( Msg.SATABLE_CMD ):
			SATable.dispatch( msg );
			break;

		case( Msg.SAIMAGE_CMD ):
			SAImage.dispatch( msg );
			break;

		case( Msg.SATREE_CMD ):
			SATree.dispatch( msg );
			break;

		case( Msg.SATREENODE_CMD ):
			SATreeNode.dispatch( msg );
			break;

		case( Msg.SACONTROL_CMD ):
			SAControl.dispatch( msg );
			break;

		case( Msg.SASHELL_CMD ):
			SAShell.dispatch( msg );
			break;

		case( Msg.SACLIENT_CMD ):
			SAWindow.dispatch( msg );
			break;

		case( Msg.SAFONT_CMD ):
			SAFont.dispatch( msg );
			break;

		case( Msg.SATABMANAGERCLIENT_CMD ):
			SATabManagerClient.dispatch( msg );
			break;

		case( Msg.SASUBFORM_CMD ):
			SASubForm.dispatch( msg );
			break;

		case( Msg.SAPAGESHELL_CMD ):
			SAPageShell.dispatch( msg );
			break;

		case( Msg.SAMENU_CMD ):
			SAMenu.dispatch( msg );
			break;

		case( Msg.SAMENUBAR_CMD ):
			SAMenuBar.dispatch( msg );
			break;

		case( Msg.SAPOPUPMENU_CMD ):
			SAPopupMenu.dispatch( msg );
			break;

		case( Msg.SATOOLBAR_CMD ):
			SAToolbar.dispatch( msg );
			break;

		case( Msg.SAGUIAPP_CMD ):
			dispatch( msg );
			break;

		case( Msg.SAMESSAGEBOXDLG_CMD ):
			SAMessageBoxDlg.dispatch( msg );
			break;

		case( Msg.SACANVASCLIENT_CMD ):
			SACanvasClient.dispatch( msg );
			break;							

		case( Msg.SAWINDOWCANVAS_CMD ):
			SAWindowCanvas.dispatch( msg );
  			break;							

		case( Msg.SAHYPERTEXT_CMD ):
			SAHyperText.dispatch( msg );
			break;							
		
		case( Msg.SACLOCK_CMD ):
			SAClock.dispatch( msg );
			break;	
		
		case( Msg.SACLOCKCLIENT_CMD ):
			SAClockClient.dispatch( msg );
			break;	
			
		default:
// An unknown type is printed and dropped; no reply is sent to the server.
System.out.println( "SAGUIApp::processSAMsgEvent() -- cannot route message = " + msg );
	}
}

	}
