/*
 * Builds a panel of image buttons and separators from server messages and reports button presses
 * back to the server. Each item is kept as a ToolbarRes in m_barItemList, in the same order it is
 * added to the panel. The static dispatch method finds the toolbar by id in a static registry and,
 * holding the panel's tree lock, passes add, remove, remove-all and enable messages to their
 * handlers; CREATE builds a toolbar along with its first items. Greyed-out images come from
 * DisableImageFilter. Each button's action command carries the item id, which ActionHandler sends
 * to the server together with the shell id.
 */
package com.britetor.ase.gui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCButton;
import jclass.bwt.JCLabel;

public class SAToolbar
{
   private Integer m_id;
   private Panel m_toolbar;
   private String m_toolbarID;

   /**
    * filterRGB turns every pixel where x and y differ in parity fully transparent and keeps the
    * rest, giving a checkerboard. For example, (0,1) gives 0^1=1 and is cleared, while (1,1) gives
    * 0 and is kept.
    */
   static class DisableImageFilter extends RGBImageFilter
   {
      private SAToolbar toolbar;

      /**
       * Constructs the DisableImageFilter
       */
      public DisableImageFilter(SAToolbar toolbar)
      {
         this.toolbar = toolbar;
         // the result depends on the pixel position, so the color model can't be filtered directly
         canFilterIndexColorModel = false;
      }

      /**
       * Override the filter method
       */
      public int filterRGB(int x, int y, int rgb)
      {
         // analyze if the current pixel needs to be adjusted
         if (((x ^ y) & 1) == 1)
            // disable it
            return rgb & 0x00FFFFFF;
         else
            // else use the original pixel
            return rgb;
      }
   }

   /**
    * One toolbar entry: when isSeparator is true only separator_label is set, and otherwise
    * button, images, tooltip and handler are set.
    */
   protected class ToolbarRes
   {
      /* Information for each bar item*/
      public JCButton button;
      public JCLabel separator_label;
      public String itemID;
      public String imageName;
      public String toolTipString;
      public boolean isSeparator;
      /**
       * The current disabled state; addItem sets it and buttonEnable keeps it up to date, and it
       * decides whether an image swap is needed.
       */
      public boolean isDisabled;

      public Image image;
      /**
       * Built at creation for items that start disabled, otherwise on first disable in
       * buttonEnable, and then reused.
       */
      public Image disabled_image;
      public SAToolTip toolTip;
      public ActionHandler actionHandler;
   }

   /**
    * Left-aligned flow layout with no gaps places the items side by side in the order they are
    * added; the toolbar is then registered by id.
    */
   SAToolbar(Integer id)
   {
      m_id = id;
      m_toolbar = new Panel();
      m_toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

      m_satoolbars.put(this.getID(), this);
   }

   /**
    * Only removes the registry entry; the panel and its buttons are left as they are.
    */
   public void destroy()
   {
      if (m_id != null)
         m_satoolbars.remove(m_id);
   }

   /**
    * Reads, in order, the id, the shell id, the toolbar id and a disabled flag, then passes the
    * message to addItem, which reads the item count and item records.
    */
   public static void create(Msg msg)
   {
      Integer id = msg.nextIntegerArg();     // id
      Integer parID = msg.nextIntegerArg();  // shell id
      SAId toolbarID = msg.nextIdArg();      // toolbar id

      boolean isDisabled = msg.nextBooleanArg();

      SAToolbar toolbar = new SAToolbar(id);
      toolbar.setShellID(parID);
      toolbar.addItem(msg);
      toolbar.m_toolbarID = toolbarID.toString();
   }

   /**
    * Detaches each button's listener, removes every button and separator label from the panel,
    * lays the panel out again and empties the item list.
    */
   public void removeAll()
   {
      Enumeration items = m_barItemList.elements();
      ToolbarRes tbRes;

      while (items.hasMoreElements())
      {
         tbRes = (ToolbarRes)items.nextElement();
         if (tbRes.isSeparator)
         {
            m_toolbar.remove(tbRes.separator_label);
         }
         else
         {
            tbRes.button.removeActionListener(tbRes.actionHandler);
            m_toolbar.remove(tbRes.button);
         }
      }

      m_toolbar.doLayout();
      m_barItemList.removeAllElements();
   }

