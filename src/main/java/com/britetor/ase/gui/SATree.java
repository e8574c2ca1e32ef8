package com.britetor.ase.gui;

import java.util.Hashtable;

import jclass.bwt.JCItemEvent;
import jclass.bwt.JCOutliner;
import jclass.bwt.JCOutlinerEvent;
import jclass.bwt.JCOutlinerFolderNode;
import jclass.bwt.JCOutlinerListener;
import jclass.bwt.JCOutlinerNode;
import jclass.bwt.MyComponentInterface;
import jclass.bwt.MyOutlinerComponent;

/**
 * Client-side tree control driven by server messages. Every instance is registered by id in
 * m_satrees so that dispatch can route messages to it, and destroy removes it again.
 */
public class SATree extends SAControl
{
   public SATree(Integer id, SAWindow parent)
   {
      super(id, parent);

      // Set the background color to system window color.
      m_tree.getOutliner().setBackground(SAGUIApp.getApp().getSystemWindowColor());
      // setWhdl adds the shared font, background, focus, key and mouse handlers. The outliner
      // background was set before this call, so it must not be read back after it.
      setWhdl(m_tree);

      m_tree.setDefaultShortcut(true);
      // Hide the root node.
      m_tree.setRootVisible(false);
      // The root node is a hidden container. Top-level SATreeNodes are added to it, and its
      // subclass refreshes the outliner component after each add or remove.
      MyOutlinerFolderNode root = new MyOutlinerFolderNode("RootNode");
      m_tree.setRootNode(root);
      // Set up the outliner to send item events so that we can get
      // selections and start/stop collapses.
      m_tree.addItemListener(new ItemHandler());

      // Report focus changes to the server.
      m_tree.addFocusListener(new FocusHandler());

      // Register this tree by id.
      m_satrees.put(getID(), this);
   }

   public void destroy()
   {
      // m_id is checked because SAWindow.destroy sets it to null. A second destroy then finds
      // nothing to unregister.
      if(m_id != null) m_satrees.remove(m_id);
      super.destroy();
   }

   /**
    * Arguments are read in the order id, then parent id. The parent id is used both as the window
    * parent and as the form lookup key, so both must already exist.
    */
   public static void create(Msg msg)
   {
      // Each instance component has id and parent id.
      Integer id = msg.nextIntegerArg();
      Integer parentId = msg.nextIntegerArg();

      SATree tree = new SATree(id, SAWindow.findSAWindow(parentId));
      // A null form here would make the following addControl throw.
      tree.setForm(SAFormClient.findSAFormClient(parentId));
      tree.getForm().addControl(tree);

      // Can set style with the new.
      tree.setStyle(msg);
   }

   // Event handling stuff.

   /** Handle the expand/contract event to generate
    *  expand/contract messages to the server.
    */
   private class ItemHandler implements JCOutlinerListener
   {
      /** Eat this event. */
      public void itemStateChanged(JCItemEvent e)
      {
      }

      /** Eat this event. */
      public void outlinerFolderStateChangeBegin(JCOutlinerEvent e)
      {
      }

      /**Notification after folder expand/collapse is complete.
       *<p>Browse through event objects to note selection state.
       *@see JCOutlinerEvent
       */
      public void outlinerFolderStateChangeEnd(JCOutlinerEvent e)
      {
         // If this node was expanded, then send that as a message.
         // Otherwise, it was collapsed.
         Msg msg;
         // State 5 is the expanded state, and SATreeNode.setExpanded uses the same value. Any
         // other state, such as 1, is reported as a collapse.
         if(e.getNewState()==5)
         {
            msg = new Msg(Msg.SATREE_RSP, Msg.EVENT_TREE_EXPAND);
            msg.addArg(m_id);
            // The node user data holds the SATreeNode id set in its constructor. A node without
            // user data would send a null argument.
            msg.addArg((Integer)e.getNode().getUserData());
            SAMessenger.sendToServer(msg);
         }
         else
         {
            msg = new Msg(Msg.SATREE_RSP, Msg.EVENT_TREE_COLLAPSE);
            msg.addArg(m_id);
            msg.addArg((Integer)e.getNode().getUserData());
            SAMessenger.sendToServer(msg);
         }

         // If the current selection is the node whose state changed,
         // report that selection as well.  Otherwise, do nothing.
         JCOutlinerNode selNode = m_tree.getSelectedNode();
         // Nodes are compared by identity. If nothing is selected, selNode is null and no
         // selection message is sent.
         if(selNode==e.getNode())
         {
            msg = new Msg(Msg.SATREE_RSP, Msg.EVENT_TREE_ACCEPT);
            msg.addArg(m_id);
            msg.addArg((Integer)selNode.getUserData());
            SAMessenger.sendToServer(msg);
         }
      }

      /** Eat this event. */
      public void outlinerNodeSelectBegin(JCOutlinerEvent e)
      {
      }

      /**Notification after attempted node selection is complete.
       * <p>An item does not have to be selected to be highlighted--
       * the event object only helps you determine whether the mouse click
       * occured on an item.
       *@see JCOutlinerEvent
      */
      public void outlinerNodeSelectEnd(JCOutlinerEvent e)
      {
        // A node-less event throws inside the try block. It is caught below, so nothing is sent
        // for it.
        try
        {
          // A selection made through setSelected() produces a selection event of its own.
          // That change has already been sent, so skip this one event.
          if(m_eatNextItemEvent)
          {
             // The flag clears after one event. If setSelected produced no event, the next user
             // selection would be skipped.
             m_eatNextItemEvent = false;
             return;
          }

          // Send an event to the server indicating that the user
          // has selected a node.
          Msg msg = new Msg(Msg.SATREE_RSP, Msg.EVENT_TREE_SELECT);
          // getID is used here, while the folder handler sends m_id. For an SATree both return the
          // same value.
          msg.addArg(getID());
          msg.addArg((Integer)e.getNode().getUserData());
          SAMessenger.sendToServer(msg);
        }
        catch(NullPointerException npe)
        {
           // The event may carry no node; such events are ignored.
        }
      }
   }

