package com.britetor.ase.gui;

/**
 * Carries messages between the client and the server link. Messages for the server go to the
 * registered SAGUIServerInterface; messages for the client are delivered to the SAGUIApp
 * component on the calling (server) thread, so that a focus reply is handled while the AWT thread
 * waits for it.
 */
public final class SAMessenger {
	private static volatile SAGUIServerInterface m_server = null;

	public static void registerServer(SAGUIServerInterface server) {
		m_server = server;
	}

	/**
	 * Dropped while no server is registered: the desktop frame is built and resized before the
	 * server exists.
	 */
	public static void sendToServer(Msg msg) {
		// The volatile field is read once, so a registerServer running meanwhile cannot change it
		// between the test and the call.
		SAGUIServerInterface server = m_server;

		if (server != null) {
			server.sendToServer(msg);
		}
	}

	/**
	 * Delivered synchronously through SAGUIApp.processEvent; dropped once the application is gone.
	 */
	public static void sendToClient(Msg msg) {
		SAGUIApp app = SAGUIApp.getApp();

		if (app != null) {
			app.dispatchEvent(new SAMsgEvent(app, msg));
		}
	}
}
