/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

/** A selection or folder state change of an outliner node. */
public class JCOutlinerEvent extends JCItemEvent {
    private JCOutlinerNode node;
    private int newState;

    public JCOutlinerEvent(Object source, JCOutlinerNode node, int newState) {
	super(source, node, java.awt.event.ItemEvent.SELECTED);
	this.node = node;
	this.newState = newState;
    }

    public JCOutlinerNode getNode() {
	return node;
    }

    public int getNewState() {
	return newState;
    }
}
