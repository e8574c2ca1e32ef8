/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

/**
 * A row of an outliner: a label (String or JCString), user data and a state (5 expanded,
 * 1 collapsed; only folders use it). outliner is the component showing the node, null while the
 * node is not attached to one.
 */
public class JCOutlinerNode {
    static final int EXPANDED = 5;
    static final int COLLAPSED = 1;

    protected JCOutlinerComponent outliner;
    JCOutlinerFolderNode parent;
    Object label;
    Object user_data;
    int state = EXPANDED;
    int level;

    public JCOutlinerNode(Object label) {
	this.label = label;
    }

    public void setLabel(Object label) {
	this.label = label;
	if (outliner != null)
	    outliner.folderChanged(this);
    }

    public void setUserData(Object data) {
	user_data = data;
    }

    public Object getUserData() {
	return user_data;
    }

    public void setState(int state) {
	this.state = state;
	if (outliner != null)
	    outliner.folderChanged(this);
    }

    public JCOutlinerFolderNode getParent() {
	return parent;
    }

    public JCOutlinerComponent getOutliner() {
	return outliner;
    }

    /** Sets the component showing this node (and its subtree). */
    void attach(JCOutlinerComponent c) {
	outliner = c;
    }

    /** The plain label text. */
    public String toString() {
	return String.valueOf(label);
    }
}
