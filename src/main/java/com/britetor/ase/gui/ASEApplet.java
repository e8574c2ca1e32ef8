/*
 * Runs an applet, or a standalone program given an ini file, that starts a remote application and
 * tracks its startup. init reads settings and a static string table from parameters, then builds a
 * title, a logo and Start/End buttons. Start creates an ASEStartupProxy and runs it on its own
 * thread while a StatusDialog window shows its progress. The proxy reports back through
 * update(int, Exception), which ticks checkboxes or shows messages in that dialog. doKill asks for
 * confirmation before it stops the thread, closes the dialog and kills the app, while doAbort does
 * the same without asking. The string table is static and filled by init, so init must run before
 * any dialog is built.
 */
package com.britetor.ase.gui;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ASEApplet extends Applet
    implements ActionListener, ASEStartupProxyInterface {
    

    /**
     * Paints one image at its natural size. The constructor waits on a MediaTracker until the
     * image has loaded, so that width and height are known before layout asks for the preferred
     * size. With a null image, width and height stay 0 and the component takes no space.
     */
    static class ImageButton extends Component {
        public ImageButton(ASEApplet applet, Image image) {
            this.applet = applet;

	    if (image != null) {
		this.image = image;
		MediaTracker mt = new MediaTracker(this);
		mt.addImage (this.image, 0);
                
		try {
		    // An interrupt is ignored here; if the image has not finished loading, getWidth and
		    // getHeight return -1.
		    mt.waitForID(0);
                } catch (InterruptedException e) {
                }

                width = this.image.getWidth(this);
                height = this.image.getHeight(this); 
	    }
        }

        public Dimension getPreferredSize() {
            return new Dimension(width, height);
        }

	public Dimension getMinimumSize() {
	    return new Dimension(width, height);
	}

	public void destroy() {
	    image.flush();
	}

	public void paint (Graphics g) {
	    g.drawImage(image, 0, 0, null); // Draw the image.
        }

	public void update (Graphics g) {
            paint(g); // No need to erase the background.
        }

	protected Image image;
	protected int width, height;
	private ASEApplet applet;
    }

    /**
     * A top-level Frame centred on the screen, with four checkboxes for the four startup stages, a
     * text area for messages and an Abort button. For a 1024x768 screen and a 320x200 size, the
     * location is (512-160, 384-100) = (352, 284).
     */
    static class StatusDialog extends Frame {
	public StatusDialog(ASEApplet applet, String title, 
			    String s1, String s2, String s3, String s4, 
			    int width, int height, ActionListener listener) {

	    this.applet = applet;

	    setTitle(title);
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    setLocation(screenSize.width / 2 - width / 2, 
			screenSize.height / 2 - height / 2);
	    setSize(width, height);

	    setLayout(new GridBagLayout());

	    b1 = new Checkbox(s1);
	    b2 = new Checkbox(s2);
	    b3 = new Checkbox(s3);
	    b4 = new Checkbox(s4);

	    ta = new TextArea("", 3, 40, TextArea.SCROLLBARS_NONE);

	    // The label comes from the static string table, and actionPerformed matches a click on
	    // this button by comparing its label with strAbort, so both must hold the same value.
	    Button b = new Button(ASEApplet.strAbort);
	    b.addActionListener(listener);

	    // Rows 0 to 3 hold the checkboxes, and the text area spans rows 4 and 5. The Abort button
	    // sits centred in row 6. A weight of 100 on both axes shares any extra space among the
	    // cells.
	    GridBagConstraints c = new GridBagConstraints();
	    c.weightx = 100.0;  
	    c.weighty = 100.0;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.gridx = 0; c.gridy = 0; add(b1, c);
	    c.gridy = 1; add(b2, c);
	    c.gridy = 2; add(b3, c);
	    c.gridy = 3; add(b4, c);
	    c.gridy = 4; c.gridheight = 2; add(ta, c);
	    c.gridy = 6; c.gridheight = 1; c.anchor = GridBagConstraints.CENTER; add(b, c);
	    
	    setVisible(true);
        }

	/**
	 * Only indexes 1 to 4 tick a box, matching the stage codes that update maps to them; any other
	 * index ticks nothing but still repaints.
	 */
	public void check(int index) {
	    switch (index) {
		case 1: b1.setState(true); break;
		case 2: b2.setState(true); break;
		case 3: b3.setState(true); break;
		case 4: b4.setState(true); break;
            }

	    repaint();
        }

	public void display(String text) {
	    ta.setText(text);
	}

	public void display(Exception e) {
	    ta.setText(e.toString());
	}

	protected Checkbox b1, b2, b3, b4;
	protected TextArea ta;
	private ASEApplet applet;
    }

    /**
     * Runs the applet standalone. The first argument is the ini file path given to AppletFrame.
     * Closing the window exits the JVM.
     */
    public static void main(String[] argv) {
	if (argv.length < 1) {
	    System.out.println("Usage:");
	    System.out.println("    java com.britetor.ase.gui.ASEApplet file.ini");
	    System.exit(0);
        }

	AppletFrame af = new AppletFrame(argv[0], new ASEApplet(), 400, 200);
	af.addWindowListener(new WindowAdapter() { 
                                public void windowClosing(WindowEvent e) { 
                                    System.exit(0); 
                                } 
                             });
    }
    
    /**
     * Numeric parameters keep their defaults when absent, and a non-numeric value makes
     * Integer.valueOf throw NumberFormatException. A missing AppName becomes an empty string, so
     * the start request always carries a name. Missing client ports stay 0, which ASEStartupProxy
     * takes as "any free port".
     */
    public void init () {
        appName = getParameter("AppName");
	masterAddr = getParameter("MasterAddr");

	if (appName == null)
	    appName = "";

	String tmp = getParameter("MasterPort");
	if (tmp != null)
	    masterPort = Integer.valueOf(tmp).intValue();
	
	tmp = getParameter("StatusWidth");
	if (tmp != null)
	    statusWidth = Integer.valueOf(tmp).intValue();

	tmp = getParameter("StatusHeight");
	if (tmp != null)
	    statusHeight = Integer.valueOf(tmp).intValue();
        
        tmp = getParameter("ClientFirstPort");
	if (tmp != null)
	    clientFirstPort = Integer.valueOf(tmp).intValue();
        
        tmp = getParameter("ClientLastPort");
	if (tmp != null)
	    clientLastPort = Integer.valueOf(tmp).intValue();

	// Load string table
	strTitle                     = getParameter("Title");
	strLogoFile                  = getParameter("LogoFile");
	strStart                     = getParameter("Start");
	strEnd                       = getParameter("End");
        strAbort                     = getParameter("Abort");	
	strProxyNoThreads            = getParameter("NoThreads");
	strProxyCantCreateThread     = getParameter("CantCreateThread");
	strProxyCantExecuteProgram   = getParameter("CantExecuteProgram");
	strProxyCantKillProcess      = getParameter("CantKillProcess");
	strProxyUnknownAppName       = getParameter("UnknownAppName");
	strProxyNoSlavesAvaliable    = getParameter("NoSlavesAvaliable");
	strProxyNoParamsAvaliable    = getParameter("NoParamsAvaliable");
	strProxyAdminAlreadyConnected= getParameter("AdminAlreadyConnected");
	strProxyConnectFailed        = getParameter("ConnectionFailed");
	strProxyInvalidLogin         = getParameter("InvalidLogin");
	strProxyNonexistantClient    = getParameter("NonexistantClient");
	strProxyNoSlaveForClient     = getParameter("NoSlaveForClient");
	strProxySlaveIsDown          = getParameter("SlaveIsDown");
	strProxyOutOfMemory          = getParameter("OutOfMemory");
	strProxyInvalidPortRange     = getParameter("InvalidPortRange");
	strProxyInvalidPortNumber    = getParameter("InvalidPortNumber");
	strExceptionError            = getParameter("ExceptionError");
	strNetscapePrivilegeManagerErr=getParameter("NetscapePrivilegeManagerErr");
	strConnectToMaster	     = getParameter("ConnectToMaster");
	strSendStartAppRequest	     = getParameter("SendStartAppRequest");
	strWaitStartAppResponce	     = getParameter("WaitStartAppResponce");
	strListenForGUIServer	     = getParameter("ListenForGUIServer");
	strAppAlreadyRunningErr	     = getParameter("AppAlreadyRunningErr");
        strTerminateApp              = getParameter("TerminateApp");
        strReallyKillApp             = getParameter("ReallyKillApp");

	createGui();
    }

    /**
     * Builds the main panel: a centred title at the top, then the logo and the Start and End
     * buttons in a row. An AWT Button with no action command set reports its label, so
     * actionPerformed identifies these buttons by comparing against strStart and strEnd.
     */
    public void createGui() {
	setLayout(new BorderLayout());

	// Create image
	if (strLogoFile != null && strLogoFile.length() != 0) {
	    // In a browser the logo path is resolved against the document base. When run standalone
	    // there is no document base, so the path is read as a local file.
	    if (getDocumentBase() != null)
		image = getImage(getDocumentBase(), strLogoFile);
	    else
		image = Toolkit.getDefaultToolkit().getImage(strLogoFile);
	}

	// Create title
	Label l = new Label(strTitle);
	l.setAlignment(Label.CENTER);
	add(l, "North");

        Panel centerPanel;

	// Create buttons
	centerPanel = new Panel(new FlowLayout());
        imageButton = new ImageButton(this, image);
        centerPanel.add(imageButton);

        Button b = new Button(strStart);
        b.addActionListener(this);
	centerPanel.add(b);

	b = new Button(strEnd);
	b.addActionListener(this);
	centerPanel.add(b);
	add(centerPanel, "Center");

	setVisible(true);
    }

    /**
     * Runs on the AWT event thread. The command is tested against Start, then End, then Abort in
     * that order, so if two labels are equal the earlier branch wins.
     */
    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();

        if (cmd.equals(strStart)) {
            // Allow only one app per client
            doKill();
            // doKill clears proxy when no app exists or when the user confirms the kill; a proxy
            // that is still set means the user declined, so no second start begins.
            if (proxy != null)
                return;

	    // Create proxy
	    proxy = new ASEStartupProxy(this, appName, 
		masterAddr, masterPort, this, 
		clientFirstPort, clientLastPort);

	    // Create status dialog
	    statusDialog = new StatusDialog(this, strTitle, 
		strConnectToMaster, strSendStartAppRequest, 
		strWaitStartAppResponce, strListenForGUIServer,
		statusWidth, statusHeight, this);

            statusDialog.setVisible(true);

	    // Run proxy
	    proxyThread = new Thread(proxy);
	    // The proxy's run method executes on this thread, and its progress arrives through update
	    // on that same thread.
	    proxyThread.start();
        }

        else
        if (cmd.equals(strEnd)) {
	    // If an app exists, End asks to kill it. Otherwise, only a standalone run, where there is
	    // no document base, exits the JVM; inside a browser End then does nothing.
	    if (proxy != null && proxy.appExists()) 
		doKill();
            else 
	    if (getDocumentBase() == null)
		System.exit(0);
        }

	else
	if (cmd.equals(strAbort)) {
	    // Reached from the Abort button in the status dialog, whose listener is this applet.
	    doAbort();
	}
    }

    /**
     * Returns at once when there is no proxy. When the proxy has no running app, the stale proxy
     * is dropped without asking, so the next Start can create a fresh one.
     */
    public void doKill() {
	if (proxy == null) 
            return;

	if (!proxy.appExists()) {
	    proxy = null;
	    return;
        }

	// The confirmation box is parented to the desktop frame of the running app, as returned by the
	// proxy.
	SAMessageBoxDlg dlg = new SAMessageBoxDlg(proxy.getDesktop(),
	    Msg.SAMBS_YES | Msg.SAMBS_NO,
	    strTerminateApp, strReallyKillApp);
	dlg.show();

	// Only Yes is taken as confirmation; any other result leaves everything running.
	if (dlg.getResult() != Msg.SADLG_YES)
	    return;

	// Stops the startup thread, then closes the dialog, before kill so the thread cannot report
	// into a closed dialog.
	if (proxyThread != null) {
	    proxyThread.stop();
	    proxyThread = null;
	}

	if (statusDialog != null) {
	    statusDialog.dispose();
	    statusDialog = null;
	}

	proxy.kill();
	proxy = null;
    }

    /**
     * Tears everything down with no confirmation. The order is: stop the startup thread, close the
     * dialog, close the accepted GUI socket through abort, then kill the app. Clearing proxy lets
     * the next Start begin again.
     */
    public void doAbort() {
	if (proxyThread != null) {
	    proxyThread.stop();
	    proxyThread = null;
	}

	if (statusDialog != null) {
	    statusDialog.dispose();
	    statusDialog = null;
        }

	proxy.abort();
	proxy.kill();
	proxy = null;
    }

    /**
     * Turns a proxy code into a dialog change. Codes 1 to 16 show their string from the table, and
     * 100 shows the exception's text. Codes 102 to 105 tick stages 1 to 4 in order, and 106 closes
     * the dialog. PROXY_SUCCESS and any unlisted code leave the dialog as it is. Because the
     * master's reply is passed through here as-is, its values are read as these same codes.
     */
    public void update(int code, Exception e) {

	switch (code) {
	    case ASEStartupProxy.PROXY_SUCCESS:
                return;

	    case ASEStartupProxy.PROXY_ERR_NO_THREADS:
		statusDialog.display(strProxyNoThreads);
                return;

	    case ASEStartupProxy.PROXY_ERR_CANT_CREATE_THREAD:
		statusDialog.display(strProxyCantCreateThread);
                return;

	    case ASEStartupProxy.PROXY_ERR_CANT_EXEC_PROGRAM:
		statusDialog.display(strProxyCantExecuteProgram);
                return;

	    case ASEStartupProxy.PROXY_ERR_CANT_KILL_PROCESS:
		statusDialog.display(strProxyCantKillProcess);
                return;

	    case ASEStartupProxy.PROXY_ERR_UNKNOWN_APP_NAME:
		statusDialog.display(strProxyUnknownAppName);
                return;

	    case ASEStartupProxy.PROXY_ERR_NO_SLAVES_AVAILABLE:
		statusDialog.display(strProxyNoSlavesAvaliable);
                return;

	    case ASEStartupProxy.PROXY_ERR_NO_PARAMS_AVAILABLE:
		statusDialog.display(strProxyNoParamsAvaliable);
                return;

	    case ASEStartupProxy.PROXY_ERR_ADMIN_ALREADY_CONNECTED:
		statusDialog.display(strProxyAdminAlreadyConnected);
                return;

	    case ASEStartupProxy.PROXY_ERR_CONNECT_FAILED:
		statusDialog.display(strProxyConnectFailed);
                return;

	    case ASEStartupProxy.PROXY_ERR_INVALID_LOGIN:
		statusDialog.display(strProxyInvalidLogin);
                return;

	    case ASEStartupProxy.PROXY_ERR_NONEXISTANT_CLIENT:
		statusDialog.display(strProxyNonexistantClient);
                return;

	    case ASEStartupProxy.PROXY_ERR_NO_SLAVE_FOR_CLIENT:
		statusDialog.display(strProxyNoSlaveForClient);
                return;

            case ASEStartupProxy.PROXY_ERR_SLAVE_IS_DOWN:
		statusDialog.display(strProxySlaveIsDown);
                return;

	    case ASEStartupProxy.PROXY_ERR_OUT_OF_MEMORY:
		statusDialog.display(strProxyOutOfMemory);
                return;

	    case ASEStartupProxy.PROXY_ERR_INVALID_PORT_RANGE:
		statusDialog.display(strProxyInvalidPortRange);
                return;

	    case ASEStartupProxy.PROXY_ERR_INVALID_PORT_NUMBER:
		statusDialog.display(strProxyInvalidPortNumber);
                return;

	    case ASEStartupProxy.EXCEPTION_ERR:
		statusDialog.display(e);
                return;

	    case ASEStartupProxy.NETSCAPE_PRIVILEGE_MANAGER_ERR:
		statusDialog.display(strNetscapePrivilegeManagerErr);
                return;

	    case ASEStartupProxy.CONNECT_TO_MASTER:
		statusDialog.check(1);
                return;

	    case ASEStartupProxy.SEND_START_APP_REQUEST:
		statusDialog.check(2);
                return;

	    case ASEStartupProxy.WAIT_START_APP_RESPONCE:
		statusDialog.check(3);
                return;

	    case ASEStartupProxy.LISTEN_FOR_GUI_SERVER:
		statusDialog.check(4);
                return;

	    // The window is disposed but the field stays set, so a later doKill or doAbort disposes it
	    // again and then clears it.
	    case ASEStartupProxy.GUI_SERVER_STARTED:
		statusDialog.dispose();
                return;

	    case ASEStartupProxy.APP_ALREADY_RUNNING_ERR:
		statusDialog.display(strAppAlreadyRunningErr);
                return;
        }
    }

    protected Image image;
    protected ImageButton imageButton;

    /**
     * Set on Start and cleared by doKill or doAbort; while it is set, Start will not create
     * another proxy.
     */
    protected ASEStartupProxy proxy;
    /**
     * The thread running the proxy's startup sequence; it is stopped by doKill and doAbort.
     */
    protected Thread proxyThread;

    protected String appName;
    protected String masterAddr;
    protected int masterPort;
    
    protected StatusDialog statusDialog;
    /**
     * The default status window size, in pixels, used when StatusWidth or StatusHeight is absent.
     */
    protected int statusWidth  = 320; 
    protected int statusHeight = 200;
    
    /**
     * The port range for the local listening socket; 0 for both means any free port, and the proxy
     * sorts the two values into order.
     */
    protected int clientFirstPort;
    protected int clientLastPort;

    // String table
    protected static String strTitle                      = null;
    protected static String strLogoFile                   = null;
    protected static String strStart                      = null;
    protected static String strEnd                        = null;
    protected static String strAbort                      = null;
    protected static String strProxyNoThreads             = null;	
    protected static String strProxyCantCreateThread      = null;
    protected static String strProxyCantExecuteProgram    = null;
    protected static String strProxyCantKillProcess       = null;
    protected static String strProxyUnknownAppName        = null;
    protected static String strProxyNoSlavesAvaliable     = null;
    protected static String strProxyNoParamsAvaliable     = null;
    protected static String strProxyAdminAlreadyConnected = null;
    protected static String strProxyConnectFailed         = null;
    protected static String strProxyInvalidLogin          = null;
    protected static String strProxyNonexistantClient     = null;
    protected static String strProxyNoSlaveForClient      = null;
    protected static String strProxySlaveIsDown           = null;
    protected static String strProxyOutOfMemory           = null;
    protected static String strProxyInvalidPortRange      = null;
    protected static String strProxyInvalidPortNumber     = null;
    protected static String strExceptionError             = null;
    protected static String strNetscapePrivilegeManagerErr= null;
    protected static String strConnectToMaster            = null;
    protected static String strSendStartAppRequest        = null;
    protected static String strWaitStartAppResponce       = null;
    protected static String strListenForGUIServer         = null;
    protected static String strAppAlreadyRunningErr       = null;
    protected static String strTerminateApp               = null;
    protected static String strReallyKillApp              = null;

}
