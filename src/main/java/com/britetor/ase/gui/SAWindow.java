package com.britetor.ase.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jclass.bwt.MyComponentInterface;
import jclass.util.JCString;

/** Client-side implementation of SAWindow, a base class for
 *  all control, windows, etc.  Message dispatcher is also here. */
public class SAWindow
{
   /** Constructor needs ID for hashtable lookups. */
   public SAWindow(Integer id, SAWindow parent)
   {
      this.m_id = id;
      this.m_parent = parent;
      // Every SAWindow, including trees and tree nodes, is registered here at construction, so ids
      // must be unique across all types.
      m_sawindows.put(m_id, this);
   }

   public void addChild(SAWindow window)
   {
      m_children.addElement(window);
   }

   public void removeChild(SAWindow window)
   {
      m_children.removeElement(window);
   }

   public void removeFromParent()
   {
      if(getParent()!=null)
         getParent().removeChild(this);
   }

   public Enumeration getChildren()
   {
      return m_children.elements();
   }

   public SAWindow getParent()
   {
      return m_parent;
   }

   public Rectangle getBounds()
   {
      return m_whdl.getBounds();
   }

   public void setBounds(Rectangle bounds)
   {
      m_whdl.setBounds(bounds);
   }

   public boolean isEnabled()
   {
      return m_whdl.isEnabled();
   }

   public void setEnabled(boolean enabled)
   {
      m_whdl.setEnabled(enabled);
   }

   public Integer getID()
   {
      return m_id;
   }

   public Integer getFocusedId()
   {
      return m_focusId;
   }

   public Point getLocation()
   {
      return m_whdl.getLocation();
   }

   public void setLocation(Point location)
   {
      m_whdl.setLocation(location);
   }

   public Dimension getSize()
   {
      return m_whdl.getSize();
   }

   public void setSize(Dimension size)
   {
      m_whdl.setSize(size);
   }

   public boolean isVisible()
   {
      return m_whdl.isVisible();
   }

   public void setVisible(boolean visible)
   {
      m_whdl.setVisible(visible);
   }

   public void requestFocus()
   {
      if(m_whdl instanceof MyComponentInterface)
      {
         MyComponentInterface my = (MyComponentInterface)m_whdl;
         my.setFocus();
         // This assumes an SAFrameShell ancestor exists. Without one, getSAFrameShell fails first.
         this.getSAFrameShell().setFocusOwner((MyComponentInterface)this.getWhdl());
      }
      else
      {
         System.out.println("*** Component does not implement MyComponentInterface");
         Throwable t = new Throwable();
         t.printStackTrace();
         m_whdl.requestFocus();
      }
   }

   public SAFrameShell getSAFrameShell()
   {
      SAWindow w = this;
      // The walk has no null check. A window with no SAFrameShell ancestor ends with a
      // NullPointerException, which the try block below does not catch.
      while(!(w instanceof SAFrameShell))
      {
         w = w.getParent();
      }
      try
      {
         return (SAFrameShell)w;
      } catch (Exception e) {
         return null;
      }
   }

   public Component getWhdl()
   {
      return m_whdl;
   }

   public void setWhdl(Component w)
   {
      // A component that does not implement MyComponentInterface is only reported, then accepted
      // anyway.
      if(!(w instanceof MyComponentInterface))
      {
         System.out.println("*** Component does not implement MyComponentInterface");
         Throwable t = new Throwable();
         t.printStackTrace();
      }
      m_whdl = w;
      m_whdl.setFont(SAGUIApp.getApp().getFont());
      m_whdl.setBackground(SystemColor.control);
      // Tab and Shift-Tab reach the key handler, which sends them to the server.
      m_whdl.setFocusTraversalKeysEnabled(false);
      // The handlers are kept in fields so that destroy can remove exactly these listeners.
      m_whdl.addFocusListener(m_focusHandler = new FocusHandler());
      m_whdl.addKeyListener(m_keyHandler = new KeyHandler());
      m_whdl.addMouseListener(m_mouseHandler = new MouseHandler());
   }

