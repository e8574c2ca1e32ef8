/*
 * Tests two command-line mains and the indexed property editor bean. output swaps System.out for
 * an in-memory stream while a main runs, and restores it in a finally block so a throwing main
 * cannot leave the stream redirected. The editor test shows the editor in a real frame and clicks
 * it with a Robot through the find, click and button helpers. It then drives three more editors
 * through their listener methods without showing them.
 */
package com.britetor.ase.gui;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.Predicate;

import org.junit.Test;

import jclass.beans.IndexedPropertyEditor;
import jclass.bwt.JCItemEvent;
import jclass.bwt.JCOutliner;
import jclass.bwt.JCOutlinerFolderNode;
import jclass.bwt.JCOutlinerNode;
import jclass.bwt.JCVersion;

/** The small mains and the bean editors. */
public class MainsTest {
	private static String output(Runnable main) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			main.run();
		}
		finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void iniFileMainPrintsItsFourLookupsFirstMatchWinning() throws Exception {
		// NoThreads appears twice and one value contains an equals sign. The expected output shows
		// that the first NoThreads wins and that a line is split only at its first =.
		File ini = File.createTempFile("test", ".ini");
		ini.deleteOnExit();
		FileWriter out = new FileWriter(ini);
		out.write("NoThreads=first\nReallyKillApp=a=b\nNoThreads=second\n");
		out.close();
		// \R splits on any kind of line break, so the check does not depend on the platform's
		// separator.
		String[] lines = output(() -> ASEIniFile.main(new String[] { ini.getPath() })).split("\\R");
		assertEquals(Arrays.asList("first", "a=b", "null", "first"), Arrays.asList(lines).subList(1, 5));
		assertEquals(6, lines.length);
	}

	@Test
	public void versionMainShowsTheVersion() {
		assertTrue(output(() -> JCVersion.main(new String[0])).trim().endsWith(" 2.2.0"));
	}

	/**
	 * Depth-first search in child order for the first component that passes p. A matching
	 * container is returned before its own children are searched.
	 */
	private static Component find(Container c, Predicate<Component> p) {
		for (Component child : c.getComponents()) {
			if (p.test(child))
				return child;
			if (child instanceof Container && find((Container)child, p) != null)
				return find((Container)child, p);
		}
		return null;
	}

	/**
	 * Waits until c is on screen and the event queue is idle before reading its screen position,
	 * so the press lands where c is drawn. The final waitForIdle lets the click be handled before
	 * the caller checks results.
	 */
	private static void click(Component c, int x, int y) throws Exception {
		TestApp.waitFor(c::isShowing);
		Robot robot = new Robot();
		robot.waitForIdle();
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + x, p.y + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	private static Button button(Container c, String label) {
		return (Button)find(c, b -> b instanceof Button && ((Button)b).getLabel().equals(label));
	}

	@Test
	public void indexedPropertyEditorShowsAddsRemovesAndEditsElements() throws Exception {
		IndexedPropertyEditor editor = new IndexedPropertyEditor();
		Vector changes = new Vector();
		// Collects every PropertyChangeEvent the editor fires; the assertions below count them
		// across all four editors.
		editor.addPropertyChangeListener(changes::add);
		editor.setValue(new Point[] { new Point(1, 2), new Point(3, 4) });
		Frame frame = new Frame();
		frame.add(editor);
		frame.pack();
		frame.setVisible(true);
		JCOutliner outliner = (JCOutliner)find(editor, c -> c instanceof JCOutliner);
		assertEquals("[java.awt.Point[x=1,y=2], java.awt.Point[x=3,y=4]]",
			     ((JCOutlinerFolderNode)outliner.getRootNode()).getChildren().toString());

		// rows of the font's height + 2, inside a 5-pixel frame; the elements start at row 1
		Component rows = outliner.getOutliner();
		int h = rows.getFontMetrics(rows.getFont()).getHeight() + 2;
		// 5 + 2h + h/2 is the middle of row 2, the second element, Point(3, 4).
		click(rows, 60, 5 + 2 * h + h / 2);
		assertEquals("java.awt.Point[x=3,y=4]", outliner.getSelectedNode().toString());
		// The selected element's text appears in a Label; waitFor polls until that Label is
		// showing.
		TestApp.waitFor(() -> find(editor, c -> c instanceof Label && c.isShowing()
					    && ((Label)c).getText().equals("java.awt.Point[x=3,y=4]")) != null);

		// Add inserts Point(0, 0) in front of the selected element and fires one change carrying
		// the new array.
		click(button(editor, "Add"), 5, 5);
		assertEquals(1, changes.size());
		assertEquals(Arrays.asList(new Point(1, 2), new Point(0, 0), new Point(3, 4)),
			     Arrays.asList((Object[])((PropertyChangeEvent)changes.get(0)).getNewValue()));
		assertEquals(3, ((JCOutlinerFolderNode)outliner.getRootNode()).getChildren().size());
		// Remove then drops Point(1, 2). The second change event carries the very array that
		// getValue returns.
		click(button(editor, "Remove"), 5, 5);
		assertEquals(Arrays.asList(new Point(0, 0), new Point(3, 4)),
			     Arrays.asList((Object[])editor.getValue()));
		assertSame(editor.getValue(), ((PropertyChangeEvent)changes.get(1)).getNewValue());
		frame.dispose();

		// a String's own editor has no custom editor: the element shows as text all the same
		IndexedPropertyEditor strings = new IndexedPropertyEditor();
		strings.setValue(new String[] { "north", "south" });
		strings.itemStateChanged(new JCItemEvent(strings, "south", ItemEvent.SELECTED));
		assertNotNull(find(strings, c -> c instanceof Label && ((Label)c).getText().equals("south")));

		// an int[]: an element shows, Add and Remove change it
		IndexedPropertyEditor ints = new IndexedPropertyEditor();
		ints.setValue(new int[] { 7, 8 });
		// The item event is raised directly with the text 8, which selects that element without a
		// mouse.
		ints.itemStateChanged(new JCItemEvent(ints, "8", ItemEvent.SELECTED));
		assertNotNull(find(ints, c -> c instanceof Label && ((Label)c).getText().equals("8")));
		// Add puts a 0 at the front, and Remove takes it out again.
		ints.actionPerformed(new ActionEvent(ints, ActionEvent.ACTION_PERFORMED, "Add"));
		assertArrayEquals(new int[] { 0, 7, 8 }, (int[])ints.getValue());
		ints.actionPerformed(new ActionEvent(ints, ActionEvent.ACTION_PERFORMED, "Remove"));
		assertArrayEquals(new int[] { 7, 8 }, (int[])ints.getValue());
		// a null value has no element type: Add and Remove leave it, and throw nothing
		ints.setValue(null);
		ints.actionPerformed(new ActionEvent(ints, ActionEvent.ACTION_PERFORMED, "Add"));
		ints.actionPerformed(new ActionEvent(ints, ActionEvent.ACTION_PERFORMED, "Remove"));
		assertNull(ints.getValue());

		// an edit in the element editor is stored into the array, and reported
		IndexedPropertyEditor colors = new IndexedPropertyEditor();
		colors.setValue(new Color[] { Color.red, Color.blue });
		colors.addPropertyChangeListener(changes::add);
		JCOutliner list = (JCOutliner)find(colors, c -> c instanceof JCOutliner);
		// Selecting the second node, blue, makes the element editor's edits go to index 1.
		JCOutlinerNode blue = (JCOutlinerNode)((JCOutlinerFolderNode)list.getRootNode()).getChildren().get(1);
		list.getOutliner().selectNode(blue, null);
		((PropertyEditor)find(colors, c -> c instanceof PropertyEditor)).setAsText("0,255,0");
		assertEquals(Arrays.asList(Color.red, Color.green), Arrays.asList((Object[])colors.getValue()));
		assertEquals(Color.green.toString(), blue.toString());
		assertEquals(3, changes.size());
	}
}
