/*
 * An outliner component that routes focus and mouse input through the application by window id,
 * and redoes its layout after folder changes. A press without focus first asks for focus and is
 * handled only if focus arrives. A release without focus is dropped. setBatched holds back
 * recalculation while batching and applies any pending recalc and repaint when batching ends.
 * folderChanged calls kludge, which rebuilds node layout and column widths and re-lays out the
 * parent.
 */
package jclass.bwt;

import com.britetor.ase.gui.SAGUIApp;
import com.britetor.ase.gui.SAWindow;

import java.awt.Event;
import java.awt.Graphics;
import java.awt.SystemColor;

import jclass.base.Border;

public class MyOutlinerComponent extends JCOutlinerComponent implements MyComponentInterface
{
    Integer m_id;

    public MyOutlinerComponent(Integer id)
    {
        m_id = id;
    }

    public void requestFocus()
    {
        if(SAGUIApp.getApp().begForFocus(m_id))
        {
            SAWindow window = SAWindow.findSAWindow(m_id);
            window.requestFocus();
        }
    }

    public void setFocus()
    {
        has_focus = true;
        super.requestFocus();
    }

    public boolean mouseDown(Event event, int x, int y)
    {
        if(hasFocus())
            return super.mouseDown(event, x, y);
        requestFocus();
        if(hasFocus())
            return super.mouseDown(event, x, y);
        else
            return false;
    }

    public boolean mouseUp(Event event, int x, int y)
    {
        if(hasFocus())
            return super.mouseUp(event, x, y);
        else
            return false;
    }

    public void setBatched(boolean batch)
    {
        synchronized(getTreeLock())
        {
            if(batched != batch)
            {
                batched = batch;
                // Turning batching on only records it; work flagged while batched is applied when
                // batching is turned off.
                if(batched)
                    return;
                // folderChanged(null) runs the full rebuild through kludge before the repaint.
                if(needs_recalc)
                    folderChanged(null);
                if(needs_recalc || needs_repaint)
                    repaint();
                needs_repaint = false;
                needs_recalc = false;
            }
        }
    }

    public void folderChanged(JCOutlinerNode node)
    {
        super.folderChanged(node);
        kludge();
    }

    protected void drawBorder(Graphics g)
    {
        // Nothing is drawn when the area being painted misses the border.
        if (!intersects(paint_rect,border))
            return;

        // The border is inset by the highlight width on every side and uses the system text color
        // as its first color.
        Border.draw(g,border_style,border,highlight,highlight,
                    getSize().width - 2*highlight,
                    getSize().height - 2*highlight,
                    SystemColor.text,
                    getForeground());
    }

    // Recomputes the node layout and column widths, then re-lays out the parent.
    public void kludge()
    {
        processRootNode();
        calcColumnWidths();
        if (getParent() != null)
        {
            getParent().layout();
        }
    }

}
