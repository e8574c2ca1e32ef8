/*
 * Drives the list-style widgets through the shared TestApp connection. Each test builds a frame
 * from protocol lines with frameWith, then acts on a widget with real clicks and key presses. It
 * checks what the application sends back with expect, quiet and query. Widgets are looked up by
 * handle through TestApp.whdl, and rowY turns a row index into a y offset so a click lands on a
 * chosen row. Several tests check that changes made by the server are not reported back as if the
 * user had made them.
 */
package com.britetor.ase.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Test;

import jclass.bwt.JCList;
import jclass.bwt.JCOutliner;
import jclass.bwt.MyComboBox;

/** Combo box, table, tree, list box and multi-line edit, driven as the application drives them. */
public class ListsTest {
	/**
	 * Runs after each test, whatever its outcome, and sends the message for handle 100, the handle
	 * of the frame that frameWith builds through TestApp.FRAME.
	 */
	@After
	public void destroyFrame() throws Exception {
		TestApp.get().send("0/111 100");
	}

	/** The middle of row r of a list or tree component (frame 3 pixels, rows font height + 2). */
	static int rowY(Component c, int r) {
		// The row pitch is the font height plus 2 pixels. With a 15-pixel font h is 17, so row 0's
		// middle is 3 + 0 + 8 = 11 and row 2's is 3 + 34 + 8 = 45, because integer division rounds
		// the half down.
		int h = c.getFontMetrics(c.getFont()).getHeight() + 2;
		return 3 + r * h + h / 2;
	}

	/**
	 * Rewinds the message's argument cursor, then compares each expected value in order with
	 * nextArg using equals. Trailing arguments beyond those given are not checked, and each
	 * expected value must be of the same boxed type that nextArg returns.
	 */
	static void assertArgs(Msg msg, Object... args) {
		msg.firstArg();
		for (Object arg : args)
			assertEquals(arg, msg.nextArg());
	}

	/**
	 * The order matters: the frame first, then the widget lines, then SHOW, and only then clear.
	 * Clearing last drops the messages produced while building and showing, so a test's expect
	 * calls see only what its own actions cause.
	 */
	static TestApp frameWith(String... lines) throws Exception {
		TestApp app = TestApp.get();
		app.send(TestApp.FRAME);
		app.send(lines);
		app.send(TestApp.SHOW);
		app.clear();
		return app;
	}

	/**
	 * Item list shared by the combo tests, holding red, green and blue in that order; the
	 * completion and arrow steps below rely on that order.
	 */
	static final String ITEMS = "26/114 170 3 -1 \"red\" -1 \"green\" -1 \"blue\"";

	@Test
	public void comboCompletesTypingStepsWithArrowsAndPicksFromItsList() throws Exception {
		TestApp app = frameWith("26/112 170 101 0", ITEMS, TestApp.att(170, 10, 10, 80, 48));
		Component combo = TestApp.whdl(170);
		app.click(combo, 10, combo.getHeight() / 2);
		// Typing g completes to the first item that starts with g. The report therefore carries
		// the whole text, green, and a text query agrees.
		app.type(KeyEvent.VK_G);
		assertArgs(app.expect(27, 1006), 170, "green");
		assertEquals("green", app.query("26/13 170").nextStringArg());
		// Down steps from green to the next item, blue.
		app.type(KeyEvent.VK_DOWN);
		assertArgs(app.expect(27, 1006), 170, "blue");
		// A click half the height in from the right edge opens the drop-down, which is reported as
		// 1/1001 carrying the combo's handle.
		app.click(combo, combo.getWidth() - combo.getHeight() / 2, combo.getHeight() / 2);
		assertEquals(170, app.expect(1, 1001).nextIntArg());
		// The popup's row component sits inside the combo's list and takes clicks directly; row 0
		// is red.
		Component list = ((MyComboBox)combo).getList().getList();
		app.click(list, 20, rowY(list, 0));
		assertArgs(app.expect(27, 1006), 170, "red");
	}

