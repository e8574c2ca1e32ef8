package com.britetor.ase.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The test's side of the link: starts the client as SAGUIApp.main does, connects to it as the
 * application does, sends script lines (StandInServer's syntax) and reads what the client sends.
 * A focus request 59/171 is answered with 58/171 [grantFocus]. One client a test JVM.
 */
class TestApp {
	private static TestApp s_app;
	private SAMsgSocketProtocol m_protocol;
	private LinkedBlockingQueue m_in = new LinkedBlockingQueue();
	private Robot m_robot;
	volatile boolean grantFocus = true;

	static synchronized TestApp get() throws Exception {
		if (s_app == null)
			s_app = new TestApp();
		return s_app;
	}

	private TestApp() throws Exception {
		ServerSocket probe = new ServerSocket(0);
		final String port = "" + probe.getLocalPort();
		probe.close();
		new Thread(() -> SAGUIApp.main(new String[] { port })).start();
		Socket socket = null;
		for (int i = 0; socket == null; i++) {
			try {
				socket = new Socket("localhost", Integer.parseInt(port));
			}
			catch (java.io.IOException e) {
				if (i > 100)
					throw e;
				Thread.sleep(100);
			}
		}
		m_protocol = new SAMsgSocketProtocol(socket);
		m_robot = new Robot();
		m_robot.setAutoDelay(20);
		Thread reader = new Thread(() -> {
			try {
				Msg msg;
				while ((msg = m_protocol.recvMsg()) != null) {
					if (msg.getType() == 59 && msg.getSubtype() == 171) {
						Msg reply = new Msg(58, 171);
						reply.addArg(grantFocus);
						m_protocol.sendMsg(reply);
					}
					m_in.put(msg);
				}
			}
			catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** Sends script lines, without waiting for any reply. */
	void send(String... lines) throws Exception {
		for (String line : lines)
			m_protocol.sendMsg(StandInServer.parseLine(line, new File(".")));
	}

	/** Sends a query line and returns its reply. */
	Msg query(String line) throws Exception {
		Msg msg = StandInServer.parseLine(line, new File("."));
		m_protocol.sendMsg(msg);
		int type = msg.getType() == 0 || msg.getType() == 40 ? 1 : msg.getType() + 1;
		return expect(type, msg.getSubtype());
	}

	/** The next message of that type and subtype, skipping others; fails after 5 s. */
	Msg expect(int type, int subtype) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		for (;;) {
			Msg msg = (Msg)m_in.poll(Math.max(1, end - System.currentTimeMillis()),
						 TimeUnit.MILLISECONDS);
			if (msg == null)
				fail("no " + type + "/" + subtype + " came");
			if (msg.getType() == type && msg.getSubtype() == subtype)
				return msg;
		}
	}

	/** True when no message of that type and subtype comes within half a second. */
	boolean quiet(int type, int subtype) throws Exception {
		long end = System.currentTimeMillis() + 500;
		Msg msg;
		while ((msg = (Msg)m_in.poll(Math.max(1, end - System.currentTimeMillis()),
					     TimeUnit.MILLISECONDS)) != null)
			if (msg.getType() == type && msg.getSubtype() == subtype)
				return false;
		return true;
	}

	/** Forgets what came so far, once the client has handled everything sent before. */
	void clear() throws Exception {
		query("58/14");
		m_in.clear();
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i > 100)
				fail("timed out");
			Thread.sleep(50);
		}
	}

	/** Presses and releases the left button at x, y inside the component. */
	void click(Component c, int x, int y) throws Exception {
		waitFor(c::isShowing);
		m_robot.waitForIdle();
		Point p = c.getLocationOnScreen();
		m_robot.mouseMove(p.x + x, p.y + y);
		m_robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		m_robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		m_robot.waitForIdle();
	}

	void click(Component c) throws Exception {
		click(c, c.getWidth() / 2, c.getHeight() / 2);
	}

	/** Types the keys given as KeyEvent.VK_ codes. */
	void type(int... keys) throws Exception {
		for (int key : keys) {
			m_robot.keyPress(key);
			m_robot.keyRelease(key);
		}
		m_robot.waitForIdle();
	}

	/**
	 * Presses the button with the space key once it has the focus: after a box is shown, where
	 * Java places it can differ from where it stands on screen, so a click may miss.
	 */
	static void press(Component button) throws Exception {
		waitFor(() -> {
			button.requestFocus();
			return button.isFocusOwner();
		});
		Robot robot = new Robot();
		robot.keyPress(KeyEvent.VK_SPACE);
		robot.keyRelease(KeyEvent.VK_SPACE);
	}

	/** True when the pixel on screen at x, y in c has that colour; an unreadable screen fails. */
	static boolean pixelIs(Component c, int x, int y, Color color) {
		try {
			Point p = c.getLocationOnScreen();
			return new Robot().getPixelColor(p.x + x, p.y + y).equals(color);
		}
		catch (java.awt.AWTException e) {
			throw new RuntimeException(e);
		}
	}

	static Component whdl(int id) {
		return SAWindow.findSAWindow(new Integer(id)).getWhdl();
	}

	/** A frame 100 with form 101 in dialog units, 320 x 240; SHOW shows it. */
	static final String[] FRAME = {
		"2/112 100 1 0 \"Test\" 2 2", "8/112 101 100", "2/148 100 101", "38/150 100 2 2",
		"0/107 100 320 240" };
	static final String SHOW = "0/109 100 true";

	/** Form attachment of a control at left, top with width and height, in dialog units. */
	static String att(int id, int left, int top, int width, int height) {
		return "8/147 101 " + id + " " + left + " -32767 " + top + " -32767 " + width + " " + height
			+ " 0 0 0 0 false false false false";
	}

	/** The buttons of the message box with that title, once it shows. */
	static Component[] boxButtons(String title) throws Exception {
		Window[] box = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof SAMessageBoxDlg && w.isShowing()
				    && title.equals(((SAMessageBoxDlg)w).getTitle()))
					box[0] = w;
			return box[0] != null;
		});
		return ((Container)box[0].getComponent(1)).getComponents();
	}
}
