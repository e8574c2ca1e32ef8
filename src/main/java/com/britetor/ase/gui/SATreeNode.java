/*
 * Keeps one outliner folder node per server-side tree item, registered in a static table under the
 * id that is also stored as the node's user data. The server drives it through dispatch: CREATE
 * builds a node, labels it and inserts it next to a sibling, under a parent node, or under the
 * tree's hidden root. Other subtypes look the node up by id and, while holding the component tree
 * lock, remove it from its parent, relabel it or change its expand state. Insertions and removals
 * go through the nested folder node subclass so the outliner component's kludge() hook runs after
 * each change.
 */
package com.britetor.ase.gui;

import java.util.Hashtable;

import jclass.bwt.JCOutliner;
import jclass.bwt.JCOutlinerFolderNode;
import jclass.bwt.JCOutlinerNode;
import jclass.bwt.MyOutlinerComponent;

/** Wrapper for JClass OutlinerNode */
public class SATreeNode extends SAWindow
{
   public SATreeNode(Integer id, SAWindow parent)
   {
      super(id, parent);

      // Start collapsed.
      m_node.setState(1);
      // The user data must be set before registering, because getID reads it back and SATree's
      // event handlers send it to the server as the node's identity.
      m_node.setUserData(id);

      // Register this node by id.
      m_satreenodes.put(getID(), this);
   }

   public void destroy()
   {
      if(m_id != null) m_satreenodes.remove(m_id);
      super.destroy();
   }

   /**
    * Returns the id held in the node's user data rather than the inherited m_id; both start as the
    * constructor's id.
    */
   public Integer getID()
   {
      return (Integer)m_node.getUserData();
   }

   public static Msg create(Msg msg)
   {
      // Each component is created with a parent id.
      Integer id = msg.nextIntegerArg();
      SAWindow parent = SATree.findSATree(msg.nextIntegerArg());
      // This argument and the relation are always read, even for top-level placements that ignore
      // the related node, so the label that follows stays at the right position in the message.
      SATreeNode relSATreeNode = findSATreeNode(msg.nextIntegerArg());
      int relation = msg.nextIntArg();

      SATreeNode stn = new SATreeNode(id, parent);
      stn.setLabel(msg);

      // A relation matching none of the six cases leaves the node registered but not inserted in
      // any folder.
      switch(relation)
      {
      case Msg.SAPOSPREV:
         // Before the related node.
         int foundIdx = relSATreeNode.m_node.getParent().getChildren().indexOf(relSATreeNode.m_node);
         // If the related node sits at index 2 among its siblings, a PREV insert goes to index 2
         // and pushes it to 3, while a NEXT insert goes to index 3.
         relSATreeNode.m_node.getParent().addNode(stn.m_node,foundIdx);
         break;
      case Msg.SAPOSNEXT:
         // After the related node.
         foundIdx = relSATreeNode.m_node.getParent().getChildren().indexOf(relSATreeNode.m_node);
         relSATreeNode.m_node.getParent().addNode(stn.m_node,foundIdx+1);
         break;
      case Msg.SAPOSFIRST:
         // First at the top level.
         ((JCOutlinerFolderNode)((JCOutliner)parent.getWhdl()).getRootNode()).addNode(stn.m_node,0);
         break;
      case Msg.SAPOSLAST:
         // Last at the top level.
         ((JCOutlinerFolderNode)((JCOutliner)parent.getWhdl()).getRootNode()).addNode(stn.m_node);
         break;
      case Msg.SAPOSLASTCHILD:
         // Last child of the related node.
         relSATreeNode.m_node.addNode(stn.m_node);
         break;
      case Msg.SAPOSFIRSTCHILD:
         // First child of the related node.
         relSATreeNode.m_node.addNode(stn.m_node,0);
         break;
      }
      ((JCOutliner)parent.getWhdl()).repaint();
      // Always returns null; dispatch ignores the result.
      return null;
   }

   public void destroy(Msg msg)
   {
      SAWindow parent = SATree.findSATree(msg.nextIntegerArg());
      // Detaches the node from its parent folder only; the registry entry is removed by the
      // no-argument destroy.
      m_node.getParent().removeChild(m_node);
      ((JCOutliner)parent.getWhdl()).repaint();
   }

   public void setExpanded(Msg msg)
   {
      SAWindow parent = SATree.findSATree(msg.nextIntegerArg());
      boolean expand = msg.nextBooleanArg();
      // State 5 shows the node expanded and 1 collapsed, the same values SATree's handler checks
      // before reporting expand or collapse.
      if(expand)
         ((JCOutliner)parent.getWhdl()).setNodeState(m_node,5,false);
      else
         ((JCOutliner)parent.getWhdl()).setNodeState(m_node,1,false);
   }

   public void setLabel(Msg msg)
   {
      String name = msg.nextStringArg();
      // A '~' marks the next character as underlined, so "~Open" shows "Open" with its O
      // underlined.
      m_node.setLabel(makeJCString(name));
   }

   public static SATreeNode findSATreeNode(Integer id)
   {
      return (SATreeNode)m_satreenodes.get(id);
   }

   public static void dispatch(Msg msg)
   {
      Msg forClientMsg = null;
      try
      {
         // Get first arg and switch on it.
         msg.firstArg();
         SATreeNode satreenode = null;


      if(msg.getSubtype()==Msg.CREATE)
         create(msg);
      else
      {
         // Find the component.
         Integer myid = msg.nextIntegerArg();
         // An unknown id yields null here. The lock taken next is AWT's tree lock, which every
         // component shares, so it also serializes these edits with SATree.dispatch.
         satreenode = findSATreeNode(myid);

         // Lock the Java GUI thread while we manipulate this control.
         synchronized(satreenode.m_node.getOutliner().getTreeLock())
         {
         switch(msg.getSubtype())
         {
         case Msg.DESTROY:
            satreenode.destroy(msg);
            break;
        case Msg.SET_LABEL:
              satreenode.setLabel(msg);
            break;
         case Msg.SET_EXPANDED:
              satreenode.setExpanded(msg);
            break;
         default:
            forClientMsg = new Msg(Msg.SATREENODE_RSP, msg.getSubtype());
            forClientMsg.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
            break;
         }
         }
      }
      }
      finally
      {
         // Only the default case sets a reply, and the finally block still sends it if a handler
         // throws.
         if(forClientMsg != null)
         {
            SAMessenger.sendToServer(forClientMsg);
         }
      }
   }

   // Private member variables.
   private static Hashtable m_satreenodes = new Hashtable();
   protected JCOutlinerFolderNode m_node = new MyOutlinerFolderNode("SATreeNode");

   // Private Classes.

   /* WARNING:  See comment in SATree for notes on kludge below. */
   private class MyOutlinerFolderNode extends JCOutlinerFolderNode
   {
      public MyOutlinerFolderNode(String name)
      {
         super(name);
      }

      public void addNode(JCOutlinerNode nd, int location)
      {
         // The outliner field stays null until this folder belongs to an outliner, so the refresh
         // hook runs only for attached folders.
         super.addNode(nd,location);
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

}
