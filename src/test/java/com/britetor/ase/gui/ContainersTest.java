/*
 * Tests build windows by sending messages through the shared TestApp, strings made of a pair such
 * as 2/112 followed by ids and arguments, then act on the AWT components that whdl finds by id.
 * They check what the client sends back with expect, quiet and query, and read the components'
 * state or screen pixels. Each test clears what came so far before the action it checks, so expect
 * sees only that action's messages. After every test the After method sends 0/111 for id 100, the
 * frame each test builds.
 */
package com.britetor.ase.gui;

import static org.junit.Assert.*;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

import jclass.bwt.JCTabManager;

public class ContainersTest {
	@After
	public void destroyFrame() throws Exception {
		TestApp.get().send("0/111 100");
	}

	/** A 16 x 16 image of one colour, cached under name. */
	private static void cacheImage(String name, Color color) throws Exception {
		// TYPE_INT_RGB has no alpha; the loop walks all 256 pixels, with i % 16 as the column and
		// i / 16 as the row.
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 256; i++)
			image.setRGB(i % 16, i / 16, color.getRGB());
		File file = File.createTempFile("image", ".png");
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		// The first int argument of the answer must equal the 16 pixel width, which shows the
		// image was read and cached.
		assertEquals(16, TestApp.get().query("58/1 \"" + name + "\" file:" + file.getPath()).nextIntArg());
	}

	/** The arguments of msg as its toString() prints them. */
	private static String args(Msg msg) {
		String s = msg.toString();
		// Skips the ')' and the character after it, so a string ending in ") 210 211 212" gives
		// "210 211 212".
		return s.substring(s.indexOf(')') + 2);
	}

	/** A MenuRes: id, label, not a separator, enabled, checkable or not, unchecked, n children. */
	private static String item(String id, String label, boolean checkable, int children) {
		// Each item starts with a space so calls can be concatenated; children counts the items
		// that follow and belong under this one, as bar 1 (file) and file 2 (new, quit) show
		// below.
		return " id:\"" + id + "\" \"" + label + "\" false false " + checkable + " false " + children;
	}

	@Test
	public void aClickOnATabShowsItsPageAndReportsTheChange() throws Exception {
		TestApp app = TestApp.get();
		app.send("2/112 100 1 0 \"Tabs\" 2 2", "44/112 210 100", "2/148 100 210");
		// Adds three pages, ids 211 to 213, to tab manager 210.
		for (int i = 0; i < 3; i++)
			app.send("48/112 " + (211 + i) + " 210 \"Page " + i + "\" 2 2");
		app.send("8/112 215 212", "38/148 212 215", "10/112 216 215 0 \"On page 1\"",
			 "8/147 215 216 5 -32767 5 -32767 40 8 0 0 0 0 false false false false",
			 "0/107 100 320 240", TestApp.SHOW);
		app.clear();
		JCTabManager tabs = (JCTabManager)TestApp.whdl(210);
		TestApp.waitFor(tabs::isShowing);
		assertEquals("Page 1", tabs.getTab(1).getLabel());
		assertFalse(TestApp.whdl(216).isShowing());
		app.click(tabs.getTab(1));
		// The click on the second tab is reported once, and its arguments are compared as one
		// string.
		assertEquals("210 211 212", args(app.expect(45, 1031)));
		TestApp.waitFor(TestApp.whdl(216)::isShowing);

		app.send("44/125 210 2");
		assertEquals(2, app.query("44/10 210").nextIntArg());
		app.send("44/161 210 0 2");
		app.clear();
		// The labels show the order went from Page 0, Page 1, Page 2 to Page 1 first and Page 0
		// last.
		assertEquals("Page 1", tabs.getTab(0).getLabel());
		assertEquals("Page 0", tabs.getTab(2).getLabel());
		// the user's page stays current when a page is moved or added
		assertEquals(1, app.query("44/10 210").nextIntArg());
		app.send("48/112 214 210 \"Page 3\" 2 2");
		assertEquals(1, app.query("44/10 210").nextIntArg());
	}

	@Test
	public void controlShellSubformAndHypertextHostShellsWithLiveContent() throws Exception {
		TestApp app = TestApp.get();
		app.send(TestApp.FRAME);
		// Builds three pieces in the frame: box 220 with title Address and button 222, shell 230
		// holding form 231 with button 233, and shell 240 holding form 241 with item 243.
		app.send("4/112 220 101 2 2 true", "38/116 220 0x10", "38/158 220 \"Address\"",
			 "0/101 220 10 100 200 80", "8/112 221 220", "38/148 220 221",
			 "6/112 222 221 0 \"Box\"",
			 "8/147 221 222 5 -32767 5 -32767 40 14 0 0 0 0 false false false false",
			 "46/112 230 101", TestApp.att(230, 5, 5, 70, 40), "4/112 231 101 2 2 false",
			 "8/112 232 231", "38/148 231 232", "6/112 233 232 0 \"Sub\"",
			 "8/147 232 233 5 -32767 5 -32767 40 14 0 0 0 0 false false false false",
			 "68/112 240 101", TestApp.att(240, 80, 5, 70, 40), "4/112 241 101 2 2 false",
			 "62/112 242 241", "38/148 241 242",
			 "66/112 243 true 242 0 0 0 0 100 100", TestApp.SHOW);
		app.clear();
		SABox box = (SABox)TestApp.whdl(220);
		assertEquals("Address", box.m_title);
		assertEquals(6, box.getInsets().left);
		// A click on a button is reported as 7/1000 with the button's id as first argument.
		app.click(TestApp.whdl(222));
		assertEquals(222, app.expect(7, 1000).nextIntArg());
		app.send("46/152 230 231", "68/152 240 241");	// shells attached to the shown form
		app.click(TestApp.whdl(233));
		assertEquals(233, app.expect(7, 1000).nextIntArg());
		app.click(TestApp.whdl(243), 5, 5);
		assertEquals(243, app.expect(67, 1023).nextIntArg());
		app.send("0/111 100");
		app.clear();
		assertNull(SAWindow.findSAWindow(new Integer(243)));	// the hypertext's content went too
	}

	@Test
	public void menuItemsChosenFromTheBarAndThePopupAreReported() throws Exception {
		TestApp app = TestApp.get();
		app.send(TestApp.FRAME);
		app.send("52/112 251 100" + item("bar", "", false, 1) + item("file", "~File", false, 2)
			 + item("new", "~New", false, 0) + item("quit", "~Quit", false, 0), "2/156 100 251",
			 "54/112 250 100" + item("root", "", false, 3) + item("cut", "Cu~t", false, 0)
			 + " id:\"sep\" \"\" true false false false 0" + item("wrap", "~Wrap", true, 0),
			 TestApp.SHOW);
		app.clear();
		Frame frame = (Frame)TestApp.whdl(100);
		// Clicks the first menu in the top inset of the frame; Enter then chooses the first item,
		// new.
		app.click(frame, 15, frame.getInsets().top / 2);
		app.type(KeyEvent.VK_ENTER);
		assertEquals("100 251 new", args(app.expect(51, 1012)));
		// an insert must not rebuild the bar under the AWT thread while it is busy, as in a paint
		int[] menus = new int[1];
		long end = System.currentTimeMillis() + 300;
		// Keeps the AWT thread busy for 300 ms and only then reads the bar's menu count; the
		// insert sent meanwhile must not have changed the bar by then, so the count is still 1.
		EventQueue.invokeLater(() -> {
			while (System.currentTimeMillis() < end);
			menus[0] = frame.getMenuBar().getMenuCount();
		});
		app.send("50/153 251 1 id:\"file\"" + item("help", "Help", false, 1)
			 + item("about", "~About", false, 0));
		app.clear();
		// x 65 reaches the second menu, Help, added by the insert; Enter picks its only item,
		// about.
		app.click(frame, 65, frame.getInsets().top / 2);
		assertEquals(1, menus[0]);
		app.type(KeyEvent.VK_ENTER);
		assertEquals("100 251 about", args(app.expect(51, 1012)));
		app.send("54/155 250");
		app.clear();
		// After 54/155 for the popup, Down and Enter choose its first item, cut.
		app.type(KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		assertEquals("100 250 cut", args(app.expect(51, 1012)));

		app.send("50/103 250 id:\"cut\" false", "50/123 250 id:\"wrap\" false",
			 "50/153 250 4 id:\"cut\"" + item("copy", "~Copy", false, 0), "50/154 250 id:\"sep\"");
		app.clear();
		PopupMenu popup = (PopupMenu)SAMenu.findSAMenu(new Integer(250)).getMenu();
		// The assertions show the result of the four messages: cut is disabled and keeps its ~t
		// letter as the VK_T shortcut, copy follows it, and the separator is gone, so wrap is
		// third and unchecked.
		assertEquals(3, popup.getItemCount());
		assertFalse(popup.getItem(0).isEnabled());
		assertEquals(KeyEvent.VK_T, popup.getItem(0).getShortcut().getKey());
		assertEquals("Copy", popup.getItem(1).getLabel());
		assertFalse(((CheckboxMenuItem)popup.getItem(2)).getState());
	}

	@Test
	public void toolbarButtonsReportClicksAndCanBeDisabledOneOrAll() throws Exception {
		TestApp app = TestApp.get();
		cacheImage("new.png", Color.RED);
		cacheImage("open.png", Color.GREEN);
		app.send(TestApp.FRAME);
		// Toolbar 260 holds new, separator s1 and open, so components 0 and 2 of the bar are the
		// two buttons.
		app.send("56/112 260 100 id:\"tb\" false 3 id:\"new\" \"new.png\" \"New\" false false"
			 + " id:\"s1\" \"\" \"\" true false id:\"open\" \"open.png\" \"Open\" false false",
			 "2/157 100 260", TestApp.SHOW);
		app.clear();
		Container bar = (Container)SAToolbar.findSAToolbar(new Integer(260)).getToolbar();
		Component newButton = bar.getComponent(0), openButton = bar.getComponent(2);
		app.click(newButton);
		assertEquals("100 new", args(app.expect(57, 1030)));

		app.send("56/103 260 id:\"open\" false");
		app.clear();
		// A disabled button must not show its plain green at both checked pixels, which the greyed
		// image does not.
		assertFalse(TestApp.pixelIs(openButton, 8, 8, Color.GREEN) && TestApp.pixelIs(openButton, 9, 8, Color.GREEN));
		app.click(openButton);
		assertTrue(app.quiet(57, 1030));

		app.send("56/103 260 id:\"tb\" false");
		app.clear();
		app.click(newButton);
		assertTrue(app.quiet(57, 1030));
		// Enabling the whole toolbar also makes open, disabled on its own above, report its click
		// again, and its image is green once more.
		app.send("56/103 260 id:\"tb\" true");
		app.clear();
		app.click(openButton);
		assertEquals("100 open", args(app.expect(57, 1030)));
		assertTrue(TestApp.pixelIs(openButton, 8, 8, Color.GREEN) && TestApp.pixelIs(openButton, 9, 8, Color.GREEN));
		// After the click a window whose class name ends in Bubble is showing: the tooltip.
		TestApp.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w.getClass().getName().endsWith("Bubble"))
					return true;
			return false;
		});

		app.send("56/145 260");
		app.clear();
		// After 56/145 for the toolbar, the red new image no longer shows at 8, 8.
		TestApp.waitFor(() -> !TestApp.pixelIs(bar, 8, 8, Color.RED));
	}

	/** Answers each paint request of canvas 271 with records, until none comes for half a second. */
	private static void replay(String records) throws Exception {
		TestApp app = TestApp.get();
		app.expect(67, 1019);
		do
			app.send("66/110 271 " + records);
		while (!app.quiet(67, 1019));
	}

	@Test
	public void canvasDrawsRepaintsFromTheReplayAndReportsMouseAndResize() throws Exception {
		TestApp app = TestApp.get();
		cacheImage("blue.png", Color.BLUE);
		app.send("2/112 100 1 0 \"Canvas\" 0 0", "62/112 270 100", "2/148 100 270",
			 "66/112 271 true 270 0 0 0 0 800 600", "0/107 100 300 200", TestApp.SHOW);
		// Painting happens later on the AWT thread, so the pixels are polled with waitFor rather
		// than read at once.
		replay("511 0xFF0000 500 10 10 100 50 true 530 \"blue.png\" 150 10");
		Component canvas = TestApp.whdl(271);
		TestApp.waitFor(() -> TestApp.pixelIs(canvas, 50, 30, Color.RED) && TestApp.pixelIs(canvas, 158, 18, Color.BLUE));
		app.send("66/511 271 0x00FF00", "66/507 271 200 100 40 40 true",
			 "66/508 271 3 250 10 290 60 250 60 true", "66/509 271 2 10 150 100 150");
		TestApp.waitFor(() -> TestApp.pixelIs(canvas, 220, 120, Color.GREEN) && TestApp.pixelIs(canvas, 255, 50, Color.GREEN)
				&& TestApp.pixelIs(canvas, 50, 150, Color.GREEN));
		// After 0/110 the replay is answered with only a blue record, and 220, 120 turns white:
		// the green shapes drawn live above are not in the replay, so the repaint drops them.
		app.send("0/110 271");
		replay("511 0x0000FF 500 10 10 100 50 true");
		TestApp.waitFor(() -> TestApp.pixelIs(canvas, 50, 30, Color.BLUE) && TestApp.pixelIs(canvas, 220, 120, Color.WHITE));

		Robot robot = new Robot();
		Point p = canvas.getLocationOnScreen();
		// One drag from 50, 150 to 70, 160 must give five messages in this order, the first at the
		// press point and the last two at the release point.
		robot.mouseMove(p.x + 50, p.y + 150);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseMove(p.x + 60, p.y + 155);
		robot.mouseMove(p.x + 70, p.y + 160);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		assertEquals("271 1 50 150 0 0 1", args(app.expect(67, 1023)));
		assertEquals(271, app.expect(67, 1028).nextIntArg());
		assertEquals(271, app.expect(67, 1027).nextIntArg());
		assertEquals("271 1 70 160 0 0 1", args(app.expect(67, 1029)));
		assertEquals("271 1 70 160 0 0 1", args(app.expect(67, 1024)));
		robot.mouseMove(p.x + 100, p.y + 150);
		// Two quick press and release pairs at 100, 150 are expected to give a 1025 message at
		// that point.
		for (int i = 0; i < 2; i++) {
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		assertEquals("271 1 100 150 0 0 1", args(app.expect(67, 1025)));
		// Resizing frame 100 reports the canvas's new size, 250 by 150.
		app.send("0/107 100 250 150");
		assertEquals("271 250 150", args(app.expect(67, 1021)));

		// a diagonal scroll to 20, 10 uncovers a right and a bottom edge; the clears then clear
		// the whole viewport
		while (!app.quiet(67, 1019))
			;
		// Each step is tried on a fresh red fill, and must turn both checked points white, one
		// near the right edge and one near the bottom.
		for (String step : new String[] { "66/522 271 20 10", "66/506 271", "66/505 271 20 10" }) {
			app.send("66/511 271 0xFF0000", "66/500 271 20 10 250 150 true");
			TestApp.waitFor(() -> TestApp.pixelIs(canvas, 245, 40, Color.RED) && TestApp.pixelIs(canvas, 40, 145, Color.RED));
			app.send(step);
			TestApp.waitFor(() -> TestApp.pixelIs(canvas, 245, 40, Color.WHITE) && TestApp.pixelIs(canvas, 40, 145, Color.WHITE));
		}
		// what a replay draws after a clipped image is not cropped to the image
		app.send("66/110 271 531 \"blue.png\" 20 10 16 16 true 500 120 70 20 20 true");
		TestApp.waitFor(() -> TestApp.pixelIs(canvas, 110, 70, Color.RED));
		// a canvas destroyed on its client leaves no listener there to fail a new one's resize
		app.send("0/111 271", "66/112 272 true 270 0 0 0 0 800 600", "0/109 270 true", "0/107 100 300 200");
		// The new canvas 272 in the same parent is the one whose resize is reported.
		assertEquals(272, app.expect(67, 1021).nextIntArg());
	}

	@Test
	public void canvasErrorsAreAnsweredUnderTheCanvasTypes() throws Exception {
		TestApp app = TestApp.get();
		app.send("2/112 100 1 0 \"Canvas\" 0 0", "62/112 270 100",
			 "66/112 271 true 270 0 0 0 0 10 10");
		assertEquals(3, app.query("62/99 270").nextIntArg());
		// A 500 record with only two numbers is answered with a 1/500 message whose first argument
		// is 1.
		app.send("66/500 271 1 2");
		assertEquals(1, app.expect(1, 500).nextIntArg());
		// The same record with all its arguments, in a replay and on its own, is answered with no
		// such message.
		app.send("66/110 271 500 1 1 2 2 true", "66/500 271 1 1 2 2 true");
		assertTrue(app.quiet(1, 500));
	}
}
