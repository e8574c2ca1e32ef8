package com.britetor.ase.gui;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** The applet start: ASEApplet with ase.ini asks a master (the stand-in) to start an application. */
public class ASEAppletTest {
	private Vector m_codes = new Vector();
	private ASEApplet m_applet;

	/** Starts the applet with ase.ini, its AppName and MasterPort overridden, and presses Start. */
	private void start(String appName) throws Exception {
		final ServerSocket master = new ServerSocket(0);
		new Thread(() -> {
			try {
				StandInServer.master(master, new File("stubs/apps"));
			}
			catch (Exception e) {
			}
		}).start();
		File ini = File.createTempFile("ase", ".ini");
		ini.deleteOnExit();
		FileWriter out = new FileWriter(ini);
		out.write("AppName=" + appName + "\nMasterPort=" + master.getLocalPort() + "\n");
		out.write(new String(Files.readAllBytes(Paths.get("ase.ini"))));
		out.close();
		m_applet = new ASEApplet() {
			public void update(int code, Exception e) {
				m_codes.addElement(new Integer(code));
				super.update(code, e);
			}
		};
		new AppletFrame(ini.getPath(), m_applet, 400, 200);
		m_applet.actionPerformed(new ActionEvent(m_applet, ActionEvent.ACTION_PERFORMED, "Start"));
	}

	@After
	public void endApplication() {
		if (SAGUIApp.getApp() != null)
			SAGUIApp.getApp().kill();
	}

	@Test
	public void startTicksEachStepAndOpensTheApplicationWindow() throws Exception {
		start("demo");
		TestApp.waitFor(() -> m_codes.contains(new Integer(106)));
		assertEquals(Arrays.asList(102, 103, 104, 0, 105, 106), m_codes);
		assertTrue(m_applet.statusDialog.b4.getState());
		TestApp.waitFor(() -> SAWindow.findSAWindow(new Integer(120)) != null);
		TestApp.waitFor(() -> TestApp.whdl(100).isShowing());
	}

	@Test
	public void unknownApplicationNameIsShownAndTheStartStops() throws Exception {
		start("nosuch");
		TestApp.waitFor(() -> m_codes.contains(new Integer(5)));
		assertEquals(ASEApplet.strProxyUnknownAppName, m_applet.statusDialog.ta.getText());
		Thread.sleep(500);
		assertEquals(Arrays.asList(102, 103, 104, 5), m_codes);
		assertFalse(m_applet.statusDialog.b4.getState());
	}
}
