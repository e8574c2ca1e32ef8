/*
 * Presents a multi-column list widget as a table control that a server drives through messages.
 * The static dispatch method resets the message's argument cursor. On CREATE it builds a table;
 * otherwise it finds the table by id in a static registry and, holding the widget's AWT tree lock,
 * passes the message to a handler that reads the remaining arguments in order. GET_SELECTED and
 * unknown subtypes set a reply, which is sent after the switch. Listener inner classes report user
 * actions and selections to the server. The m_eatNextItemEvent flag keeps selections that the
 * server itself requested from being reported back.
 */
package com.britetor.ase.gui;

import java.awt.Insets;
import java.util.Hashtable;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCItemEvent;
import jclass.bwt.JCLabel;
import jclass.bwt.JCListEvent;
import jclass.bwt.JCListListener;
import jclass.bwt.MyMultiColumnList;
import jclass.util.JCString;
import jclass.util.JCVector;

public class SATable extends SAControl
{
   /**
    * Registers the new table in the static map under its id so findSATable, and so dispatch, can
    * reach it.
    */
   public SATable(Integer id, SAWindow w)
   {
      super(id, w);

      m_table.setBackground(SAGUIApp.getApp().getSystemWindowColor());
      m_table.setAutoSelect(true);

      m_columnLabels = new JCVector();

      // dispatch locks on getWhdl().getTreeLock() and ActionHandler reads the selection through
      // getWhdl(), so the widget must be set here.
      this.setWhdl(m_table);


      m_table.addActionListener(m_actionHandler = new ActionHandler());
      m_table.addItemListener(m_listHandler = new ListHandler());
      m_table.addFocusListener(m_focusHandler = new FocusHandler());

      m_satables.put(this.getID(), this);
   }


   /**
    * Undoes the constructor: unregisters the id, detaches the three listeners, destroys the widget
    * and drops the references; after this dispatch can no longer find the table.
    */
   public void destroy()
   {
      // The null check matters because Hashtable.remove throws on a null key.
      if (m_id != null)
         m_satables.remove(m_id);

      m_table.removeActionListener(m_actionHandler);
      m_table.removeItemListener(m_listHandler);
      m_table.removeFocusListener(m_focusHandler);
      m_table.destroy();

      m_table = null;
      m_columnLabels = null;
      m_actionHandler = null;
      m_listHandler = null;
      m_focusHandler = null;
      super.destroy();
   }

   /**
    * Field initializers run after super(id, w) returns, so getID() is called only once the
    * superclass constructor has run.
    */
   protected MyMultiColumnList m_table = new MyMultiColumnList(getID());

   protected JCVector m_columnLabels;
   /**
    * Set just before a select that this class makes itself; listItemSelectEnd drops the one event
    * that follows and clears the flag, and a select that throws clears it as well.
    */
   protected boolean m_eatNextItemEvent;

   /**
    * Reads the new id, then the parent id, which is used to look up both the parent window and the
    * form client; the table joins that form, and the remaining arguments are read as style flags.
    */
   public static void create(Msg msg)
   {
      Integer id = msg.nextIntegerArg();
      Integer parID = msg.nextIntegerArg();
      
      SAWindow p = SAWindow.findSAWindow(parID);
      SATable t = new SATable(id, p);
      SAFormClient f = SAFormClient.findSAFormClient(parID);
      t.setForm(f);
      t.getForm().addControl(t);
      t.setStyle(msg);
   }

   /**
    * Arguments in order: column index, width, label text. The label is stored at that index, and
    * the whole label vector is handed to the widget again before the width is set.
    */
   public void addColumn(Msg msg)
   {
      int col = msg.nextIntArg();
      int width = msg.nextIntArg();
      m_columnLabels.setElementAt(col, new JCString(msg.nextStringArg()));
      m_table.setColumnLabels(m_columnLabels);

      m_table.setColumnWidth(col, width);
      // Every header label gets zero insets and the shadow setting, not just the new one.
      for (int i = 0; i < m_columnLabels.size(); i++)
      {
         m_table.getHeader().getLabel(i).
               setInsets(new Insets(0, 0, 0, 0));
         ((JCLabel)m_table.getHeader().getLabel(i)).setShadowType(4);
      }
      // invalidate followed by validate forces the header and columns to be laid out again
      // straight away.
      m_table.invalidate();
      m_table.validate();
   }

