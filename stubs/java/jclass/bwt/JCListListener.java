/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

public interface JCListListener extends JCItemListener {
    public void listItemSelectBegin(JCListEvent e);
    public void listItemSelectEnd(JCListEvent e);
}
