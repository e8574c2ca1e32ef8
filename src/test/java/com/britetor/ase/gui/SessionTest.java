/*
 * Exercises session-level messages on the shared TestApp: the handshake and its mismatch box, the
 * wait cursor, help with no browser, exit, image loading and caching, and font metrics with
 * coordinate units. file and picture write test images to temporary files, writing the image
 * top-down when its name starts with top. The image test compares every decoded pixel with its
 * source. After the exit test a new SAGUIApp is created so later tests still have a client.
 */
package com.britetor.ase.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.bmp.BMPImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

public class SessionTest {
	@Test
	public void handshakeAnswersProtocolVersionAndDesktop() throws Exception {
		TestApp app = TestApp.get();
		// Sets the texts that the later boxes use; the mismatch test finds its box by the text
		// Mismatch.
		app.send("58/174 \"Mismatch\" \"Client: \" \"Server: \" \"Closing.\" \"No browser\" \"No URL\"");
		assertEquals(8, app.query("58/15 8").nextIntArg());
		assertEquals(1, app.query("58/14").nextIntArg());
		assertEquals(59, app.query("58/2").getArgCount());
	}

	@Test
	public void otherProtocolVersionShowsTheMismatchBoxAndStillAnswers8() throws Exception {
		TestApp app = TestApp.get();
		app.send("58/174 \"Mismatch\" \"Client: \" \"Server: \" \"Closing.\" \"No browser\" \"No URL\"",
			 "58/15 7");
		// Offered 7, the client shows the Mismatch box. Once its first button is pressed, the
		// 59/15 reply still carries 8.
		TestApp.press(TestApp.boxButtons("Mismatch")[0]);
		assertEquals(8, app.expect(59, 15).nextIntArg());
	}

	@Test
	public void housekeepingWaitCursorNoBrowserBoxAndExit() throws Exception {
		TestApp app = TestApp.get();
		app.send("58/174 \"Mismatch\" \"Client: \" \"Server: \" \"Closing.\" \"No browser\" \"No URL\"");
		app.send(TestApp.FRAME);
		app.send(TestApp.SHOW, "58/177 true");
		app.clear();
		Frame frame = (Frame)TestApp.whdl(100);
		assertEquals(Cursor.WAIT_CURSOR, frame.getCursor().getType());
		// After 58/177 false the default cursor is back, and the help request brings up the No
		// browser box.
		app.send("58/177 false", "58/178", "58/173 \"help/index.html\"");
		Component ok = TestApp.boxButtons("No browser")[0];
		assertEquals(Cursor.DEFAULT_CURSOR, frame.getCursor().getType());
		TestApp.press(ok);
		// Waits until the box has closed so it does not linger into later tests.
		TestApp.waitFor(() -> !ok.isShowing());

		// After 58/164 true the app instance becomes null, the frame is hidden and handle 100 no
		// longer resolves.
		app.send("58/164 true");
		TestApp.waitFor(() -> SAGUIApp.getApp() == null);
		assertFalse(frame.isShowing());
		assertNull(SAFrameShell.findSAFrameShell(100));
		new SAGUIApp(null);	// a new client, for the other tests
	}

	private static File file(String name, BufferedImage img, String format) throws Exception {
		File f = new File(Files.createTempDirectory("img").toFile(), name);
		f.deleteOnExit();
		if (img != null && name.startsWith("top")) {
			// stored top-down: a negative height, and the top row first
			ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
			BMPImageWriteParam param = (BMPImageWriteParam)writer.getDefaultWriteParam();
			param.setTopDown(true);
			try (ImageOutputStream out = ImageIO.createImageOutputStream(f)) {
				writer.setOutput(out);
				writer.write(null, new IIOImage(img, null, null), param);
			}
		}
		else if (img != null)
			ImageIO.write(img, format, f);
		else
			new FileOutputStream(f).write("no image here".getBytes());
		return f;
	}