   public void destroy()
   {
      if(m_children != null)
      {
         // Because we are going to be destroying each child, and
         // thus removing it from m_children, we need to clone the
         // vector we are enumerating first.
         Enumeration e = ((Vector)m_children.clone()).elements();
         while(e.hasMoreElements())
            ((SAWindow)e.nextElement()).destroy();
      }
      removeFromParent();
      if(m_whdl != null) m_whdl.setVisible(false);
      // The window is unregistered before m_id is cleared. After destroy, findSAWindow returns
      // null for that id.
      if(m_id != null) m_sawindows.remove(m_id);
      if(m_whdl != null)
      {
         m_whdl.removeFocusListener(m_focusHandler);
         m_whdl.removeKeyListener(m_keyHandler);
         m_whdl.removeMouseListener(m_mouseHandler);
      }
      m_whdl      = null;
      m_id        = null;
      m_parent    = null;
      m_children  = null;
      m_focusHandler = null;
      m_keyHandler = null;
      m_mouseHandler = null;
      m_focusId = null;
      // The static last-focus reference is cleared so that it never points at a destroyed window.
      if(m_lastFocusWindow == this)
         m_lastFocusWindow = null;
   }

   public void repaint()
   {
      m_whdl.repaint();
   }

   /** If by some chance I have to look up an SAWindow, it is because
    *  I do not already have a reference.  If I do not already have a
    *  reference, then it is likely that I am running a method not in
    *  my class, so I cannot simply cast.
    */
   public static SAWindow findSAWindow(Integer id)
   {
      return (SAWindow)m_sawindows.get(id);
   }

   /////////////////////////////////////////////////////////////////////////////
   // Event handling stuff.
   private class MouseHandler implements MouseListener
   {
      public void mouseClicked(MouseEvent event)
      {
         /* For editable window types, cannot accept a mouse click
          * unless the component is the focus component. */
         if((SAWindow.this instanceof SAMultiLineEdit
          || SAWindow.this instanceof SAEntryField
          || SAWindow.this instanceof SAComboBox) && getSAFrameShell().getFocusOwner()!=getWhdl())
         {
            // Editable controls ignore mouse events until they own the frame's focus. This keeps
            // focus decisions on the focus path.
            event.consume();
         }
      }

      public void mouseEntered(MouseEvent event)
      {
         /* For editable window types, cannot accept a mouse entered
          * unless the component is the focus component. */
         if((SAWindow.this instanceof SAMultiLineEdit
          || SAWindow.this instanceof SAEntryField
          || SAWindow.this instanceof SAComboBox) && getSAFrameShell().getFocusOwner()!=getWhdl() )
         {
            event.consume();
         }
      }

      public void mouseExited(MouseEvent event)
      {
         /* For editable window types, cannot accept a mouse exited
          * unless the component is the focus component. */
         if((SAWindow.this instanceof SAMultiLineEdit
          || SAWindow.this instanceof SAEntryField
          || SAWindow.this instanceof SAComboBox) && getSAFrameShell().getFocusOwner()!=getWhdl())
         {
            event.consume();
         }
      }

      public void mousePressed(MouseEvent event)
      {
         /* For editable window types, cannot accept a mouse pressed
          * unless the component is the focus component. */
         if(SAWindow.this instanceof SAMultiLineEdit
          || SAWindow.this instanceof SAEntryField
          || SAWindow.this instanceof SAComboBox)
         {
            // Only the first click of a sequence records the focused id and requests focus, and
            // the request happens before the focus check below.
            if(event.getClickCount() == 1)
            {
               /* On a single click, record which component is getting focus. */
               if(getWhdl() instanceof AWTTextField)
               {
                  AWTTextField.setFocusedId(getID());
               }
               else if(getWhdl() instanceof MyTextField)
               {
                 MyTextField.setFocusedId(getID());
               }
               else
               {
                  SAWindow window = SAWindow.findSAWindow(getID());
                  window.setFocusedId(getID());
               }
               /* Move the focus to the clicked component. */
               getWhdl().requestFocus();
            }

            // The focus change may not have happened yet, so the press can still be consumed at
            // this point.
            if(getSAFrameShell().getFocusOwner()!=getWhdl())
            {
               event.consume();
            }
         }
      }

