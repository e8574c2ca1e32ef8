/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

/** A selection change of one list row; type 0 selects, 1 deselects. */
public class JCListEvent extends JCItemEvent {
    private int row, type;

    public JCListEvent(Object source, int row, int type) {
	super(source, new Integer(row), type == 0 ? java.awt.event.ItemEvent.SELECTED
	      : java.awt.event.ItemEvent.DESELECTED);
	this.row = row;
	this.type = type;
    }

    public int getRow() {
	return row;
    }

    public int getType() {
	return type;
    }
}