   /**
    * Blocks until the image has loaded, using a MediaTracker tied to the button; a wait failure is
    * only printed. A null image is skipped.
    */
   private void waitOnImage(Image im, JCButton b)
   {
      if (im != null)
      {
         MediaTracker t = new MediaTracker(b);
         
         t.addImage(im, 0);

         try
         {
            t.waitForID(0);
         }
         catch(Exception e)
         {
             e.printStackTrace();
         }
      }
   }
   
   public Integer getShellID()
   {
      return m_shellID;
   }

   public void setShellID(Integer shellID)
   {
      m_shellID = shellID;
   }

   /**
    * Reads a position and an item id so that addItem's reads start at the item count, then appends
    * the items and lays the panel out again.
    */
   public void insertItem(Msg msg)
   {
      int pos = msg.nextIntegerArg().intValue();
      SAId bid = msg.nextIdArg();

      addItem(msg);
      m_toolbar.doLayout();
   }

   /**
    * Reads a count, then for each item: id, image name, tooltip text, separator flag and disabled
    * flag. A count below 1 returns without reading further. The list is grown first and the new
    * slots are filled in order; for example, 3 existing items plus 2 new ones gives size 5, with
    * slots 3 and 4 filled.
    */
   public void addItem(Msg msg)
   {
      int size = msg.nextIntegerArg().intValue();
      if (size < 1) return;

      int lastSize = m_barItemList.size();
      int newSize = lastSize + size;
      m_barItemList.setSize(newSize);

      for (int i = lastSize; i < newSize; i++)
      {
         ToolbarRes tempResHandle = new ToolbarRes();
         tempResHandle.itemID = msg.nextIdArg().toString();
         tempResHandle.imageName = msg.nextStringArg();
         tempResHandle.toolTipString = msg.nextStringArg();
         tempResHandle.isSeparator = msg.nextBooleanArg();
         tempResHandle.isDisabled = msg.nextBooleanArg();

         if (tempResHandle.isSeparator)
         {
            tempResHandle.separator_label = new JCLabel("");
            tempResHandle.separator_label.setInsets(new Insets(0, -7, 0, -7));
            tempResHandle.button = null;
            tempResHandle.image = null;
            m_toolbar.add(tempResHandle.separator_label);
         }
         else
         {
            tempResHandle.button = new JCButton();
            tempResHandle.button.setInsets(new Insets(-2, -2, 0, 0));
            tempResHandle.separator_label = null;
            tempResHandle.image = SAGUIApp.getImage(tempResHandle.imageName);
            if (tempResHandle.isDisabled)
            {
               // An item that starts disabled gets the filtered image as its label before the
               // button is disabled.
               tempResHandle.disabled_image =
                  tempResHandle.button.createImage(
                     new FilteredImageSource(tempResHandle.image.getSource(),
                        new DisableImageFilter(this)));
               
               tempResHandle.button.setLabel(tempResHandle.disabled_image);
               waitOnImage(tempResHandle.disabled_image, tempResHandle.button);
               tempResHandle.button.setEnabled(false);
            }
            else
            {
               tempResHandle.disabled_image = null;
               tempResHandle.button.setLabel(tempResHandle.image);
               waitOnImage(tempResHandle.image, tempResHandle.button);
            }

            tempResHandle.toolTip = new SAToolTip(tempResHandle.button,
                                                  tempResHandle.toolTipString);
            
            // Gives the action command as toolbar id, a space, then item id, for example "7 open";
            // ActionHandler takes everything after the first space, so spaces inside the item id
            // survive.
            tempResHandle.button.setActionCommand(new StringBuffer().
               append(m_id).append(" ").
               append(tempResHandle.itemID).toString()
               );

            m_toolbar.add(tempResHandle.button);

            tempResHandle.actionHandler = new ActionHandler();
            tempResHandle.button.addActionListener(tempResHandle.actionHandler);
         }

         /* store the item in the bar item list */

         m_barItemList.setElementAt(tempResHandle, i);
      }
   }

   /**
    * Removes the first non-separator item with a matching id from both the panel and the list;
    * separators are never matched, and an unknown id changes nothing.
    */
   public void removeItem(Msg msg)
   {
      // extract the item id
      String itemID = msg.nextIdArg().toString();

      for (int i = 0; i < m_barItemList.size(); i++)
      {
         ToolbarRes tb = (ToolbarRes)m_barItemList.elementAt(i);
         if (!tb.isSeparator && itemID.equals(tb.itemID))
         {
            tb.button.removeActionListener(tb.actionHandler);
            m_toolbar.remove(tb.button);
            m_toolbar.doLayout();
            try
            {
               m_barItemList.removeElementAt(i);
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
            }
            break;
         }
      }
   }