      public void mouseReleased(MouseEvent event)
      {
         if(SAWindow.this instanceof SAMultiLineEdit
          || SAWindow.this instanceof SAEntryField
          || SAWindow.this instanceof SAComboBox)
         {
            if(getSAFrameShell().getFocusOwner()!=getWhdl())
            {
               event.consume();
            }
         }
      }
   }

   protected class FocusHandler implements FocusListener
   {
      public void focusGained(FocusEvent event)
      {
         Msg msg;
         msg = new Msg(Msg.SAWINDOW_RSP, Msg.EVENT_FOCUS_IN);
         msg.addArg(getID());
         SAMessenger.sendToServer(msg);
      }

      public void focusLost(FocusEvent event)
      {
         Msg msg;
         msg = new Msg(Msg.SAWINDOW_RSP, Msg.EVENT_FOCUS_OUT);
         // m_id is used, so a focus loss during destroy may send a null id.
         msg.addArg(m_id);
         SAMessenger.sendToServer(msg);
      }
   }

   /** Forwards key presses and releases to the server. */
   private class KeyHandler implements KeyListener
   {
      public void keyPressed(KeyEvent event)
      {
         // If this event has already been consumed by some other
         // handler, then just return.
         if(event.isConsumed()) return;

         Msg msg;

         msg = new Msg(Msg.SAWINDOW_RSP, Msg.EVENT_KEY_PRESSED);
         msg.addArg(m_id);
         int keyCode = SAKeyCode.mapKeyEvent(event);
         /* Special case for SAMultiLineEdit: key code 374 is not sent,
          * and key code 376 is sent as 374.
          */
         if(SAWindow.this instanceof SAMultiLineEdit )
         {
           // For SAMultiLineEdit, code 374 is dropped and 376 is renamed to 374. The server
           // therefore never receives the original 376.
           if (keyCode == SAKeyCode.Enter)
           {
              return;
           }
           else if(keyCode == SAKeyCode.CtrlEnter)
           {
              keyCode = SAKeyCode.Enter;
           }
         }
         msg.addArg(keyCode);
         SAMessenger.sendToServer(msg);

         // Consume these keys so the focus won't change locally.
         // We will let the server make the decision.
         if(keyCode == SAKeyCode.Tab || keyCode == SAKeyCode.ShiftTab)
            event.consume();
      }

      public void keyReleased(KeyEvent event)
      {
         /* For SAMultiLineEdit, key code 374 is not sent on release either. */
         if(SAWindow.this instanceof SAMultiLineEdit )
         {
           // This check runs before the consumed check, so 374 is dropped for SAMultiLineEdit even
           // when the event was not consumed.
           if((SAKeyCode.mapKeyEvent(event) == SAKeyCode.Enter) )
           {
              return;
           }
         }
         // If this event has already been consumed by some other
         // handler, then just return.
         if(event.isConsumed()) return;

         Msg msg;
         msg = new Msg(Msg.SAWINDOW_RSP, Msg.EVENT_KEY_RELEASED);
         msg.addArg(m_id);
         msg.addArg(SAKeyCode.mapKeyEvent(event));
         SAMessenger.sendToServer(msg);

         // Consume the same keys that were consumed on key down.
         if(SAKeyCode.mapKeyEvent(event) == SAKeyCode.Tab || SAKeyCode.mapKeyEvent(event) == SAKeyCode.ShiftTab)
            event.consume();
      }

      public void keyTyped(KeyEvent event)
      {
      }
   }

