/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Graphics;
import java.util.Vector;

import jclass.util.JCVector;

/**
 * The rows of a JCMultiColumnList: each row is a Vector of cells (a plain String or JCString row
 * is one cell), drawn in columns. A column is as wide as set, else as its widest label or cell.
 */
public class JCMultiColumnListComponent extends JCListComponent {
    Vector labels = new Vector();
    JCVector widths = new JCVector();	// Integer widths set per column; null: from the content
    int[] columns;			// the column widths in use; null until worked out again

    Object cell(Object row, int col) {
	if (row instanceof Vector)
	    return col < ((Vector)row).size() ? ((Vector)row).elementAt(col) : null;
	return col == 0 ? row : null;
    }

    int width(Object o) {
	return o == null ? 0 : metrics().stringWidth(o.toString());
    }

    int[] columns() {
	checkFont();
	if (columns != null)
	    return columns;
	int n = Math.max(1, Math.max(labels.size(), widths.size()));
	for (int r = 0; r < items.size(); r++)
	    if (items.elementAt(r) instanceof Vector)
		n = Math.max(n, ((Vector)items.elementAt(r)).size());
	columns = new int[n];
	for (int i = 0; i < n; i++) {
	    Object w = i < widths.size() ? widths.elementAt(i) : null;
	    if (w != null)
		columns[i] = ((Integer)w).intValue();
	    else {
		int m = i < labels.size() ? width(labels.elementAt(i)) : 0;
		for (int r = 0; r < items.size(); r++)
		    m = Math.max(m, width(cell(items.elementAt(r), i)));
		columns[i] = m + 8;
	    }
	}
	return columns;
    }

    int contentWidth() {
	int w = 0;
	for (int c : columns())
	    w += c;
	return w;
    }

    void drawRow(Graphics g, Object row, int x, int y) {
	int[] c = columns();
	for (int i = 0; i < c.length; x += c[i++]) {
	    Object o = cell(row, i);
	    if (o == null)
		continue;
	    Graphics cg = g.create(x, y, c[i], rowHeight());
	    BWTUtil.drawLabel(this, cg, o, 4, 1);
	    cg.dispose();
	}
    }

    void forget() {
	columns = null;
	super.forget();
    }
}
