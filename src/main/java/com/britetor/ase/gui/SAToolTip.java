/*
 * Shows a small window with one line of text just below a component while the mouse is over it.
 * The constructor adds a mouse listener to the component. When the mouse enters, the listener
 * creates a Bubble window, owned by the component's enclosing Frame, if none exists yet, places it
 * and shows it. When the mouse leaves, a showing bubble is disposed and dropped, so the next entry
 * builds a new one. Bubble reads its text from the owning SAToolTip on every paint and size
 * request.
 */
package com.britetor.ase.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SAToolTip
{
   protected SAToolTipListener m_listener;
   protected Bubble m_bubble;
   protected String m_text;
   protected Component m_component;

   /**
    * A Window must have an owner, which getFrame finds by walking up the component's parents.
    */
   private static class Bubble extends Window
   {
      public Bubble(SAToolTip t, Component comp)
      {
         super(getFrame(comp));
         m_tooltip = t;
         setBackground(SystemColor.info);
      }

      /**
       * Text width plus 4 by font height plus 4 leaves a 2-pixel margin on each side; for example,
       * a 60-pixel string in a 13-pixel font gives 64 by 17. It needs getGraphics, so the window
       * must already be displayable.
       */
      public Dimension getPreferredSize()
      {
         Graphics g = getGraphics();
         FontMetrics fm = g.getFontMetrics();
         Dimension d = new Dimension(fm.stringWidth(m_tooltip.m_text) + 4, fm.getHeight() + 4);
         g.dispose();
         return d;
      }

      public void paint(Graphics g)
      {
         Dimension d = getSize();
         FontMetrics fm = g.getFontMetrics();

         g.setColor(SystemColor.windowBorder);
         g.drawRect(0, 0, d.width - 1, d.height - 1);
         g.setColor(SystemColor.infoText);
         g.drawString(m_tooltip.m_text, 2, fm.getAscent() + 2);
      }

      public void setVisible(boolean b)
      {
         // pack makes the window displayable before it asks for the preferred size, which
         // getPreferredSize needs; because it runs on every show, the size follows the current
         // text.
         pack();
         super.setVisible(b);
      }

      private SAToolTip m_tooltip;
   }

   private static class SAToolTipListener extends MouseAdapter
   {
      public SAToolTipListener(SAToolTip t)
      {
         m_tooltip = t;
      }

      /**
       * Shows the bubble 12 pixels right of the component's left edge and 2 pixels below its
       * bottom, in screen coordinates.
       */
      public void mouseEntered(MouseEvent evt)
      {
         Frame f = getFrame(m_tooltip.m_component);
         // Frame.getFocusOwner is null while the frame is not focused, so tips appear only over a
         // focused window.
         if (f.getFocusOwner() == null)
                return;

         if (m_tooltip.m_bubble == null)
            m_tooltip.m_bubble = new Bubble(m_tooltip, m_tooltip.m_component);

         Point loc = m_tooltip.m_component.getLocationOnScreen();
         Dimension s = m_tooltip.m_component.getSize();
               
         m_tooltip.m_bubble.setLocation(loc.x + 12,
                                        loc.y + s.height + 2);
         m_tooltip.m_bubble.setVisible(true);
      }

      /**
       * Disposes the bubble only while it is showing; the reference is cleared at the same time,
       * so the next entry creates a fresh window.
       */
      public void mouseExited(MouseEvent evt)
      {
         if (m_tooltip.m_bubble != null)
         {
            if (m_tooltip.m_bubble.isShowing())
            {
               m_tooltip.m_bubble.dispose();
               m_tooltip.m_bubble = null;
            }
         }
      }

      private SAToolTip m_tooltip;
   }

   /**
    * Returns the nearest ancestor that is a Frame, counting the component itself, or null when
    * there is none.
    */
   private static Frame getFrame(Component c)
   {
      Frame f = null;
      for (; c != null; c = c.getParent())
      {
         if (c instanceof Frame)
         {
            f = (Frame)c;
            break;
         }
      }
      return f;
   }

   public SAToolTip(Component comp, String tipText)
   {
      m_text = tipText;
      m_component = comp;
      m_listener = new SAToolTipListener(this);
      comp.addMouseListener(m_listener);
   }

   /**
    * Disposes any open bubble and removes the listener, so the component stops showing this tip.
    */
   public void dispose()
   {
      if (m_bubble != null)
         m_bubble.dispose();
      m_component.removeMouseListener(m_listener);
   }

   /**
    * Runs dispose when the object is finalized.
    */
   protected void finalize()
   {
      dispose();
   }
}