	@Test
	public void comboSetsAreNotEchoedNotEvenOfTheSameTextAndQueriesReport() throws Exception {
		TestApp app = frameWith("26/112 170 101 0", ITEMS, TestApp.att(170, 10, 10, 80, 48));
		// one at a time, as the field's text events come later, on the AWT thread
		for (String set : new String[] { "138 170 \"blue\"", "138 170 \"blue\"", "125 170 1 1",
						 "125 170 1 1", "125 170 0" }) {
			app.send("26/" + set);
			// Each set must leave no report behind, even one that repeats the current text or
			// selection.
			assertTrue(app.quiet(27, 1006));
		}
		assertArgs(app.query("26/10 170"), 1, 1);
		app.send("26/137 170 1 3");
		// The text is green at this point, as the later greenx report confirms, so the range 1 to
		// 3 selects re.
		assertArgs(app.query("26/12 170"), 1, 3, "re");
		// the next change the user makes is reported, not eaten by a flag left over
		Component combo = TestApp.whdl(170);
		app.click(combo, 10, combo.getHeight() / 2);
		// End then x appends to green. This report shows that no suppression left over from the
		// sets above swallows a user edit.
		app.type(KeyEvent.VK_END, KeyEvent.VK_X);
		assertArgs(app.expect(27, 1006), 170, "greenx");
	}

	@Test
	public void readOnlyComboOpensItsListOnAClickAndCapsComboTypesUpperCase() throws Exception {
		// Two combos that differ only in the style argument. The test shows that 170 opens its
		// list on a click in the text area and that 171 upper-cases typed keys.
		TestApp app = frameWith("26/112 170 101 0x40", ITEMS, TestApp.att(170, 10, 10, 80, 48),
					"26/112 171 101 0x4000", TestApp.att(171, 10, 40, 80, 48));
		Component combo = TestApp.whdl(170);
		app.click(combo, 10, combo.getHeight() / 2);
		assertEquals(170, app.expect(1, 1001).nextIntArg());
		// Escape closes the opened list; Down then picks the first item, red.
		app.type(KeyEvent.VK_ESCAPE, KeyEvent.VK_DOWN);
		assertArgs(app.expect(27, 1006), 170, "red");
		// Backspace here empties the whole text, which is reported as an empty string.
		app.type(KeyEvent.VK_BACK_SPACE);
		assertArgs(app.expect(27, 1006), 170, "");
		app.click(TestApp.whdl(171), 10, 5);
		app.type(KeyEvent.VK_X);
		assertArgs(app.expect(27, 1006), 171, "X");
		// the completion sees the key upper-cased
		app.send("26/114 171 1 -1 \"XRAY\"");
		app.clear();
		// R follows the upper-cased X, so the completion matches the item XRAY.
		app.type(KeyEvent.VK_R);
		assertArgs(app.expect(27, 1006), 171, "XRAY");
	}

	/**
	 * Table 180 with the headings Name and Age and the rows ann 31 and bob 45 at indices 0 and 1.
	 */
	static final String[] TABLE = { "28/112 180 101 0", TestApp.att(180, 10, 10, 150, 80),
		"28/139 180 0 60 \"Name\"", "28/139 180 1 30 \"Age\"",
		"28/140 180 0 2 \"ann\" \"31\"", "28/140 180 1 2 \"bob\" \"45\"" };

	@Test
	public void tableReportsClickedRowAndDoubleClickOrEnter() throws Exception {
		TestApp app = frameWith(TABLE);
		Component rows = ((JCList)TestApp.whdl(180)).getList();
		app.click(rows, 20, rowY(rows, 1));
		assertArgs(app.expect(29, 1014), 180, true, 1, 1, 1);
		// A second click at the same spot counts as a double click and reports 29/1013 with the
		// row.
		app.click(rows, 20, rowY(rows, 1));
		assertArgs(app.expect(29, 1013), 180, 1);
		// Up moves the selection to row 0, and Enter then gives the same report as the double
		// click.
		app.type(KeyEvent.VK_UP);
		assertArgs(app.expect(29, 1014), 180, true, 0, 1, 0);
		app.type(KeyEvent.VK_ENTER);
		assertArgs(app.expect(29, 1013), 180, 0);
	}

	@Test
	public void tableServerSelectionsAreNotEchoedAndRowEditsShow() throws Exception {
		TestApp app = frameWith(TABLE);
		// These lines change the table without user input. Afterwards it holds bob 46 and cid 27,
		// so bob's age was edited and the row above him removed. The selection set on bob at row 1
		// follows him to row 0, as the query answer 1, 0 shows.
		app.send("28/125 180 1 1", "28/140 180 2 2 \"cid\" \"27\"", "28/143 180 1 1 \"46\"",
			 "28/144 180 0 2 \"anna\" \"32\"", "28/142 180 1 0");
		assertTrue(app.quiet(29, 1014));
		assertArgs(app.query("28/10 180"), 1, 0);
		JCList table = (JCList)TestApp.whdl(180);
		assertEquals("[bob, 46] [cid, 27]", table.getItem(0) + " " + table.getItem(1));
		assertEquals(2, table.countItems());
		app.send("28/145 180", "28/140 180 0 1 \"dan\"");
		assertTrue(app.quiet(29, 1014));
		assertArgs(app.query("28/10 180"), 1, 0);
		// a row that does not exist selects nothing, and the user's next selection is reported
		app.send("28/125 180 1 9");
		assertArgs(app.query("28/10 180"), 0);
		// a row added then is selected, and not echoed either
		app.send("28/140 180 1 1 \"eve\"");
		assertTrue(app.quiet(29, 1014));
		assertArgs(app.query("28/10 180"), 1, 1);
		// A user click still raises a report, so the earlier server selections left no suppression
		// behind.
		app.click(table.getList(), 20, rowY(table.getList(), 0));
		assertArgs(app.expect(29, 1014), 180, true, 0, 1, 0);
	}