   /**
    * Arguments: an item id, then the enabled flag.
    */
   public void setEnabled(Msg msg)
   {
      // extract the item id and the enabled flag
      String itemID = msg.nextIdArg().toString();
      boolean enabled = msg.nextBooleanArg();

      // Using the toolbar's own id turns every button on or off; separators are skipped.
      if (itemID.equals(m_toolbarID))
      {
         Enumeration items = m_barItemList.elements();
         while (items.hasMoreElements())
         {
            ToolbarRes tb = (ToolbarRes)items.nextElement();
            if (!tb.isSeparator)
               buttonEnable(tb, enabled);
         }
         return;
      }

      // Walks the list until an item's id matches and returns quietly if none does.
      Enumeration items = m_barItemList.elements();
      ToolbarRes tb;
      do
      {
         if (!items.hasMoreElements())
            return;
         tb = (ToolbarRes)items.nextElement();
      }
      while (!itemID.equals(tb.itemID));

      buttonEnable(tb, enabled);
   }

   /**
    * Swaps the label image only when the state actually changes. The disabled image is made once
    * and kept, and the button's enabled state and isDisabled are updated on every call.
    */
   private void buttonEnable(ToolbarRes tb, boolean enabled)
   {
      if (!enabled && !tb.isDisabled)
      {
         if (tb.disabled_image == null)
         {
            tb.disabled_image = tb.button.createImage(
               new FilteredImageSource(tb.image.getSource(), 
               new DisableImageFilter(this)));
         }

         tb.button.setLabel(tb.disabled_image);
         waitOnImage(tb.disabled_image, tb.button);
      }
      else if (enabled && tb.isDisabled)
      {
         tb.button.setLabel(tb.image);
         waitOnImage(tb.image, tb.button);
      }
      tb.button.setEnabled(enabled);
      tb.isDisabled = !enabled;
   }


   public Integer getID()
   {
      return m_id;
   }

   public Component getToolbar()
   {
      return m_toolbar;
   }






   /**
    * Sends EVENT_TOOLBAR_SELECT with the shell id and the item id taken from the action command.
    */
   private class ActionHandler implements JCActionListener
   {
      public void actionPerformed(JCActionEvent e)
      {
         Msg msg = new Msg(Msg.SATOOLBAR_RSP, Msg.EVENT_TOOLBAR_SELECT);

         // the action command is "<toolbar id> <item id>"
         String actionCommand = e.getActionCommand();
         int pos = actionCommand.indexOf(' ');
         msg.addArg(getShellID());
         msg.addArg(new SAId(actionCommand.substring(pos + 1)));

         SAMessenger.sendToServer(msg);
      }
   }



   public static SAToolbar findSAToolbar(Integer id)
   {
      return (SAToolbar)m_satoolbars.get(id);
   }



   /**
    * Every subtype except CREATE starts with the toolbar id, and the handler reads from there
    * after the cursor is reset.
    */
   public static void dispatch(Msg msg)
   {
      Msg reply = null;

      try
      {
         msg.firstArg();

         if (msg.getSubtype() == Msg.CREATE)
         {
            create(msg);
         }
         else
         {
            Integer id = msg.nextIntegerArg();
            SAToolbar toolbar = SAToolbar.findSAToolbar(id);
            // Locking the panel's tree lock keeps adding and removing buttons from interleaving
            // with AWT layout or painting.
            synchronized (toolbar.m_toolbar.getTreeLock())
            {
               switch (msg.getSubtype())
               {
                  case Msg.ADD_ITEM:
                     toolbar.insertItem(msg);
                     break;

                  case Msg.REMOVE_ITEM:
                     toolbar.removeItem(msg);
                     break;

                  case Msg.REMOVE_ALL:
                     toolbar.removeAll();
                     break;

                  case Msg.SET_ENABLED:
                     toolbar.setEnabled(msg);
                     break;

                  default:
                     // error reply for an unsupported subtype
                     reply = new Msg(Msg.SATOOLBAR_RSP, msg.getSubtype());
                     reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
               }
            }
         }
      }
      finally
      {
         if (reply != null)
            SAMessenger.sendToServer(reply);
      }
   }

   /**
    * Entries keep the order in which items were added to the panel, and removals update both.
    */
   private Vector m_barItemList = new Vector(0);
   private Integer m_shellID;
   /**
    * Maps Integer toolbar ids to live toolbars, filled by the constructor and emptied by destroy.
    */
   private static Hashtable m_satoolbars = new Hashtable();
}
