package com.britetor.ase.gui;

import java.util.Hashtable;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCItemEvent;
import jclass.bwt.JCListEvent;
import jclass.bwt.JCListListener;
import jclass.bwt.MyMultiColumnList;

/**
 * The list box control (message type 14): a MyMultiColumnList with one column of strings, which
 * asks the server for focus before it takes a click. Replies and events are type 15.
 */
public class SAListBox extends SAControl
{
   public SAListBox(Integer id, SAWindow w)
   {
      super(id, w);

      m_list = new MyMultiColumnList(id);
      m_list.setBackground(SAGUIApp.getApp().getSystemWindowColor());
      // The list is the window handle; dispatch locks its AWT tree lock.
      this.setWhdl(m_list);

      m_list.addActionListener(m_actionHandler = new ActionHandler());
      m_list.addItemListener(m_listHandler = new ListHandler());
      m_list.addFocusListener(m_focusHandler = new FocusHandler());

      // Registered so dispatch can find the box by the ID in later messages; destroy removes it
      // again.
      m_salistboxes.put(this.getID(), this);
   }

   public void destroy()
   {
      if (m_id != null)
         m_salistboxes.remove(m_id);

      // The handlers read m_list, so they are detached before it is destroyed and cleared.
      m_list.removeActionListener(m_actionHandler);
      m_list.removeItemListener(m_listHandler);
      m_list.removeFocusListener(m_focusHandler);
      m_list.destroy();

      m_list = null;
      m_actionHandler = null;
      m_listHandler = null;
      m_focusHandler = null;
      super.destroy();
   }

   protected MyMultiColumnList m_list;
   protected boolean m_eatNextItemEvent;

   public static void create(Msg msg)
   {
      // The parent ID names both the parent window and the form the box joins; the style flags
      // follow.
      Integer id = msg.nextIntegerArg();
      Integer parID = msg.nextIntegerArg();

      SAListBox listbox = new SAListBox(id, SAWindow.findSAWindow(parID));
      listbox.setForm(SAFormClient.findSAFormClient(parID));
      listbox.getForm().addControl(listbox);
      listbox.setStyle(msg);
   }

   /**
    * Arguments: a count, then that many (index, item) pairs, inserted in order; a negative index
    * appends.
    */
   public void addItems(Msg msg)
   {
      int count = msg.nextIntArg();
      for (int i = 0; i < count; i++)
      {
         int index = msg.nextIntArg();
         String item = msg.nextStringArg();
         m_list.addItem(item, index);
      }
   }

   /** The reply lists the selection count followed by each index. */
   public Msg getSelected()
   {
      int[] sels = m_list.getSelectedIndexes();
      Msg m = new Msg(Msg.SALISTBOX_RSP, Msg.GET_SELECTED);
      // getSelectedIndexes may be null; the reply then carries a count of 0. A selection of rows 1
      // and 4 gives 2, 1, 4.
      if (sels != null)
      {
         m.addArg(sels.length);
         for (int i = 0; i < sels.length; i++)
            m.addArg(sels[i]);
      }
      else
         m.addArg(0);

      return m;
   }

   public void removeAll()
   {
      m_list.clear();
   }

   /** Arguments: a count, then that many indexes; they are deleted from the last to the first. */
   public void removeItems(Msg msg)
   {
      int count = msg.nextIntArg();
      // All indexes are read before any is deleted, so deletions cannot change which arguments are
      // read.
      int indexes[] = new int[count];
      for (int i = 0; i < count; i++)
         indexes[i] = msg.nextIntArg();
      // Deleting from the end keeps the other indexes valid when they arrive in ascending order:
      // with 2 and 5, item 5 goes before deleting 2 shifts later rows down.
      for (int i = count - 1; i >= 0; i--)
         m_list.deleteItem(indexes[i]);
   }

   public void setBatched(Msg msg)
   {
      m_list.setBatched(msg.nextBooleanArg());
   }

   public void setMandatory(Msg msg)
   {
      if (msg.nextBooleanArg())
         m_list.getList().setBackground(SAGUIApp.getApp().getMandatoryColor());
      else
         m_list.getList().setBackground(SAGUIApp.getApp().getSystemWindowColor());
   }

   /**
    * Exactly the indexes in the message end up selected; bad indexes are skipped. The event of
    * each selection is eaten, so the server does not get its own selection back.
    */
   public void setSelected(Msg msg)
   {
      // Everything is deselected first, so afterwards only the requested rows are selected.
      int[] selsToDeselect = m_list.getSelectedIndexes();
      if (selsToDeselect != null)
      {
         for (int i = 0; i < selsToDeselect.length; i++)
            m_list.deselect(selsToDeselect[i]);
      }

      int count = msg.nextIntArg();
      for (int i = 0; i < count; i++)
      {
         try
         {
            // The flag is set for each select and cleared in finally, even when select throws, so
            // a leftover flag cannot eat a later user selection.
            m_eatNextItemEvent = true;
            m_list.select(msg.nextIntArg());
         }
         catch (ArrayIndexOutOfBoundsException e)
         {
         }
         finally
         {
            m_eatNextItemEvent = false;
         }
      }
   }