   // Methods.
   public static void dispatch(Msg msg)
   {
      Msg forClientMsg = null;
      try
      {
         msg.firstArg();

         // Local variables to use in each case.
         Integer id;
         SAWindow item;

         id = msg.nextIntegerArg();
         item = findSAWindow(id);
         // Messages for an unknown id are dropped without a reply. Because of the finally block,
         // no reply is sent for them.
         if(item==null) return;

         // Synchronize on the tree lock of the Java GUI component
         // thread in order to do manipulation requested by the
         // Java model  thread.
         synchronized(item.getWhdl().getTreeLock())
         {
            switch(msg.getSubtype())
            {
            case Msg.GET_BOUNDS:
               forClientMsg = new Msg(Msg.SAWINDOW_RSP, Msg.GET_BOUNDS);
               forClientMsg.addArg(item.getBounds());
               break;
            case Msg.IS_ENABLED:
               forClientMsg = new Msg(Msg.SAWINDOW_RSP, Msg.IS_ENABLED);
               forClientMsg.addArg(item.isEnabled());
               break;
            case Msg.GET_LOCATION:
               forClientMsg = new Msg(Msg.SAWINDOW_RSP, Msg.GET_LOCATION);
               forClientMsg.addArg(item.getLocation());
               break;
            case Msg.GET_SIZE:
               forClientMsg = new Msg(Msg.SAWINDOW_RSP, Msg.GET_SIZE);
               forClientMsg.addArg(item.getSize());
               break;
            case Msg.IS_VISIBLE:
               forClientMsg = new Msg(Msg.SAWINDOW_RSP, Msg.IS_VISIBLE);
               forClientMsg.addArg(item.isVisible());
               break;
            case Msg.SET_BOUNDS:
               item.setBounds(msg.nextRectangleArg());
               break;
            case Msg.SET_ENABLED:
               item.setEnabled(msg.nextBooleanArg());
               break;
            case Msg.SET_LOCATION:
               item.setLocation(msg.nextPointArg());
               break;
            case Msg.SET_SIZE:
               item.setSize(msg.nextDimensionArg());
               break;
            case Msg.SET_VISIBLE:
               item.setVisible(msg.nextBooleanArg());
               break;
            case Msg.REPAINT:
               item.repaint();
               break;
            case Msg.DESTROY:
               // After destroy, item's fields are null, so no further use of item follows in this
               // case.
               item.destroy();
               Runtime.getRuntime().gc();
               break;
            case Msg.REQUEST_FOCUS:
               // The id is recorded before the focus request, matching how the mouse handler marks
               // focus.
               item.setFocusedId(id);
               item.requestFocus();
               break;
            default:
               forClientMsg = new Msg(Msg.SAWINDOW_RSP, msg.getSubtype());
               forClientMsg.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
               break;
            }
         }
      }
      finally
      {
         if(forClientMsg != null)
         {
            SAMessenger.sendToServer(forClientMsg);
         }
      }
   }

   public void setFocusedId(Integer focusId)
   {
      this.m_focusId = focusId;
   }

   /** Builds a JCString from a string, underlining the character
    *  that follows the first '~'.
   */
   public static JCString makeJCString(String mstr)
   {
      JCString jcs = new JCString();
      // Only the first '~' is treated as a marker. For example, "~File" gives an underlined "F"
      // followed by "ile".
      int idx = mstr.indexOf('~');
      if(idx<0)
         jcs.add(mstr);
      else
      {
         jcs.add(mstr.substring(0,idx));
         jcs.add(JCString.UNDERLINE);
         // A trailing '~' leaves idx+2 past the end of the string, so this substring throws
         // StringIndexOutOfBoundsException.
         jcs.add(mstr.substring(idx+1,idx+2));
         jcs.add(JCString.END_UNDERLINE);
         jcs.add(mstr.substring(idx+2));
      }
      return jcs;
   }


   // Member variables.
   protected Component  m_whdl;     //Window handle
   protected Integer m_id;            //Identity for matching components
   protected SAWindow m_parent;     //Where I am parented
   protected Vector m_children = new Vector();     //What I am the parent of
   /* Listeners */
   protected FocusHandler m_focusHandler;
   protected KeyHandler m_keyHandler;
   protected MouseHandler m_mouseHandler;

   /* Cleared when that window is destroyed. */
   static protected SAWindow m_lastFocusWindow = null;

   protected Integer m_focusId;
   // Private member variables.
   private static Hashtable m_sawindows = new Hashtable();
}
