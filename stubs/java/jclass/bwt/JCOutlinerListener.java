/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

public interface JCOutlinerListener extends JCItemListener {
    public void outlinerFolderStateChangeBegin(JCOutlinerEvent e);
    public void outlinerFolderStateChangeEnd(JCOutlinerEvent e);
    public void outlinerNodeSelectBegin(JCOutlinerEvent e);
    public void outlinerNodeSelectEnd(JCOutlinerEvent e);
}