   /**
    * Arguments: the row index, a cell count, then that many strings, which become cells 0 to
    * count-1 of the new row.
    */
   public void addRow(Msg msg)
   {
      int row = msg.nextIntArg();
      int count = msg.nextIntArg();
      JCVector v = new JCVector();

      for (int i = 0; i < count; i++)
         v.setElementAt(i, new JCString(msg.nextStringArg()));
      // When the table is empty, the flag is raised before addItem, so an item event fired while
      // the first row is added is not sent to the server.
      if (m_table.countItems() == 0)
         m_eatNextItemEvent = true;
      m_table.addItem( v, row);
      // With no selection yet, the new row is selected, marked as the server's; an index out of
      // range is ignored so a bad row number cannot break the message, and clears the mark.
      if (m_table.getSelectedIndexes() == null)
      {
         try
         {
            m_eatNextItemEvent = true;
            m_table.select( row);
         }
         catch (ArrayIndexOutOfBoundsException e) 
         {
            m_eatNextItemEvent = false;
         }
      }
   }

   /**
    * Builds the reply as a count followed by each selected index; for example, rows 1 and 4
    * selected gives 2, 1, 4. When getSelectedIndexes returns null, the reply holds only 0.
    */
   public Msg getSelected()
   {
      int[] sels = m_table.getSelectedIndexes();
      Msg m = new Msg(Msg.SATABLE_RSP, Msg.GET_SELECTED);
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
      m_table.clear();
   }

   /**
    * Removes the label at the given index, so labels after it move down one place, and lays the
    * widget out again.
    */
   public void removeColumn(Msg msg)
   {
      int col = msg.nextIntArg();
      m_columnLabels.removeElementAt(col);
      m_table.setColumnLabels(m_columnLabels);
      m_table.invalidate();
      m_table.validate();
   }

   /**
    * Reads a count, then deletes rows one at a time in the order given. Each index therefore
    * refers to the table as it stands after the earlier deletions; for example, 2 then 2 removes
    * what were rows 2 and 3.
    */
   public void removeRow(Msg msg)
   {
      int count = msg.nextIntArg();
      for (int i = 0; i < count; i++)
      {
         m_table.deleteItem(msg.nextIntArg());
      }
   }

   public void setBatched(Msg msg)
   {
      // Passes one boolean argument straight to the widget's batched mode.
      m_table.setBatched(msg.nextBooleanArg());
   }

   /**
    * Arguments: row, column, text. Fetches the existing row vector, changes one cell and writes
    * the whole row back; this relies on rows being JCVectors, as addRow and setRow create them.
    */
   public void setCell(Msg msg)
   {
      int row = msg.nextIntArg();
      int col = msg.nextIntArg();
      String cell = msg.nextStringArg();

      JCVector v = (JCVector)m_table.getItem(row);
      v.setElementAt(col, new JCString(cell));
      m_table.replaceItem(v, row);
   }

   /**
    * Same argument layout as addRow, but replaces the row at that index with the new cells.
    */
   public void setRow(Msg msg)
   {
      int row = msg.nextIntArg();
      int count = msg.nextIntArg();
      JCVector v = new JCVector();

      for (int i = 0; i < count; i++)
         v.setElementAt(i, new JCString(msg.nextStringArg()));

      m_table.replaceItem(v, row);
   }

   /**
    * Clears the current selection first, so the message describes the complete new selection: a
    * count followed by that many row indexes.
    */
   public void setSelected(Msg msg)
   {
      int[] selsToDeselect = m_table.getSelectedIndexes();
      if (selsToDeselect != null)
      {
         for (int i = 0; i < selsToDeselect.length; i++)
            m_table.deselect(selsToDeselect[i]);
      }


      int count = msg.nextIntArg();
      for (int i = 0; i < count; i++)
      {
         try
         {
            // Set before each select so the item event it causes is marked as coming from the
            // server; bad indexes are skipped, and as they cause no event the mark is cleared.
            m_eatNextItemEvent = true;
            m_table.select( msg.nextIntArg());
         }
         catch (ArrayIndexOutOfBoundsException e)
         {
            m_eatNextItemEvent = false;
         }
      }
   }

