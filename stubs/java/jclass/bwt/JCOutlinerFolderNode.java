/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import jclass.util.JCVector;

/**
 * An outliner node with children. Adding or removing a child sets its parent and outliner and
 * tells the outliner through folderChanged; addNode(n) goes through addNode(n, index).
 */
public class JCOutlinerFolderNode extends JCOutlinerNode {
    JCVector children = new JCVector();

    public JCOutlinerFolderNode(Object label) {
	super(label);
    }

    public JCVector getChildren() {
	return children;
    }

    /** Appends the node. */
    public void addNode(JCOutlinerNode node) {
	addNode(node, children.size());
    }

    /** Inserts the node at index, moving the node there and those after it down one place. */
    public void addNode(JCOutlinerNode node, int index) {
	node.parent = this;
	children.insertElementAt(node, Math.max(0, Math.min(index, children.size())));
	node.attach(outliner);
	if (outliner != null)
	    outliner.folderChanged(this);
    }

    public void removeChild(JCOutlinerNode node) {
	if (!children.removeElement(node))
	    return;
	node.parent = null;
	node.attach(null);
	if (outliner != null)
	    outliner.folderChanged(this);
    }

    public void removeChildren() {
	for (int i = 0; i < children.size(); i++) {
	    JCOutlinerNode node = (JCOutlinerNode)children.elementAt(i);
	    node.parent = null;
	    node.attach(null);
	}
	children.removeAllElements();
	if (outliner != null)
	    outliner.folderChanged(this);
    }

    void attach(JCOutlinerComponent c) {
	super.attach(c);
	for (int i = 0; i < children.size(); i++)
	    ((JCOutlinerNode)children.elementAt(i)).attach(c);
    }
}