   // Methods.

   public Msg getSelected()
   {
      // Reply to query 10. If nothing is selected, the reply carries 0, so 0 must never be used as
      // a node id.
      Msg retval = new Msg(Msg.SATREE_RSP, Msg.GET_SELECTED);
      JCOutlinerNode node = m_tree.getSelectedNode();
      if(node==null)
         retval.addArg(0);
      else
         retval.addArg((Integer)node.getUserData());
      return retval;
   }

   public void removeAll()
   {
      // The cast holds because the constructor installs a folder node as the root. Its
      // removeChildren override also refreshes the outliner component.
      JCOutlinerFolderNode root = (JCOutlinerFolderNode)m_tree.getRootNode();
      root.removeChildren();
      m_tree.repaint();
   }

   public void setSelected(Msg msg)
   {
      // The flag is set before the selection call so that the selection event from selectNode is
      // skipped rather than echoed back.
      m_eatNextItemEvent = true;
      // An unknown node id returns null, and the next line then throws a NullPointerException.
      SATreeNode nodeComp = SATreeNode.findSATreeNode(msg.nextIntegerArg());
      JCOutlinerFolderNode node = nodeComp.m_node;
      m_tree.getOutliner().selectNode(node,null);
   }


   /**
    * The style argument is consumed so that the message cursor stays aligned for callers that read
    * more arguments.
    */
   public void setStyle(Msg msg)
   {
      // The style argument is read but not used.
      msg.nextIntArg();
   }

   public void setBatched(Msg msg)
   {
      boolean batched = msg.nextBooleanArg();
      m_tree.setBatched(batched);
      m_tree.repaint();
   }

   public static SATree findSATree(Integer id)
   {
      return (SATree)m_satrees.get(id);
   }

   /**
    * Subtype 112 creates a tree, and every other subtype is routed to an existing tree by its
    * first argument. Queries and unknown subtypes reply through forClientMsg.
    */
   public static void dispatch(Msg msg)
   {
      Msg forClientMsg = null;
      try
      {
         // Get first arg and switch on it.
         msg.firstArg();
         SATree satree = null;


      if(msg.getSubtype()==Msg.CREATE)
         create(msg);
      else
      {
         // Find the component.
         Integer myid = msg.nextIntegerArg();
         // An unknown id gives null here, and the synchronized statement below then throws.
         satree = findSATree(myid);

         // Lock the Java GUI thread while we manipulate this control.
         synchronized(satree.getWhdl().getTreeLock())
         {
         switch(msg.getSubtype())
         {
         case Msg.GET_SELECTED:
            forClientMsg = satree.getSelected();
            break;
         case Msg.SET_STYLE:
            satree.setStyle(msg);
            break;
         case Msg.SET_BATCHED:
            satree.setBatched(msg);
            break;
         case Msg.REMOVE_ALL:
            satree.removeAll();
            break;
         case Msg.SET_SELECTED:
            satree.setSelected(msg);
            break;
         default:
            // Unknown subtypes are echoed back with argument 3.
            forClientMsg = new Msg(Msg.SATREE_RSP, msg.getSubtype());
            forClientMsg.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
            break;
         }
         }
      }
      }
      finally
      {
         // The reply is sent in the finally block, so it goes out even if a case throws after
         // forClientMsg was set.
         if(forClientMsg != null)
         {
            SAMessenger.sendToServer(forClientMsg);
         }
      }
   }

   // Private member variables.
   private static Hashtable m_satrees = new Hashtable();
   /**
    * The outliner is built during field initialization, which runs before the constructor body.
    * Its component is keyed by getID, which is already set by the super constructor.
    */
   protected JCOutliner m_tree = new MyOutliner(this);
   protected boolean m_eatNextItemEvent;

   // Private classes.

   /** Kludge to hook into the adding and removing of nodes so that
    *  the outliner component is refreshed after each change.
   */
   private class MyOutlinerFolderNode extends JCOutlinerFolderNode
   {
      public MyOutlinerFolderNode(String name)
      {
         super(name);
      }

      public void addNode(JCOutlinerNode nd, int location)
      {
         super.addNode(nd,location);
         // outliner is null until the node is attached to an outliner, so the refresh is skipped
         // while the tree is being built.
         if(outliner != null)
            ((MyOutlinerComponent)outliner).kludge();
      }

      public void removeChildren()
      {
         super.removeChildren();
         ((MyOutlinerComponent)outliner).kludge();
      }

      public void removeChild(JCOutlinerNode nd)
      {
         super.removeChild(nd);
         ((MyOutlinerComponent)outliner).kludge();
      }
   };

   private static class MyOutliner extends JCOutliner implements MyComponentInterface
   {
      private SATree tree;

      public MyOutliner(SATree tree)
      {
         this.tree = tree;
         // The component gets the tree id, so this must run after SAWindow has stored m_id.
         this.setOutliner(new MyOutlinerComponent(tree.getID()));
      }
      public void requestFocus()
      {
         this.getOutliner().requestFocus();
      }

      public void setFocus()
      {
         ((MyComponentInterface)this.getOutliner()).setFocus();
      }
   }

}
