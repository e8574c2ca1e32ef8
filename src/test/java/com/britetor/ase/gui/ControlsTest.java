/*
 * Tests create single controls in the frame that TestApp.FRAME builds, then drive them both from
 * the server side with messages and from the user side with clicks, typing and a Robot. A
 * recurring check is that a state set by the server is not reported back, while the same change
 * made by the user is, as quiet and expect show. Queries read back text, selection and values, and
 * some checks look at the component itself, such as label images, insets, styles, echo characters
 * and pixels. Every test ends by sending 0/111 for frame 100, so controls do not pile up across
 * tests.
 */
package com.britetor.ase.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import javax.imageio.ImageIO;

import jclass.bwt.JCButton;
import jclass.bwt.JCLabel;
import jclass.bwt.JCScrolledWindow;
import jclass.util.JCString;

import org.junit.After;
import org.junit.Test;

public class ControlsTest {
	@After
	public void destroyFrame() throws Exception {
		TestApp.get().send("0/111 100");
	}

	@Test
	public void clickOnButtonAfterFocusIsGrantedSendsPushed() throws Exception {
		TestApp app = TestApp.get();
		app.send(TestApp.FRAME);
		app.send("6/112 110 101 0 \"~OK\"", TestApp.att(110, 10, 10, 50, 14), TestApp.SHOW);
		app.clear();
		app.send("26/13 999");	// a query that fails must not block the focus request
		// Gives the failed query time to be handled before the click asks for the focus.
		Thread.sleep(300);
		app.click(TestApp.whdl(110));
		// Both messages must come for button 110: first 59/171 for the focus, then 7/1000 for the
		// press.
		assertEquals(110, app.expect(59, 171).nextIntArg());
		assertEquals(110, app.expect(7, 1000).nextIntArg());
	}

	@Test
	public void pushButtonIsPressedByTheServerButNotByEnter() throws Exception {
		TestApp app = TestApp.get();
		app.send(TestApp.FRAME);
		app.send("6/112 110 101 0 \"~OK\"", TestApp.att(110, 10, 10, 50, 14), TestApp.SHOW);
		// A press by the server is reported like a click, as 7/1000 for the button.
		app.send("6/117 110");
		assertEquals(110, app.expect(7, 1000).nextIntArg());
		app.send("0/171 110");
		TestApp.waitFor(() -> TestApp.whdl(110).isFocusOwner());
		app.clear();
		// Enter on the focused button arrives only as a key message with 110 and 374, and no
		// 7/1000 press follows.
		app.type(KeyEvent.VK_ENTER);
		Msg key = app.expect(1, 1003);
		assertEquals(110, key.nextIntArg());
		assertEquals(374, key.nextIntArg());
		assertTrue(app.quiet(7, 1000));
	}

	/** Caches a w x h image of colour c under name with 58/1, as a PNG made here. */
	private static void cacheImage(TestApp app, String name, int w, int h, Color c) throws Exception {
		// Unlike the 16 x 16 helper in ContainersTest, any size and colour can be made, filled
		// with fillRect.
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		File file = File.createTempFile("image", ".png");
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		Msg size = app.query("58/1 \"" + name + "\" file:" + file.getAbsolutePath());
		// The answer's first int is the width, which shows the image was read and cached.
		assertEquals(w, size.nextIntArg());
	}

