/*
 * Carries out one application start as a Runnable. It binds a listening socket, connects to the
 * master, and sends the app name with the local port. It then reads back an integer result and, on
 * success, accepts one incoming connection and hands it to SAGUIServer. Each stage and each
 * failure goes to the owner through update: codes 0 to 16 are result codes, and the master's reply
 * is sent on as-is. Codes from 100 up are local progress steps and errors. kill, appExists and
 * getDesktop act on the static app held by SAGUIApp.
 */
package com.britetor.ase.gui;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Frame;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class ASEStartupProxy implements Runnable {
    public static final int PROXY_SUCCESS                  = 0;
    public static final int PROXY_ERR_NO_THREADS           = 1;
    public static final int PROXY_ERR_CANT_CREATE_THREAD   = 2;
    public static final int PROXY_ERR_CANT_EXEC_PROGRAM    = 3;
    public static final int PROXY_ERR_CANT_KILL_PROCESS    = 4;
    public static final int PROXY_ERR_UNKNOWN_APP_NAME     = 5;
    public static final int PROXY_ERR_NO_SLAVES_AVAILABLE  = 6;
    public static final int PROXY_ERR_NO_PARAMS_AVAILABLE  = 7;
    public static final int PROXY_ERR_ADMIN_ALREADY_CONNECTED = 8;
    public static final int PROXY_ERR_CONNECT_FAILED       = 9;
    public static final int PROXY_ERR_INVALID_LOGIN        = 10;
    public static final int PROXY_ERR_NONEXISTANT_CLIENT   = 11;
    public static final int PROXY_ERR_NO_SLAVE_FOR_CLIENT  = 12;
    public static final int PROXY_ERR_SLAVE_IS_DOWN        = 13;
    public static final int PROXY_ERR_OUT_OF_MEMORY        = 14;
    public static final int PROXY_ERR_INVALID_PORT_RANGE   = 15;
    public static final int PROXY_ERR_INVALID_PORT_NUMBER  = 16;

    public static final int EXCEPTION_ERR                  = 100;
    public static final int NETSCAPE_PRIVILEGE_MANAGER_ERR = 101;
    public static final int CONNECT_TO_MASTER              = 102;
    public static final int SEND_START_APP_REQUEST         = 103;
    public static final int WAIT_START_APP_RESPONCE        = 104;
    public static final int LISTEN_FOR_GUI_SERVER          = 105;
    public static final int GUI_SERVER_STARTED             = 106;
    public static final int APP_ALREADY_RUNNING_ERR        = 107;

    ASEStartupProxy(Applet applet, String appName, String masterAddr, 
                    int masterPort, ASEStartupProxyInterface owner, 
                    int clientFirstPort, int clientLastPort) {
        this.applet = applet;
	this.appletContext = applet.getAppletContext();
        this.appName = appName;
        this.masterAddr = masterAddr;
        this.masterPort = masterPort;
        this.owner = owner;

        // Puts the range in order, so (6010, 6000) becomes first 6000 and last 6010. A single zero
        // stays as the first port, which start then rejects as an invalid range.
        this.clientFirstPort = Math.min(clientFirstPort, clientLastPort);
        this.clientLastPort = Math.max(clientFirstPort, clientLastPort);
    }

    public void run() {
        start();
    }

    /**
     * Each early return first reports a code to the owner. A start is refused while an app already
     * exists.
     */
    public void start() {
	if (appExists()) {
            owner.update(APP_ALREADY_RUNNING_ERR, null);
	    return;
        }

	ServerSocket serverSocket = null;

        new SAGUIApp(applet);

	// Open server socket to wait for a GUI server connection

        if (clientFirstPort == 0 && clientLastPort == 0) {
            try {
                serverSocket = new ServerSocket(0, 1);

            } catch (IOException e) {
                owner.update(EXCEPTION_ERR, e);
                return;
            }
        } else {

            if (clientFirstPort == 0 || clientLastPort == 0) {
                owner.update(PROXY_ERR_INVALID_PORT_RANGE, null);
                return;
            }

            int tmpPort = clientFirstPort;
            
            // Tries the ports in rising order, and the first one that binds wins: with 6000 busy
            // and 6001 free, the socket binds to 6001. If every port fails, serverSocket stays
            // null and tmpPort ends at last+1.
            for (; tmpPort <= clientLastPort; ++tmpPort) {
                try {                
                    serverSocket = new ServerSocket(tmpPort, 1);
                    break;

                } catch (IOException e) {
                    continue;
                }
            }

            if (serverSocket == null && tmpPort > clientLastPort) {
                owner.update(PROXY_ERR_INVALID_PORT_NUMBER, null);
                return;
            }
        }
	
        // Sent in the start request as the second argument, after the app name.
        final int localPort = serverSocket.getLocalPort();

	Socket socket = null;
	SAMsgSocketProtocol proto = null;
    
	// Connect to master host

	try {
            owner.update(CONNECT_TO_MASTER, null);

	    socket = new Socket(masterAddr, masterPort);
	    proto = new SAMsgSocketProtocol(socket);

	} catch (IOException e) {
            owner.update(EXCEPTION_ERR, e);
            try { serverSocket.close(); } catch (IOException e2) { }
            return;
	}

	// Send start application request to host

	Msg msg = new Msg(0, 0);
	msg.addArg(appName);
	msg.addArg(localPort);

	try {
            owner.update(SEND_START_APP_REQUEST, null);
	    proto.sendMsg(msg);

        } catch (IOException e) {
            owner.update(EXCEPTION_ERR, e);
            try { serverSocket.close(); socket.close(); } catch (IOException e2) { }
            return;
	}
        
	// Wait for responce

        int retVal;

	try {
            owner.update(WAIT_START_APP_RESPONCE, null);
	    // Only the master's reply is read on this connection; the first integer argument of that
	    // reply is the result code.
	    msg = proto.recvMsg();
            socket.close();	// the master's answer is all that this connection carries

            retVal = msg.nextIntegerArg().intValue();
            // The master's answer is passed on as a status code; a failure code ends the start here.
            owner.update(retVal, null);
            if (retVal != PROXY_SUCCESS) {
                serverSocket.close();
                return;
            }

	} catch (IOException e) {
            owner.update(EXCEPTION_ERR, e);
            try { serverSocket.close(); socket.close(); } catch (IOException e2) { }
            return;
        }

	// Start listening for GUI server

	try {
            owner.update(LISTEN_FOR_GUI_SERVER, null);
	    // Blocks until one connection arrives. The listening socket is then closed so no further
	    // connections are taken, and the accepted socket is kept so that abort can close it.
	    guiSocket = serverSocket.accept();

            serverSocket.close();

	    // Run the GUI server on the accepted connection
	    final SAGUIServer guiServer = new SAGUIServer(guiSocket);
	    guiServer.start();

            owner.update(GUI_SERVER_STARTED, null);

	} catch (IOException e) {
            owner.update(EXCEPTION_ERR, e);
            return;
	}
    }

    /**
     * Closes the accepted GUI connection if there is one; before accept has returned it does
     * nothing. A close error is reported to the owner.
     */
    public void abort(){
	try{
	    if (guiSocket == null)
		return;

	    guiSocket.close();
	    guiSocket = null;
	} catch (IOException e){
            owner.update(EXCEPTION_ERR, e);
	}
    }

    /**
     * Kills only when SAGUIApp holds a current app; otherwise it does nothing.
     */
    public void kill(){
	if (appExists())
	    SAGUIApp.getApp().kill();
    }

    public boolean appExists(){
	if (SAGUIApp.getApp() == null)
            return false;
	else
	    return true;
    }

    public Frame getDesktop() {
        return SAGUIApp.getDesktop();
    }

    private Socket guiSocket;

    private Applet applet;
    private AppletContext appletContext;
    private String appName;
    private String masterAddr;
    private int masterPort;

    private ASEStartupProxyInterface owner;

    private int clientFirstPort;
    private int clientLastPort;
}
