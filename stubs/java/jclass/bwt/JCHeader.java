/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.util.Vector;

/** The column labels above a JCMultiColumnList, one JCLabel per column. */
public class JCHeader extends JCContainer {
    public JCLabel getLabel(int i) {
	return (JCLabel)getComponent(i);
    }

    void setLabels(Vector labels) {
	removeAll();
	for (int i = 0; i < labels.size(); i++) {
	    JCLabel l = new JCLabel();
	    l.setLabel(labels.elementAt(i));
	    add(l);
	}
    }

    int preferredHeight() {
	int h = 0;
	for (int i = 0; i < getComponentCount(); i++)
	    h = Math.max(h, getComponent(i).getPreferredSize().height);
	return h;
    }

    /** Puts the labels over their columns, scrolled left by offset. */
    void place(int[] widths, int offset) {
	int x = -offset;
	for (int i = 0; i < getComponentCount() && i < widths.length; x += widths[i++])
	    getComponent(i).setBounds(x, 0, widths[i], getSize().height);
    }
}
