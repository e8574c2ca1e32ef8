/*
 * Drives the GUI client over TestApp's socket link: each test builds shells and controls from
 * script lines, acts on them through Robot input, direct AWT calls or dispatched window events,
 * then checks the components on screen and the messages the client sends back. Every test shares
 * the one client TestApp.get starts, so shell ids 100 and 200 must be destroyed after each test
 * for the next one to reuse them. The local expect helper narrows TestApp.expect to messages whose
 * leading arguments match.
 */
package com.britetor.ase.gui;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Scrollbar;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

public class WindowTest {
	private TestApp app;

	@After
	public void destroyFrames() throws Exception {
		// Not a query, so it does not wait; both ids are sent even when a test never created shell
		// 200.
		app.send("0/111 100", "0/111 200");
	}

	/** Waits for the next type/subtype message whose arguments start with these. */
	private void expect(int type, int subtype, Object... args) throws Exception {
		// Non-matching messages are dropped, not requeued: expect(3, 1007, 200, true) skips the
		// 1007 that names shell 100. Each TestApp.expect call fails on its own 5 s limit.
		for (;;) {
			Msg msg = app.expect(type, subtype);
			// Only args.length arguments are read, so extra trailing ones are ignored;
			// Arrays.equals needs equal boxed types, such as Integer 100 against an int argument.
			Object[] got = new Object[args.length];
			for (int i = 0; i < args.length; i++)
				got[i] = msg.nextArg();
			if (Arrays.equals(args, got))
				return;
		}
	}