   public void setStyle(Msg msg)
   {
      int flags = msg.nextIntArg();
      m_list.setAllowMultipleSelections((flags & Msg.SACS_MULTISELECT) != 0);

      // scroll bar bits 0x10 and 0x20, mapped as SAImage and SAComboBox map them; none: as needed
      int display = 0;
      if ((flags & Msg.SACS_HORZ_SCROLL_BAR) != 0 && (flags & Msg.SACS_VERT_SCROLL_BAR) != 0)
         display = 1;
      else if ((flags & Msg.SACS_HORZ_SCROLL_BAR) != 0)
         display = 4;
      else if ((flags & Msg.SACS_VERT_SCROLL_BAR) != 0)
         display = 3;
      m_list.setScrollbarDisplay(display);
   }


   protected ActionHandler m_actionHandler;
   protected ListHandler m_listHandler;
   protected FocusHandler m_focusHandler;

   private class ActionHandler implements JCActionListener
   {
      public void actionPerformed(JCActionEvent e)
      {
         // Accept carries the box ID and a single selected index, even when multiple selection is
         // on.
         Msg m = new Msg(Msg.SALISTBOX_RSP, Msg.EVENT_LISTBOX_ACCEPT);
         m.addArg(getID());
         m.addArg(m_list.getSelectedIndex());
         SAMessenger.sendToServer(m);
      }
   }

   private class ListHandler implements JCListListener
   {
      public void listItemSelectBegin(JCListEvent e)
      {
      }
      public void listItemSelectEnd(JCListEvent e)
      {
         // A selection made by setSelected has come from the server: skip its event.
         if (m_eatNextItemEvent)
         {
            // Cleared here so only one event is eaten per programmatic selection.
            m_eatNextItemEvent = false;
            return;
         }
         // The row, whether it was selected, then the whole selection as a count and indexes.
         Msg m = new Msg(Msg.SALISTBOX_RSP, Msg.EVENT_LISTBOX_SELECT);
         m.addArg(getID());
         m.addArg(e.getType()==0);
         m.addArg(e.getRow());

         int[] selections = m_list.getSelectedIndexes();
         if (selections != null)
         {
            m.addArg(selections.length);
            for (int i = 0; i < selections.length; i++)
               m.addArg(selections[i]);
         }
         else
            m.addArg(0);

         SAMessenger.sendToServer(m);
      }
      public void itemStateChanged(JCItemEvent e)
      {
      }
   }


   public static SAListBox findSAListBox(Integer id)
   {
      return (SAListBox)m_salistboxes.get(id);
   }

   public static void dispatch(Msg msg)
   {
      Msg reply = null;

      try
      {
         // Rewinds the argument cursor so the arguments are read from the start.
         msg.firstArg();

         if (msg.getSubtype() == Msg.CREATE)
         {
            create(msg);
         }
         else
         {
            // Every subtype except create starts with the box ID; the box found is null for an
            // unknown ID.
            Integer id = msg.nextIntegerArg();
            SAListBox box = SAListBox.findSAListBox(id);
            synchronized (box.getWhdl().getTreeLock())
            {
               switch (msg.getSubtype())
               {
                  case Msg.GET_SELECTED:
                     reply = box.getSelected();
                     break;

                  case Msg.ADD_ITEMS:
                     box.addItems(msg);
                     break;

                  case Msg.REMOVE_ITEMS:
                     box.removeItems(msg);
                     break;

                  case Msg.SET_STYLE:
                     box.setStyle(msg);
                     break;

                  case Msg.SET_SELECTED:
                     box.setSelected(msg);
                     break;

                  case Msg.REMOVE_ALL:
                     box.removeAll();
                     break;

                  case Msg.SET_BATCHED:
                     box.setBatched(msg);
                     break;

                  case Msg.SET_MANDATORY:
                     box.setMandatory(msg);
                     break;

                  default:
                     // error reply for an unsupported subtype
                     reply = new Msg(Msg.SALISTBOX_RSP, msg.getSubtype());
                     reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
               }
            }
         }
      }
      finally
      {
         // Only GET_SELECTED and unsupported subtypes build a reply; the reply is sent even if
         // later handling throws.
         if (reply != null)
            SAMessenger.sendToServer(reply);
      }
   }

   /**
    * Shared by all list boxes, keyed by their Integer ID.
    */
   private static Hashtable m_salistboxes = new Hashtable();
}
