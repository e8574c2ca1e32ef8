/*
 * Tests drive ASEApplet through its Start, Abort and End actions against a master socket opened on
 * a free port. The subclassed update records every code the applet reports in m_codes, so each
 * test can assert the exact order of codes. A start writes a temporary ini holding AppName and
 * MasterPort lines followed by the text of ase.ini, hosts the applet in an AppletFrame and presses
 * Start. The After method kills any application still running, so one test's application does not
 * reach the next.
 */
package com.britetor.ase.gui;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Window;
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
	/**
	 * A Vector, whose methods are synchronized, so the waitFor polls can read it while update
	 * appends codes.
	 */
	private Vector m_codes = new Vector();
	private ASEApplet m_applet;

	/** Starts the applet with ase.ini and the stand-in master, and presses Start. */
	private void start(String appName) throws Exception {
		// Port 0 makes the system pick any free port; getLocalPort reads it back for the ini.
		final ServerSocket master = new ServerSocket(0);
		// The serving thread swallows its exceptions, so a failure there shows up only as codes
		// that never arrive.
		new Thread(() -> {
			try {
				StandInServer.master(master, new File("stubs/apps"));
			}
			catch (Exception e) {
			}
		}).start();
		start(appName, master.getLocalPort());
	}

	/** Starts the applet with ase.ini, its AppName and MasterPort overridden, and presses Start. */
	private void start(String appName, int masterPort) throws Exception {
		File ini = File.createTempFile("ase", ".ini");
		ini.deleteOnExit();
		FileWriter out = new FileWriter(ini);
		// The AppName and MasterPort lines come before the copied ase.ini text.
		out.write("AppName=" + appName + "\nMasterPort=" + masterPort + "\n");
		out.write(new String(Files.readAllBytes(Paths.get("ase.ini"))));
		out.close();
		// Records each code and then passes it on to the real update, so the applet behaves as it
		// would unsubclassed.
		m_applet = new ASEApplet() {
			public void update(int code, Exception e) {
				m_codes.addElement(new Integer(code));
				super.update(code, e);
			}
		};
		new AppletFrame(ini.getPath(), m_applet, 400, 200);
		press("Start");
	}

	private void press(String label) {
		// Presses a button by calling actionPerformed directly on this thread, with the label as
		// the action command.
		m_applet.actionPerformed(new ActionEvent(m_applet, ActionEvent.ACTION_PERFORMED, label));
	}

	/** Presses End and, in the message box it opens, the button labelled answer. */
	private void end(String answer) throws Exception {
		// End runs on its own thread so that, while it waits on its message box, this thread can
		// find the box's buttons and press the answer; the join then asserts End returned within
		// five seconds.
		Thread pressing = new Thread(() -> press("End"));
		pressing.start();
		for (Component c : TestApp.boxButtons("End Application"))
			if (((Button)c).getLabel().equals(answer))
				TestApp.press(c);
		pressing.join(5000);
		assertFalse(pressing.isAlive());
	}

	@After
	public void endApplication() {
		// getApp is null when the start failed or End already ended the application.
		if (SAGUIApp.getApp() != null)
			SAGUIApp.getApp().kill();
	}

	@Test
	public void startTicksEachStepAndOpensTheApplicationWindow() throws Exception {
		start("demo");
		TestApp.waitFor(() -> m_codes.contains(new Integer(106)));
		// Vector.equals compares as a List against the boxed Integers, so this checks the exact
		// order and that no other code came.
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
		// Waits so that any code arriving late would show up in the exact list checked below.
		Thread.sleep(500);
		assertEquals(Arrays.asList(102, 103, 104, 5), m_codes);
		assertFalse(m_applet.statusDialog.b4.getState());
	}

	@Test
	public void endAsksYesOrNoAndYesEndsTheApplication() throws Exception {
		start("demo");
		TestApp.waitFor(() -> SAWindow.findSAWindow(new Integer(120)) != null);
		Component frame = TestApp.whdl(100);
		TestApp.waitFor(frame::isShowing);
		end("No");
		assertTrue(frame.isShowing());
		end("Yes");
		assertNull(SAGUIApp.getApp());
		assertFalse(frame.isShowing());
	}

	@Test
	public void abortStopsAStartAndANewStartThenWorks() throws Exception {
		// Nothing ever accepts or answers on this socket, so the start is still waiting after 104,
		// which leaves time to press Abort.
		ServerSocket silent = new ServerSocket(0);
		start("demo", silent.getLocalPort());
		TestApp.waitFor(() -> m_codes.contains(new Integer(104)));
		Window status = m_applet.statusDialog;
		press("Abort");
		assertFalse(status.isDisplayable());
		assertNull(SAGUIApp.getApp());
		silent.close();
		// Cleared so that the second start's codes are checked on their own.
		m_codes.clear();
		start("demo");
		TestApp.waitFor(() -> m_codes.contains(new Integer(106)));
		assertFalse(m_codes.contains(new Integer(107)));
	}
}