	private static BufferedImage picture(BufferedImage img) {
		java.awt.Graphics g = img.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.red);
		g.fillRect(1, 2, img.getWidth() / 2, img.getHeight() / 2);
		g.setColor(Color.blue);
		g.fillOval(img.getWidth() / 3, img.getHeight() / 3, img.getWidth() / 2, img.getHeight() / 2);
		return img;
	}

	@Test
	public void imagesAreCachedDecodedPixelExactAndShownByAWidget() throws Exception {
		TestApp app = TestApp.get();
		// A 16-entry palette for a 4-bit model in which only entry 1 has red and blue at 255;
		// every other entry and all green values are 0.
		byte[] c = new byte[16];
		c[1] = (byte)255;
		BufferedImage[] images = {
			new BufferedImage(19, 11, BufferedImage.TYPE_BYTE_BINARY),
			new BufferedImage(21, 13, BufferedImage.TYPE_BYTE_BINARY,
					  new IndexColorModel(4, 16, c, new byte[16], c)),
			new BufferedImage(33, 17, BufferedImage.TYPE_BYTE_INDEXED),
			new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB),
			new BufferedImage(25, 15, BufferedImage.TYPE_INT_RGB),
			new BufferedImage(23, 9, BufferedImage.TYPE_INT_RGB) };
		for (int i = 0; i < images.length; i++) {
			// i0 to i3 are BMP, i.png is PNG and top.bmp is written top-down. The name sent with
			// 58/1 is also the key that getImage reads back.
			String name = i < 4 ? "i" + i + ".bmp" : i == 4 ? "i.png" : "top.bmp";
			File f = file(name, picture(images[i]), i == 4 ? "png" : "bmp");
			Msg reply = app.query("58/1 \"" + name + "\" file:" + f.getAbsolutePath());
			assertEquals(images[i].getWidth(), reply.nextIntArg());
			assertEquals(images[i].getHeight(), reply.nextIntArg());
			Image got = SAGUIApp.getImage(name);
			// Drawing into an RGB image lets each pixel be compared with the source's getRGB, so
			// any palette or row-order mismatch fails the test.
			BufferedImage drawn = new BufferedImage(got.getWidth(null), got.getHeight(null),
								BufferedImage.TYPE_INT_RGB);
			drawn.getGraphics().drawImage(got, 0, 0, null);
			for (int x = 0; x < drawn.getWidth(); x++)
				for (int y = 0; y < drawn.getHeight(); y++)
					assertEquals(name, images[i].getRGB(x, y), drawn.getRGB(x, y));
		}
		for (String name : new String[] { "bad.bmp", "bad.gif" }) {
			Msg reply = app.query("58/1 \"" + name + "\" file:" + file(name, null, null).getAbsolutePath());
			// An unreadable file answers -1 for both width and height.
			assertEquals(-1, reply.nextIntArg());
			assertEquals(-1, reply.nextIntArg());
		}

		app.send(TestApp.FRAME);
		// Widget 130 shows the cached i3.bmp, the 40 by 30 picture.
		app.send("30/112 130 101 0 \"i3.bmp\"", TestApp.att(130, 10, 10, 40, 40), TestApp.SHOW);
		app.clear();
		TestApp.waitFor(TestApp.whdl(130)::isShowing);
		// A fixed pause gives the image time to paint before the screen capture.
		Thread.sleep(300);
		Rectangle r = new Rectangle(TestApp.whdl(130).getLocationOnScreen(), TestApp.whdl(130).getSize());
		BufferedImage shot = new Robot().createScreenCapture(r);
		int red = 0;
		for (int x = 0; x < shot.getWidth(); x++)
			for (int y = 0; y < shot.getHeight(); y++)
				if ((shot.getRGB(x, y) & 0xffffff) == 0xff0000)
					red++;
		// The red rectangle of the 40 by 30 picture is 20 by 15, or 300 pixels. Part of it is
		// covered by the blue oval, so at least 200 red pixels are required.
		assertTrue("image shown", red >= 200);
		app.send("0/111 100");
	}

	@Test
	public void fontMetricsAndCoordinateUnitsChangeTheLayout() throws Exception {
		TestApp app = TestApp.get();
		// The asserts show that style 1 gives bold and style 2 italic. Each of the first three
		// metric values is larger for the 24-point font.
		Msg small = app.query("42/0 300 \"Dialog\" 12 1");
		Msg big = app.query("42/0 301 \"Dialog\" 24 2");
		assertTrue(SAFont.findSAFont(300).getFont().isBold());
		assertTrue(SAFont.findSAFont(301).getFont().isItalic());
		for (int i = 0; i < 3; i++)
			assertTrue(big.nextIntArg() > small.nextIntArg());
		// The reply is a count followed by one width per character code, 257 arguments; in Dialog,
		// W must be wider than i.
		Msg widths = app.query("42/3 300 256");
		assertEquals(257, widths.getArgCount());
		assertEquals(256, widths.nextIntArg());
		int[] w = new int[256];
		for (int i = 0; i < 256; i++)
			w[i] = widths.nextIntArg();
		assertTrue(w['W'] > w['i']);

		app.send(TestApp.FRAME);
		app.send("6/112 110 101 0 \"~OK\"", TestApp.att(110, 10, 10, 50, 14), TestApp.SHOW);
		app.clear();
		// The button's bounds under the starting units, which must come back as 10, 10, 50, 14 at
		// the end.
		Rectangle dialogUnits = TestApp.whdl(110).getBounds();
		// With font 301 on the frame and a resize, the button grows and moves right, so the layout
		// follows the font. 38/150 and the resize back restore the exact starting bounds.
		app.send("38/151 100 301", "0/107 100 320 241");
		TestApp.waitFor(() -> TestApp.whdl(110).getWidth() > dialogUnits.width);
		assertTrue(TestApp.whdl(110).getX() > dialogUnits.x);
		app.send("38/150 100 0 0", "0/107 100 320 240");
		TestApp.waitFor(() -> TestApp.whdl(110).getBounds().equals(new Rectangle(10, 10, 50, 14)));
		app.send("0/111 100");
	}
}
