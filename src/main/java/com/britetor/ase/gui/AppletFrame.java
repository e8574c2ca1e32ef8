package com.britetor.ase.gui;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.net.URL;

/**
 * Runs an applet outside a browser: its parameters come from an .ini file. There is no document
 * base, code base or applet context, which is how the applet knows it runs stand-alone.
 */
public class AppletFrame extends Frame implements AppletStub {
	protected ASEIniFile m_iniFile;
	protected Applet     m_applet;

	public AppletFrame(String iniFile, Applet applet, int width, int height) {
		m_iniFile = new ASEIniFile(iniFile);
		m_applet = applet;

		// The ini file is loaded on the line above because the title already comes from its Title
		// parameter, through getParameter.
		setTitle(getParameter("Title"));
		add("Center", m_applet);
		// The stub must be in place before init, which reads the parameters.
		m_applet.setStub(this);
		m_applet.init();
		m_applet.start();
		setSize(width, height);
		setVisible(true);
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return null;
	}

	public URL getCodeBase() {
		return null;
	}

	public String getParameter(String name) {
		return m_iniFile.getParameter(name);
	}

	public AppletContext getAppletContext() {
		return null;
	}

	/**
	 * A resize the applet asks for resizes the whole frame, since the applet fills its center.
	 */
	public void appletResize(int width, int height) {
		setSize(width, height);
	}
}