	@Test
	public void treeBuildsAllSixRelationsAndReportsSelectionAndFolders() throws Exception {
		// Nodes 191 to 197 are placed relative to 190, 191 or 192 with six different relation
		// codes. The walk below fixes the order in which the rows are shown: africa, europe,
		// italy, spain, france, asia.
		TestApp app = frameWith("32/112 190 101 0", TestApp.att(190, 10, 10, 120, 100),
					"34/112 191 190 0 1 \"europe\"", "34/112 192 190 191 6 \"france\"",
					"34/112 193 190 191 5 \"italy\"", "34/112 194 190 191 4 \"asia\"",
					"34/112 195 190 192 2 \"spain\"", "34/112 196 190 0 0 \"africa\"",
					"34/112 197 190 192 6 \"paris\"", "34/146 191 190 true");
		Component tree = ((JCOutliner)TestApp.whdl(190)).getOutliner();
		// x 40 lands on a label; x 11 on europe's row instead hits its +/- box.
		app.click(tree, 40, rowY(tree, 0));
		assertArgs(app.expect(33, 1016), 190, 196);
		for (int id : new int[] { 191, 193, 195, 192, 194 }) {
			app.type(KeyEvent.VK_DOWN);
			assertArgs(app.expect(33, 1016), 190, id);
		}
		// The first click on the +/- reports 33/1018 and the second 33/1017.
		app.click(tree, 11, rowY(tree, 1));
		assertArgs(app.expect(33, 1018), 190, 191);
		app.click(tree, 11, rowY(tree, 1));
		assertArgs(app.expect(33, 1017), 190, 191);
		// a server select is not echoed; the selected folder's +/- also sends 33/1015
		app.send("32/125 190 192", "34/111 195 190");
		assertTrue(app.quiet(33, 1016));
		assertArgs(app.query("32/10 190"), 192);
		// By now row 3 holds france (192), and x 27 hits its +/- box.
		app.click(tree, 27, rowY(tree, 3));
		assertArgs(app.expect(33, 1017), 190, 192);
		assertArgs(app.expect(33, 1015), 190, 192);
	}

	/**
	 * List box 140 with oslo, rome and bern in rows 0 to 2.
	 */
	static final String[] LIST = { "14/112 140 101 0", TestApp.att(140, 10, 10, 80, 60),
		"14/114 140 3 -1 \"oslo\" -1 \"rome\" 0 \"bern\"" };

	@Test
	public void listBoxReportsClickedRowAndDoubleClick() throws Exception {
		TestApp app = frameWith(LIST);
		Component rows = ((JCList)TestApp.whdl(140)).getList();
		app.click(rows, 20, rowY(rows, 2));
		assertArgs(app.expect(15, 1010), 140, true, 2, 1, 2);
		// The same spot clicked twice counts as a double click. The selection query then reports
		// one selected row, 2.
		app.click(rows, 20, rowY(rows, 2));
		assertArgs(app.expect(15, 1011), 140, 2);
		assertArgs(app.query("14/10 140"), 1, 2);
	}

	@Test
	public void listBoxRemovesInsertsAndSelectsWithoutEcho() throws Exception {
		TestApp app = frameWith(LIST);
		// Removes, restyles, adds zug and aarau, and selects two rows, all without a report. The
		// final order aarau, oslo, zug shows that rome and bern were removed.
		app.send("14/115 140 2 0 2", "14/116 140 0x1000000",
			 "14/114 140 2 -1 \"zug\" 0 \"aarau\"", "14/125 140 2 0 2");
		assertTrue(app.quiet(15, 1010));
		assertArgs(app.query("14/10 140"), 2, 0, 2);
		JCList list = (JCList)TestApp.whdl(140);
		assertEquals("aarau oslo zug", list.getItem(0) + " " + list.getItem(1) + " " + list.getItem(2));
		// After 14/145 the selection query reports no selected row.
		app.send("14/145 140");
		assertArgs(app.query("14/10 140"), 0);
		assertArgs(app.query("14/99 140"), 3);
	}

