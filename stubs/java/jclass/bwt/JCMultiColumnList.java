/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import jclass.util.JCVector;

/**
 * A JCList of rows in columns, with a header of column labels above the view that scrolls
 * sideways with the rows. It listens to its list's keys, which the list handles itself.
 */
public class JCMultiColumnList extends JCList implements KeyListener {
    JCHeader header = new JCHeader();

    public JCMultiColumnList() {
	addImpl(header, null, -1);
    }

    public void setList(JCMultiColumnListComponent c) {
	super.setList(c);
    }

    JCMultiColumnListComponent columnList() {
	return (JCMultiColumnListComponent)list;
    }

    public void setColumnLabels(JCVector labels) {
	columnList().labels = new Vector(labels);
	header.setLabels(labels);
	columnList().changed(true);
    }

    public void setColumnWidth(int col, int width) {
	columnList().widths.setElementAt(col, Integer.valueOf(width));
	columnList().changed(true);
    }

    public JCHeader getHeader() {
	return header;
    }

    /** The header takes the top of the window, above the view. */
    public Insets getInsets() {
	Insets in = super.getInsets();
	return new Insets(in.top + header.preferredHeight(), in.left, in.bottom, in.right);
    }

    public void layout() {
	super.layout();
	Insets in = super.getInsets();
	header.setBounds(in.left, in.top, port.getSize().width, header.preferredHeight());
	if (list != null)
	    header.place(columnList().columns(), horiz.value);
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }
}