	@Test
	public void imageButtonIsGreyedWhenDisabledAndShowsItsTooltip() throws Exception {
		TestApp app = TestApp.get();
		cacheImage(app, "ok.png", 8, 8, Color.blue);
		app.send(TestApp.FRAME);
		app.send("6/112 112 101 0 \"\"", TestApp.att(112, 10, 10, 30, 20), "6/120 112 \"ok.png\"",
			 "6/122 112 \"Save the record\"", TestApp.SHOW, "0/171 112", "0/103 112 false");
		app.clear();
		JCButton button = (JCButton)TestApp.whdl(112);
		int[] pixels = new int[2];
		// Grabs the first two pixels of the disabled image: 0, 0 stays opaque blue, while 1, 0 has
		// alpha 0, which the plain 8 x 8 blue image does not.
		new PixelGrabber((Image)button.getLabel(), 0, 0, 2, 1, pixels, 0, 2).grabPixels();
		assertEquals(0xff0000ff, pixels[0]);
		assertEquals(0, pixels[1] >>> 24);
		app.send("0/103 112 true", "0/171 112");
		app.clear();
		// Once enabled again, the label is the cached image object itself.
		assertSame(SAGUIApp.getImage("ok.png"), button.getLabel());
		TestApp.waitFor(button::isFocusOwner);
		app.click(button, 2, 2); // the tip shows while the frame has a focus owner
		TestApp.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(
			w -> w.isShowing() && w.getClass().getName().endsWith("Bubble")));
	}

	@Test
	public void labelTakesNewTextAndAlignment() throws Exception {
		TestApp app = TestApp.get();
		app.send(TestApp.FRAME);
		app.send("10/112 111 101 0x10000 \"~Name:\"", TestApp.att(111, 10, 10, 60, 8), TestApp.SHOW,
			 "10/113 111 \"Surname:\"", "10/116 111 0x40000");
		app.clear();
		JCLabel label = (JCLabel)TestApp.whdl(111);
		assertEquals("Surname:", ((JCString)label.getLabel()).toString());
		// right aligned: the text starts well right of the left edge
		BufferedImage image = new BufferedImage(label.getWidth(), label.getHeight(),
							BufferedImage.TYPE_INT_RGB);
		// Paints into an offscreen image; first ends as the smallest x of any pixel unlike the one
		// at 0, 0, and must lie past a third of the width.
		label.paint(image.getGraphics());
		int first = label.getWidth();
		for (int x = 0; x < label.getWidth(); x++)
			for (int y = 0; y < label.getHeight(); y++)
				if (image.getRGB(x, y) != image.getRGB(0, 0))
					first = Math.min(first, x);
		assertTrue(first > label.getWidth() / 3);
	}

	/** Clicks the field, waits for it to get the focus, forgets what came so far and types the keys. */
	private static void typeInto(TestApp app, int id, int... keys) throws Exception {
		app.clear();
		app.click(TestApp.whdl(id));
		TestApp.waitFor(() -> TestApp.whdl(id).isFocusOwner());
		app.clear();
		app.type(keys);
	}

	private static String text(TestApp app, int id) throws Exception {
		// The string argument of the 12/13 answer is the field's text.
		return app.query("12/13 " + id).nextStringArg();
	}

	@Test
	public void plainEntryFieldReportsTypingButNotTheServersText() throws Exception {
		TestApp app = TestApp.get();
		app.send(TestApp.FRAME);
		// Two fields, 120 and 121; the check below shows 121 echoes '*'.
		app.send("12/112 120 101 0 30 0 \"\" \"\" \"\" 0 \"\"", TestApp.att(120, 10, 10, 100, 12),
			 "12/112 121 101 0 12 5 \"\" \"\" \"\" 0 \"\"", TestApp.att(121, 10, 30, 100, 12),
			 TestApp.SHOW, "12/138 120 \"Smith\"", "12/138 121 \"pw\"");
		// Text set by the server makes no 13/1006 report.
		assertTrue(app.quiet(13, 1006));
		// Selecting Smith, 0 to 5, and inserting J. leaves J.; selecting 1 to 2 then gives start
		// 1, end 2 and the text ".".
		app.send("12/137 120 0 5", "12/134 120 \"J.\"", "12/137 120 1 2");
		Msg sel = app.query("12/12 120");
		assertEquals(1, sel.nextIntArg());
		assertEquals(2, sel.nextIntArg());
		assertEquals(".", sel.nextStringArg());
		app.send("12/137 120 2 2", "12/135 120 3");
		// After 12/135 120 3, typing x and y gives J.x: the y is not taken, and only x reaches the
		// report.
		typeInto(app, 120, KeyEvent.VK_X, KeyEvent.VK_Y);
		Msg typed = app.expect(13, 1006);
		assertEquals(120, typed.nextIntArg());
		assertEquals("J.x", typed.nextStringArg());
		assertEquals("J.x", text(app, 120));
		// the same text set again makes no change, so the user's next one is reported
		app.send("12/138 120 \"J.x\"");
		app.clear();
		app.type(KeyEvent.VK_BACK_SPACE);
		typed = app.expect(13, 1006);
		assertEquals(120, typed.nextIntArg());
		assertEquals("J.", typed.nextStringArg());
		assertEquals('*', ((AWTTextField)TestApp.whdl(121)).getEchoChar());
		assertEquals("pw", text(app, 121));
		// 12/175 true turns the field's background to the application's mandatory colour.
		app.send("12/175 120 true");
		app.clear();
		assertEquals(SAGUIApp.getApp().getMandatoryColor(), TestApp.whdl(120).getBackground());
	}

	@Test
	public void capsOnlyPlainFieldReportsTheUpperCasedText() throws Exception {
		TestApp app = TestApp.get();
		app.send(TestApp.FRAME);
		app.send("12/112 127 101 0x4000 30 0 \"\" \"\" \"\" 0 \"\"", TestApp.att(127, 10, 10, 100, 12),
			 TestApp.SHOW);
		// Flag 0x4000 on the field upper-cases the typed a, and the report carries "A".
		typeInto(app, 127, KeyEvent.VK_A);
		Msg typed = app.expect(13, 1006);
		assertEquals(127, typed.nextIntArg());
		assertEquals("A", typed.nextStringArg());
	}

	@Test
	public void patternFieldsAcceptOnlyWhatTheirPatternAllows() throws Exception {
		TestApp app = TestApp.get();
		app.send(TestApp.FRAME);
		app.send("12/112 122 101 0 6 1 \"\" \"\" \"\" 0 \"\"", TestApp.att(122, 10, 10, 80, 12),
			 "12/112 123 101 0 0 4 \"__/__/____\" \"## ## ####\" \"\" 0 \"\"",
			 TestApp.att(123, 10, 25, 80, 12),
			 "12/112 125 101 0x4000 0 6 \"__-____\" \"AA ####\" \"\" 0 \"\"",
			 TestApp.att(125, 10, 40, 80, 12),
			 "12/112 126 101 0 0 6 \"_______\" \"#######\" \"\" 0x4000 \"\"",
			 TestApp.att(126, 10, 55, 80, 12), TestApp.SHOW);
		// The letter a is refused, so -1a2 leaves -12.
		typeInto(app, 122, KeyEvent.VK_MINUS, KeyEvent.VK_1, KeyEvent.VK_A, KeyEvent.VK_2);
		assertEquals("-12", text(app, 122));
		// Home puts the caret at 0, 1 fills it, Left goes back, 2 overwrites the 1, x is refused
		// by #, 3 fills the second place: 23/__/____.
		typeInto(app, 123, KeyEvent.VK_HOME, KeyEvent.VK_1, KeyEvent.VK_LEFT, KeyEvent.VK_2,
			 KeyEvent.VK_X, KeyEvent.VK_3);
		assertEquals("23/__/____", text(app, 123));
		// A and B fill the two A places, C is refused where # starts, and 4 takes that place:
		// AB-4___.
		typeInto(app, 125, KeyEvent.VK_HOME, KeyEvent.VK_A, KeyEvent.VK_B, KeyEvent.VK_C,
			 KeyEvent.VK_4);
		assertEquals("AB-4___", text(app, 125));
		// Digits come in from the right: 1, 2, 3 give ____123 and Backspace drops the 3, leaving
		// _____12.
		typeInto(app, 126, KeyEvent.VK_END, KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3,
			 KeyEvent.VK_BACK_SPACE);
		assertEquals("_____12", text(app, 126));
		// A full text set by the server is not reported either.
		app.send("12/138 126 \"1234567\"");
		assertTrue(app.quiet(13, 1006));
		// A new pattern for 123 replaces its text with the empty pattern __:__.
		app.send("12/136 123 3 \"__:__\" \"## ##\" \"\" 0 \"\"");
		assertEquals("__:__", text(app, 123));
		// the password pattern masks a pattern field, whose typing is still reported
		app.send("12/136 122 5 \"\" \"\" \"\" 0 \"\"");
		typeInto(app, 122, KeyEvent.VK_END, KeyEvent.VK_7);
		Msg typed = app.expect(13, 1006);
		assertEquals(122, typed.nextIntArg());
		// The typed 7 is added to -12 and the report carries the real text, not the mask.
		assertEquals("-127", typed.nextStringArg());
		assertTrue(SAEntryField.findSAEntryField(122).m_patternAdapter instanceof PasswordPatternAdapter);
	}

	@Test
	public void checkBoxReportsClicksButNotTheServersState() throws Exception {
		TestApp app = TestApp.get();
		app.send(TestApp.FRAME);
		app.send("16/112 130 101 0 \"~Active\"", TestApp.att(130, 10, 10, 60, 10), TestApp.SHOW,
			 "16/123 130 true");
		assertTrue(app.quiet(17, 1032));
		Msg state = app.query("16/9 130");
		assertEquals(130, state.nextIntArg());
		assertTrue(state.nextBooleanArg());
		app.click(TestApp.whdl(130), 5, 5);
		Msg clicked = app.expect(17, 1032);
		assertEquals(130, clicked.nextIntArg());
		assertFalse(clicked.nextBooleanArg());
	}

	@Test
	public void radioSetReportsClicksButNotTheServersSelection() throws Exception {
		TestApp app = TestApp.get();
		app.send(TestApp.FRAME);
		app.send("18/112 140 101 0 \"Size\" 3 \"~Small\" \"~Medium\" \"~Large\"",
			 TestApp.att(140, 10, 10, 80, -32767),
			 "18/112 141 101 4 \"Dir\" 2 \"~Left\" \"~Right\"", TestApp.att(141, 100, 10, 100, -32767),
			 TestApp.SHOW, "18/125 140 2", "18/125 140 3");
		assertTrue(app.quiet(19, 1035));
		assertEquals(2, app.query("18/10 140").nextIntArg());
		// a set without a selection takes the focus and the click too
		app.click(((Container)TestApp.whdl(141)).getComponent(1), 5, 5);
		Msg clicked = app.expect(19, 1035);
		assertEquals(141, clicked.nextIntArg());
		assertEquals(1, clicked.nextIntArg());
		assertEquals(1, app.query("18/10 141").nextIntArg());
	}

	@Test
	public void sliderThumbDragChangesTheValueTheServerReads() throws Exception {
		TestApp app = TestApp.get();
		app.send(TestApp.FRAME);
		// The slider is created and then set to 50 by the server, which the query confirms.
		app.send("20/112 150 101 11 10 4", TestApp.att(150, 10, 10, 140, 16), TestApp.SHOW,
			 "20/131 150 50");
		Msg value = app.query("20/11 150");
		assertEquals(150, value.nextIntArg());
		assertEquals(50, value.nextIntArg());
		Component thumb = ((Container)TestApp.whdl(150)).getComponent(0);
		TestApp.waitFor(thumb::isShowing);
		Point p = thumb.getLocationOnScreen();
		Robot robot = new Robot();
		// Presses the thumb's centre; 59/171 must come before the drag, and the thumb must own the
		// focus.
		robot.mouseMove(p.x + thumb.getWidth() / 2, p.y + thumb.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		app.expect(59, 171);
		TestApp.waitFor(thumb::isFocusOwner);
		// Moves right in six 10 px steps, 30 ms apart, 60 px in all, and the value read after must
		// exceed 60.
		for (int dx = 10; dx <= 60; dx += 10) {
			robot.mouseMove(p.x + thumb.getWidth() / 2 + dx, p.y + thumb.getHeight() / 2);
			robot.delay(30);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		value = app.query("20/11 150");
		value.nextIntArg();
		assertTrue(value.nextIntArg() > 60);
	}

	@Test
	public void groupBoxIsAnEtchedFrameWithItsTitle() throws Exception {
		TestApp app = TestApp.get();
		app.send(TestApp.FRAME);
		app.send("24/112 160 101 0x20000 \"Options\"", TestApp.att(160, 5, 5, 100, 60), TestApp.SHOW,
			 "24/113 160 \"More\"");
		app.clear();
		SABox box = (SABox)TestApp.whdl(160);
		assertEquals("More", box.m_title);
		// Created with 0x20000, the style reads back as 0x20010.
		assertEquals(0x20010, box.m_style);
	}

	@Test
	public void imageIsScrolledOrStretchedToItsBox() throws Exception {
		TestApp app = TestApp.get();
		cacheImage(app, "map.png", 400, 300, Color.red);
		app.send(TestApp.FRAME);
		// Image 200, 400 x 300 in a 100 x 60 box, must show both scrollbars; image 201 must take
		// its parent's size as preferred size.
		app.send("30/112 200 101 0x830 \"map.png\"", TestApp.att(200, 10, 10, 100, 60),
			 "30/112 201 101 0x200400 \"map.png\"", TestApp.att(201, 120, 10, 60, 40), TestApp.SHOW);
		app.clear();
		JCScrolledWindow scrolled = (JCScrolledWindow)((Container)TestApp.whdl(200)).getComponent(0);
		TestApp.waitFor(scrolled::isShowing);
		assertTrue(scrolled.getVertScrollbar().isVisible() && scrolled.getHorizScrollbar().isVisible());
		Container view = (Container)((Container)((Container)TestApp.whdl(201)).getComponent(0)).getComponent(0);
		Component image = view.getComponent(0);	// the picture, in the scrolled window's view
		TestApp.waitFor(() -> image.getPreferredSize().equals(image.getParent().getSize()));
		// a new picture shows, though the control's bounds stay the same
		cacheImage(app, "small.png", 8, 8, Color.blue);
		TestApp.waitFor(() -> TestApp.pixelIs(image, 5, 5, Color.red));
		app.send("30/120 201 0x200400 \"small.png\"");
		TestApp.waitFor(() -> TestApp.pixelIs(image, 5, 5, Color.blue));
	}

	/** The time the clock client id shows. */
	private static long shown(int id) {
		// m_displayTime is a Calendar, read here in milliseconds.
		return SAClockClient.findSAClockClient(new Integer(id)).m_displayTime.getTimeInMillis();
	}

	@Test
	public void clocksTickFromTheTimeSetAndOutliveEachOther() throws Exception {
		TestApp app = TestApp.get();
		app.send(TestApp.FRAME);
		// Clocks 280 and 282 sit in the frame, 281 in box 220; 70/176 then sets clock 280 to nine
		// o'clock.
		app.send("70/112 280 101 0x2400 0 30 14", TestApp.att(280, 10, 10, 60, 14),
			 "70/112 282 101 0x1000 0 0 21", TestApp.att(282, 80, 10, 70, 14),
			 "4/112 220 101 0 0 true", "0/101 220 20 80 150 40", "72/112 281 220 0x2000 0 0 12",
			 "38/148 220 281", TestApp.SHOW, "70/176 280 0 0 9");
		app.clear();
		// Cloned so the ticking clock does not change the copy compared below.
		Calendar nine = (Calendar)SAClockClient.findSAClockClient(new Integer(280)).m_displayTime.clone();
		assertEquals(9, nine.get(Calendar.HOUR_OF_DAY));
		TestApp.waitFor(() -> shown(280) > nine.getTimeInMillis());
		SAClockClient pm = SAClockClient.findSAClockClient(new Integer(282));
		// The time set on 280 also shows on 282, formatted from 09:00:.
		assertTrue(pm.m_format.format(pm.m_displayTime.getTime()).startsWith("09:00:"));
		// Clocks 280 and 281 are removed, yet 282 keeps ticking at least two more seconds, and
		// 72/150 for it answers 3.
		app.send("70/111 280", "72/111 281");
		app.clear();
		long before = shown(282);
		TestApp.waitFor(() -> shown(282) >= before + 2000);
		assertEquals(3, app.query("72/150 282").nextIntArg());
	}
}