   public void setStyle(Msg msg)
   {
      int flags = msg.nextIntArg();
      // bit 0x1000000 of the style flags enables multiple selection
      m_table.setAllowMultipleSelections((flags & Msg.SACS_MULTISELECT) != 0);
   }


   protected ActionHandler m_actionHandler;
   protected ListHandler m_listHandler;
   protected FocusHandler m_focusHandler;

   /**
    * Sends EVENT_TABLE_ACCEPT with the control id and the widget's single selected index when the
    * list fires an action.
    */
   private class ActionHandler implements JCActionListener
   {
      public void actionPerformed(JCActionEvent e)
      {
         Msg m = new Msg(Msg.SATABLE_RSP, Msg.EVENT_TABLE_ACCEPT);
         m.addArg(m_id);
         m.addArg(((MyMultiColumnList)getWhdl()).getSelectedIndex());
         SAMessenger.sendToServer(m);
      }
   }

   /**
    * Only listItemSelectEnd sends anything; the other two callbacks are empty.
    */
   private class ListHandler implements JCListListener
   {
      public void listItemSelectBegin(JCListEvent e)
      {
      }
      /**
       * Sends the control id, whether the event type is 0, the event's row, and then the full
       * selection as a count followed by the indexes, in the same layout as getSelected.
       */
      public void listItemSelectEnd(JCListEvent e)
      {
         // A selection made by the server (28/125, the first row added) is not echoed.
         if (m_eatNextItemEvent)
         {
            m_eatNextItemEvent = false;
            return;
         }
         Msg m = new Msg(Msg.SATABLE_RSP, Msg.EVENT_TABLE_SELECT);
         m.addArg(getID());
         m.addArg(e.getType()==0);
         m.addArg(e.getRow());

         int[] selections = m_table.getSelectedIndexes();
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



   /**
    * Reads the static registry that the constructor fills and destroy empties; an id that is not
    * registered gives null.
    */
   public static SATable findSATable(Integer id)
   {
      return (SATable)m_satables.get(id);
   }




   /**
    * For every subtype except CREATE, the first argument is the table id, and each handler
    * continues reading from there.
    */
   public static void dispatch(Msg msg)
   {
      Msg reply = null;

      try
      {
         // Resets the argument cursor so reads start at the first argument, whatever was read
         // before.
         msg.firstArg();

         if (msg.getSubtype() == Msg.CREATE)
         {
            create(msg);
         }
         else
         {
            Integer id = msg.nextIntegerArg();
            SATable table = SATable.findSATable(id);
            // Holding the AWT tree lock keeps these changes from interleaving with layout or
            // painting of the widget's component tree.
            synchronized (table.getWhdl().getTreeLock())
            {
               switch (msg.getSubtype())
               {
                  case Msg.ADD_COLUMN:
                     table.addColumn(msg);
                     break;

                  case Msg.ADD_ROW:
                     table.addRow(msg);
                     break;

                  case Msg.GET_SELECTED:
                     reply = table.getSelected();
                     break;

                  case Msg.REMOVE_ALL:
                     table.removeAll();
                     break;

                  case Msg.REMOVE_COLUMN:
                     table.removeColumn(msg);
                     break;

                  case Msg.REMOVE_ROW:
                     table.removeRow(msg);
                     break;

                  case Msg.SET_BATCHED:
                     table.setBatched(msg);
                     break;

                  case Msg.SET_CELL:
                     table.setCell(msg);
                     break;

                  case Msg.SET_ROW:
                     table.setRow(msg);
                     break;

                  case Msg.SET_SELECTED:
                     table.setSelected(msg);
                     break;

                  case Msg.SET_STYLE:
                     table.setStyle(msg);
                     break;

                  default:
                     // error reply for an unsupported subtype
                     reply = new Msg(Msg.SATABLE_RSP, msg.getSubtype());
                     reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
               }
            }
         }
      }
      finally
      {
         // A reply exists only for GET_SELECTED or an unknown subtype; every other message sends
         // nothing back.
         if (reply != null)
            SAMessenger.sendToServer(reply);
      }
   }

   /**
    * Maps Integer control ids to live tables; Hashtable methods are synchronized.
    */
   private static Hashtable m_satables = new Hashtable();
}