	@Test
	public void frameShellIsShownMovedSizedTitledAndReportsWhatTheUserDoes() throws Exception {
		// Set in every test so that destroyFrames can always reach the shared client.
		app = TestApp.get();
		File icon = File.createTempFile("icon", ".png");
		icon.deleteOnExit();
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", icon);
		// A query waits for its reply, so the image named icon.png is known before the 2/166 line
		// below names it.
		app.query("58/1 \"icon.png\" file:" + icon.getAbsolutePath());
		app.send("2/112 100 1 0 \"Customer\" 2 2", "0/105 100 60 40", "38/158 100 \"New title\"",
			 "2/166 100 \"icon.png\"", TestApp.SHOW, "0/107 100 300 200");
		app.clear();
		Frame frame = (Frame)TestApp.whdl(100);
		// The resize from 0/107 reaches the frame asynchronously, so its width is polled rather
		// than read once.
		TestApp.waitFor(() -> frame.getWidth() == 300);
		assertEquals("New title", frame.getTitle());
		assertSame(SAGUIApp.getImage("icon.png"), frame.getIconImage());
		Msg size = app.query("0/7 100");
		assertEquals(Arrays.asList(300, 200), Arrays.asList(size.nextArg(), size.nextArg()));
		assertEquals(new Point(60, 40), app.query("0/6 100").nextPointArg());

		app.send("2/112 200 100 0x400000 \"Modal\" 2 2", "0/107 200 100 50", "0/109 200 true");
		TestApp.waitFor(() -> !frame.isEnabled());
		// This query's reply guarantees that shell 200 exists before whdl looks it up.
		app.query("0/8 200");
		Component modal = TestApp.whdl(200);
		app.send("0/111 200");
		TestApp.waitFor(frame::isEnabled);
		TestApp.waitFor(() -> !modal.isDisplayable());

		app.clear();
		frame.setLocation(100, 80);
		// Each report starts with shell id 100, then the new x, y or width, height, matching the
		// call just made.
		expect(3, 1009, 100, 100, 80);
		frame.setSize(350, 250);
		expect(3, 1008, 100, 350, 250);
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_ICONIFIED));
		expect(3, 1033, 100);
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_DEICONIFIED));
		expect(3, 1034, 100);
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		expect(3, 1005, 100);
		// The frame must still show after the close report: the client leaves closing to the 0/111
		// sent next.
		Thread.sleep(300);
		assertTrue(frame.isShowing());
		app.send("0/111 100");
		TestApp.waitFor(() -> !frame.isDisplayable());
	}

	@Test
	public void attachmentsLayOutAndReLayOnResizeAndQueriesAnswer() throws Exception {
		app = TestApp.get();
		app.send(TestApp.FRAME);
		app.send("6/112 110 101 0 \"~OK\"", "12/112 120 101 0 30 0 \"\" \"\" \"\" 0 \"\"",
			 "8/147 101 110 -32767 10 -32767 10 50 14 0 0 0 0 false false false false",
			 "8/147 101 120 10 10 10 -32767 -32767 -32767 0 0 0 0 false false false false",
			 TestApp.SHOW);
		app.clear();
		Component ok = TestApp.whdl(110), field = TestApp.whdl(120);
		// Any pure black pixel means the label has been drawn.
		TestApp.waitFor(() -> blackPixels(ok) > 0);
		app.send("0/103 110 false");	// greyed at once
		TestApp.waitFor(() -> blackPixels(ok) == 0);
		TestApp.waitFor(ok::isShowing);
		// Answers of queries 0/4, 0/6 and 0/7 must equal the AWT bounds of the same control.
		Rectangle r = app.query("0/4 110").nextRectangleArg();
		assertEquals(ok.getBounds(), r);
		Rectangle f = new Rectangle(app.query("0/6 120").nextPointArg(),
					    app.query("0/7 120").nextDimensionArg());
		assertEquals(field.getBounds(), f);
		assertTrue(r.x > 200 && r.y > 150 && f.width > 250);

		// sized again until it holds: a late configure event of the first show may undo it
		TestApp.waitFor(() -> {
			// Retrying setSize inside the condition repeats it until the layout reflects it.
			TestApp.whdl(100).setSize(420, 300);
			return ok.getX() > r.x + 90;
		});
		// With a delta of 2 the int values are compared as doubles, allowing rounding: the button
		// follows the corner and the field stretches by the growth in width.
		assertEquals(r.x + 100, ok.getX(), 2);
		assertEquals(r.y + 60, ok.getY(), 2);
		assertEquals(f.width + 100, field.getWidth(), 2);

		// False because of the 0/103 sent above; 0/8 then tracks the 0/109 show flag.
		assertFalse(app.query("0/5 110").nextBooleanArg());
		assertTrue(app.query("0/8 120").nextBooleanArg());
		app.send("0/109 120 false");
		assertFalse(app.query("0/8 120").nextBooleanArg());

		// a destroyed control leaves the layout, which goes on placing the others
		app.send("0/111 110", "6/112 112 101 0 \"~Two\"", TestApp.att(112, 10, 40, 50, 14));
		assertTrue(app.query("0/7 112").nextDimensionArg().width > 0);
		// a new attachment on the shown form takes effect at once
		Point two = app.query("0/6 112").nextPointArg();
		app.send(TestApp.att(112, 10, 60, 50, 14));
		assertTrue(app.query("0/6 112").nextPointArg().y > two.y);
	}

	/** The black pixels on screen in the middle of c, where a button's text is. */
	private static int blackPixels(Component c) {
		try {
			// The capture covers the middle half of c, inset a quarter on each side: a 60 x 20
			// button gives a 30 x 10 region starting 15, 5 in. The mask drops alpha so only RGB
			// zero counts.
			Point p = c.getLocationOnScreen();
			BufferedImage shot = new Robot().createScreenCapture(
				new Rectangle(p.x + c.getWidth() / 4, p.y + c.getHeight() / 4,
					      c.getWidth() / 2, c.getHeight() / 2));
			int n = 0;
			for (int x = 0; x < shot.getWidth(); x++)
				for (int y = 0; y < shot.getHeight(); y++)
					if ((shot.getRGB(x, y) & 0xffffff) == 0)
						n++;
			return n;
		}
		catch (java.awt.AWTException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void focusMovesOnlyWhenGrantedTabGoesToTheServerAndSwitchingWindowsIsReported()
		throws Exception {
		app = TestApp.get();
		app.send(TestApp.FRAME);
		app.send("12/112 120 101 0 30 0 \"\" \"\" \"\" 0 \"\"", "12/112 121 101 0 30 0 \"\" \"\" \"\" 0 \"\"",
			 TestApp.att(120, 10, 10, 100, 12), TestApp.att(121, 10, 30, 100, 12), TestApp.SHOW,
			 "2/112 200 1 0 \"Other\" 2 2", "8/112 201 200", "2/148 200 201", "0/105 200 400 300",
			 "0/107 200 200 100", "0/109 200 true");
		// without a window manager either new frame may end up active: a click makes it 200
		app.query("0/8 200");
		// Clicking inside form 201 at 5, 5 activates shell 200, whatever the window system chose.
		app.click(TestApp.whdl(201), 5, 5);
		TestApp.waitFor(((Frame)TestApp.whdl(200))::isActive);
		app.clear();
		app.send("0/171 120");
		expect(1, 1001, 120);
		app.clear();
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// TestApp now answers the client's focus request 59/171 with false, so the click on 121
		// must leave focus on 120 and send no 1001.
		app.grantFocus = false;
		app.click(TestApp.whdl(121));
		expect(59, 171, 121);
		assertTrue(app.quiet(1, 1001));
		assertSame(TestApp.whdl(120), kfm.getFocusOwner());
		app.grantFocus = true;
		app.click(TestApp.whdl(121));
		expect(1, 1001, 121);

		app.click(TestApp.whdl(201), 5, 5);
		// Switching shells reports 1007 with false for the one left, then true for the one
		// entered; returning to 100 also restores focus to 121.
		expect(3, 1007, 100, false);
		expect(3, 1007, 200, true);
		app.click(TestApp.whdl(101), 5, 5);
		expect(3, 1007, 200, false);
		expect(3, 1007, 100, true);
		expect(1, 1001, 121);

		app.type(KeyEvent.VK_A);
		// 65 is the value of KeyEvent.VK_A; the press and the release are each reported for field
		// 121.
		expect(1, 1003, 121, 65);
		expect(1, 1004, 121, 65);
		app.type(KeyEvent.VK_TAB);
		// Tab reaches the server as a key event, yet focus stays on 121.
		expect(1, 1003, 121, 381);
		assertTrue(app.quiet(1, 1001));
		assertSame(TestApp.whdl(121), kfm.getFocusOwner());
	}

	@Test
	public void scrollArrowsTroughAndDragAreSentToTheServer() throws Exception {
		app = TestApp.get();
		app.send("2/112 100 1 0 \"Scroll\" 2 2", "8/112 101 100", "2/148 100 101", "38/116 100 0x3000",
			 "38/159 100 1000 100 0", "38/160 100 500 50 0", "0/107 100 300 200", TestApp.SHOW);
		app.clear();
		Scrollbar h = null, v = null;
		// The two scrollbars are told apart by orientation among the scroll window's children.
		for (Component c : ((SAShell)SAWindow.findSAWindow(100)).getScrollWin().getComponents())
			if (c instanceof Scrollbar && ((Scrollbar)c).getOrientation() == Scrollbar.VERTICAL)
				v = (Scrollbar)c;
			else if (c instanceof Scrollbar)
				h = (Scrollbar)c;
		// Clicks near each end and 40 pixels in each send 39/1003 with shell 100 and a code that
		// differs per spot.
		app.click(v, 8, v.getHeight() - 5);
		expect(39, 1003, 100, 393);
		app.click(v, 8, v.getHeight() - 40);
		expect(39, 1003, 100, 389);
		app.click(v, 8, 5);
		expect(39, 1003, 100, 392);
		app.click(h, h.getWidth() - 5, 8);
		expect(39, 1003, 100, 394);
		app.click(h, h.getWidth() - 40, 8);
		expect(39, 1003, 100, 390);

		// Resending the setup line restores the vertical bar's values before the drag.
		app.send("38/160 100 500 50 0");
		app.clear();
		Point p = v.getLocationOnScreen();
		Robot robot = new Robot();
		// Starting one bar width plus 5 below the top aims past the top arrow onto the thumb.
		robot.mouseMove(p.x + v.getWidth() / 2, p.y + v.getWidth() + 5);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Stepping 10 pixels at a time up to 60 gives the client a series of drag moves.
		for (int y = 10; y <= 60; y += 10)
			robot.mouseMove(p.x + v.getWidth() / 2, p.y + v.getWidth() + 5 + y);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Msg drag = app.expect(39, 1020);
		assertEquals(100, drag.nextIntArg());
		assertTrue(drag.nextBooleanArg());
		assertTrue(drag.nextIntArg() > 0);
	}

	@Test
	public void messageBoxShowsTheStyleButtonsAndAnswersThePressedOne() throws Exception {
		app = TestApp.get();
		app.send(TestApp.FRAME);
		// Style 0x70 must yield exactly Yes, No and Cancel, in that order.
		app.send(TestApp.SHOW, "60/0 100 0x70 \"Question\" \"Save?\"");
		Component[] buttons = TestApp.boxButtons("Question");
		assertEquals(3, buttons.length);
		assertEquals(Arrays.asList("Yes", "No", "Cancel"), Arrays.asList(((Button)buttons[0]).getLabel(),
			((Button)buttons[1]).getLabel(), ((Button)buttons[2]).getLabel()));
		TestApp.press(buttons[1]);
		// Pressing No, the second button, is answered in 61/0 with 3; the single OK below is
		// answered with 0.
		assertEquals(3, app.expect(61, 0).nextIntArg());

		app.send("60/0 100 1 \"Error\" \"Failed.\"");
		buttons = TestApp.boxButtons("Error");
		assertEquals(1, buttons.length);
		assertEquals("OK", ((Button)buttons[0]).getLabel());
		TestApp.press(buttons[0]);
		assertEquals(0, app.expect(61, 0).nextIntArg());
	}
}