	@Test
	public void multiLineEditKeepsTypedLinesWithAnEmptyOneAndReportsThem() throws Exception {
		TestApp app = frameWith("22/112 150 101 0 0", TestApp.att(150, 10, 10, 100, 60));
		app.click(TestApp.whdl(150));
		// Each key that changes the text produces its own 23/1006 report with the full text so
		// far, four in all.
		app.type(KeyEvent.VK_A, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER, KeyEvent.VK_B);
		assertArgs(app.expect(23, 1006), 150, "a");
		assertArgs(app.expect(23, 1006), 150, "a\n");
		assertArgs(app.expect(23, 1006), 150, "a\n\n");
		assertArgs(app.expect(23, 1006), 150, "a\n\nb");
		// the word wrap's rows keep the empty line: Up goes to it
		app.type(KeyEvent.VK_UP, KeyEvent.VK_C);
		// Up from b lands on the empty second line, so c fills it and b stays on the third.
		assertArgs(app.expect(23, 1006), 150, "a\nc\nb");
	}

	@Test
	public void multiLineEditWrapsWordsUnlessStyleBitTurnsItOff() throws Exception {
		// Twenty two-letter words, far more than fits on one row of a field 60 wide.
		String words = "\"aa bb cc dd ee ff gg hh ii jj kk ll mm nn oo pp qq rr ss tt\"";
		TestApp app = frameWith("22/112 150 101 0x100 0", TestApp.att(150, 10, 10, 60, 60),
					"22/112 151 101 0 0", TestApp.att(151, 80, 10, 60, 60));
		for (int id : new int[] { 150, 151 }) {
			app.click(TestApp.whdl(id));
			app.send("22/138 " + id + " " + words);
			// 22/116 wraps the text shown, or unwraps it, at once
			app.send("22/116 " + id + (id == 150 ? " 0" : " 0x100"));
			// The reply is unused; the round trip makes sure the lines above are handled before
			// the keys are sent.
			app.query("22/13 " + id);
			// Where the text wraps, Up leaves the last row and x lands inside the text. On a
			// single row the caret stays at the end, so 151's text ends in ttx.
			app.type(KeyEvent.VK_UP, KeyEvent.VK_X);
			Msg msg = app.expect(23, 1006);
			assertEquals(id, msg.nextIntArg());
			assertEquals(id == 151, msg.nextStringArg().endsWith("ttx"));
		}
		// a shorter text shows from its start: a click at the row's start puts the caret there
		app.send("22/138 151 \"hello world\"");
		app.query("22/13 151");
		// x 4, y 8 is at the start of the first row, so the caret goes to offset 0 and y comes
		// before hello.
		app.click(TestApp.whdl(151), 4, 8);
		app.type(KeyEvent.VK_Y);
		assertArgs(app.expect(23, 1006), 151, "yhello world");
	}

	@Test
	public void multiLineEditSetsSelectsInsertsAndHonoursReadOnlyAndMaxLength() throws Exception {
		TestApp app = frameWith("22/112 150 101 0 0", TestApp.att(150, 10, 10, 100, 60));
		// Setting the text and then the range 6 to 11 sends no report. The query returns that
		// range and the selected text, world.
		app.send("22/138 150 \"hello world\"", "22/137 150 6 11");
		assertTrue(app.quiet(23, 1006));
		assertArgs(app.query("22/12 150"), 6, 11, "world");
		// Replaces the selection with there, giving hello there, 11 characters. The value 13 then
		// caps the length: End and xyz keep only xy.
		app.send("22/134 150 \"there\"", "22/135 150 13");
		assertEquals("hello there", app.query("22/13 150").nextStringArg());
		app.click(TestApp.whdl(150));
		app.type(KeyEvent.VK_END, KeyEvent.VK_X, KeyEvent.VK_Y, KeyEvent.VK_Z);
		assertEquals("hello therexy", app.query("22/13 150").nextStringArg());
		// Style 0x4040 upper-cases the text already shown and makes the Backspace below change
		// nothing.
		app.send("22/116 150 0x4040");
		assertEquals("HELLO THEREXY", app.query("22/13 150").nextStringArg());
		app.type(KeyEvent.VK_BACK_SPACE);
		assertEquals("HELLO THEREXY", app.query("22/13 150").nextStringArg());
	}
}
