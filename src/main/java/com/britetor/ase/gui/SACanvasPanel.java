/*
 * Panel that hands its painting and resizing to registered PaintListeners, forwarding AWT's paint,
 * update and resize notifications to every listener in the order they were added. update sends
 * updateEvent to all listeners and then paintEvent, without clearing the background first.
 */
package com.britetor.ase.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;
import java.util.Vector;

import jclass.bwt.MyComponentInterface;

public class SACanvasPanel extends Panel implements PaintDispatcher, MyComponentInterface
{
    public SACanvasPanel()
    {
        super();
        addComponentListener(new ResizeHandler(this));
    }

    public SACanvasPanel(LayoutManager layout)
    {
        super(layout);
        addComponentListener(new ResizeHandler(this));
    }

    public void setFocus()
    {
        super.requestFocus();
    }

    public void addPaintListener(PaintListener l)
    {
        if (l != null)
        {
            // Removing first means re-adding a listener moves it to the end of the call order
            // rather than adding it twice.
            m_paintListeners.removeElement(l); // insures only one of each
            m_paintListeners.addElement(l);
        }
    }

    public void removePaintListener(PaintListener l)
    {
        if (l != null)
        {
            m_paintListeners.removeElement(l);
        }
    }

    public void paint(Graphics g)
    {
        dispatchPaintEvent(g);
    }

    public void update(Graphics g)
    {
         dispatchUpdateEvent(g);

        // Default update() clears the window before calling paint(). To
        // reduce flickering, don't clear. Just call paint().
        paint(g);
    }

    private void dispatchPaintEvent(Graphics g)
    {
        Enumeration e = m_paintListeners.elements();
        while (e.hasMoreElements())
            ((PaintListener) e.nextElement()).paintEvent(g);
    }
   
    private void dispatchUpdateEvent(Graphics g)
    {
        Enumeration e = m_paintListeners.elements();
        while (e.hasMoreElements())
            ((PaintListener) e.nextElement()).updateEvent(g);
    }    

    private void dispatchResizeEvent(Dimension d)
    {
        Enumeration e = m_paintListeners.elements();
        while (e.hasMoreElements())
            ((PaintListener) e.nextElement()).resizeEvent(d);
    }    

    /**
     * Registered by both constructors, so each resize sends the panel's current size to every
     * listener through resizeEvent.
     */
    private static class ResizeHandler extends ComponentAdapter
    {
        ResizeHandler(SACanvasPanel cp)
        {
            m_canvasPanel = cp;
        }
        public void componentResized(ComponentEvent e)
        {
            Dimension d = m_canvasPanel.getSize();
            m_canvasPanel.dispatchResizeEvent(d);            
        }
        private SACanvasPanel m_canvasPanel;
    }

    /**
     * Listeners in call order; addPaintListener keeps each one in the list at most once.
     */
    private Vector m_paintListeners = new Vector();
}
