/*
 * Presents a set of page shells as tabs and keeps m_pageShells in the same order as the tabs, so a
 * tab index and a vector index name the same page. Server messages select, query or move pages
 * through dispatch, which finds the client by ID and acts under the AWT tree lock.
 * TabManagerHandler reports page changes back to the server as the IDs of the old and new page
 * shells. MyTabManager adds focus handling that records the focused page with the enclosing frame
 * shell.
 */
package com.britetor.ase.gui;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import jclass.bwt.JCTabButton;
import jclass.bwt.JCTabManager;
import jclass.bwt.JCTabManagerEvent;
import jclass.bwt.JCTabManagerListener;
import jclass.bwt.MyComponentInterface;

public class SATabManagerClient extends SAClient
{
    /**
     * Tab manager that keeps its owning window so it can report a focus change to the frame shell
     * above that window.
     */
    private static class MyTabManager extends JCTabManager
        implements MyComponentInterface
    {

        /**
         * Gives focus to the current page. When the page can take focus itself, the owner's parent
         * chain is walked up to the first SAFrameShell, which is told the new focus owner; if the
         * chain ends before a frame shell is found, the method returns without telling anyone. Any
         * other component just requests AWT focus.
         */
        public void setFocus()
        {
            java.awt.Component component = getCurrentPage();
            if(component != null)
                if(component instanceof MyComponentInterface)
                {
                    ((MyComponentInterface)component).setFocus();
                    SAWindow sawindow;
                    for(sawindow = m_owner.getParent(); !(sawindow instanceof SAFrameShell); sawindow = sawindow.getParent())
                        if(sawindow == null)
                            return;

                    ((SAFrameShell)sawindow).setFocusOwner((MyComponentInterface)component);
                } else
                {
                    component.requestFocus();
                }
        }

        /**
         * Removes the two inherited child containers if they are present and clears their
         * references; listeners are not touched here.
         */
        public void destroy()
        {
            if(tab_panel != null)
                remove(tab_panel);
            if(page_area != null)
                remove(page_area);
            tab_panel = null;
            page_area = null;
        }

        private SATabManagerClient client;
        protected SAWindow m_owner;


        public MyTabManager(SATabManagerClient satabmanagerclient, SAWindow sawindow)
        {
            client = satabmanagerclient;
            m_owner = sawindow;
        }
    }

    private class TabManagerHandler
        implements JCTabManagerListener
    {

        public void tabManagerChangeBegin(JCTabManagerEvent event)
        {
        }

        /**
         * Finds each reported page component in the current page array to get its index and uses
         * that index into m_pageShells; a component that isn't found gives index 0. For example,
         * moving from the second tab to the third sends the IDs of page shells 1 and 2.
         */
        public void tabManagerChangeEnd(JCTabManagerEvent event)
        {
            Msg msg = new Msg(Msg.SATABMANAGERCLIENT_RSP, Msg.EVENT_PAGE_CHANGE);
            msg.addArg(getID());
            java.awt.Component pages[] = m_tabManager.getPages();
            java.awt.Component currentPage = event.getCurrentPage();
            int i;
            for(i = 0; i < pages.length && currentPage != pages[i]; i++);
            if(i >= pages.length)
                i = 0;
            SAPageShell sapageshell = (SAPageShell)m_pageShells.elementAt(i);
            msg.addArg(sapageshell.getID());
            java.awt.Component nextPage = event.getNextPage();
            int j;
            for(j = 0; j < pages.length && nextPage != pages[j]; j++);
            if(j >= pages.length)
                j = 0;
            sapageshell = (SAPageShell)m_pageShells.elementAt(j);
            msg.addArg(sapageshell.getID());
            SAMessenger.sendToServer(msg);
        }

        TabManagerHandler()
        {
        }
    }


    /**
     * Passes itself to the tab manager as both client and owner, then registers under its ID.
     */
    public SATabManagerClient(Integer id, SAWindow parent)
    {
        super(id, parent);
        m_tabManager = new MyTabManager(this, this);
        m_tabManager.setTabResize(false);
        m_tabManager.setCurrentTabFont(SAGUIApp.getApp().getFont());
        m_pageShells = new Vector();
        setWhdl(m_tabManager);
        m_tabManager.addTabManagerListener(m_tabManagerHandler = new TabManagerHandler());
        m_satabmanagerclients.put(getID(), this);
    }

    /**
     * Detaches the listener before the pages are removed, so the handler can't report these
     * removals. Pages are removed from last to first so that each index is still valid when it is
     * used.
     */
    public void destroy()
    {
        if(m_id != null)
            m_satabmanagerclients.remove(m_id);
        m_tabManager.removeTabManagerListener(m_tabManagerHandler);
        m_tabManager.destroy();
        for(int i = m_pageShells.size() - 1; i >= 0; i--)
            removePage(i);

        m_tabManager = null;
        m_tabManagerHandler = null;
        m_pageShells = null;
        super.destroy();
    }

    /**
     * Reads the ID, then the parent ID; the parent is also looked up as the shell this client
     * belongs to.
     */
    public static void create(Msg msg)
    {
        Integer id = msg.nextIntegerArg();
        Integer parentID = msg.nextIntegerArg();
        SAWindow sawindow = SAWindow.findSAWindow(parentID);
        SATabManagerClient satabmanagerclient = new SATabManagerClient(id, sawindow);
        satabmanagerclient.setShell(SAShell.findSAShell(parentID));
    }

    /**
     * Replies with the index of the current page, or 0 when there is no current page or it isn't
     * among the pages; unlike the other replies, this one carries no client ID.
     */
    public Msg getSelected()
    {
        java.awt.Component pages[] = m_tabManager.getPages();
        java.awt.Component currentPage = m_tabManager.getCurrentPage();
        int i;
        for(i = 0; i < pages.length && currentPage != pages[i]; i++);
        if(i >= pages.length)
            i = 0;
        Msg msg = new Msg(Msg.SATABMANAGERCLIENT_RSP, Msg.GET_SELECTED);
        msg.addArg(i);
        return msg;
    }

    /**
     * The target index counts positions after the page has been removed; for pages A, B, C, moving
     * 0 to 2 leaves B, C and then inserts A at the end.
     */
    public void movePage(Msg msg)
    {
        int i = msg.nextIntArg();
        int j = msg.nextIntArg();
        SAPageShell sapageshell = (SAPageShell)m_pageShells.elementAt(i);
        removePage(i);
        addPage(sapageshell, j);
    }

    public void setSelected(Msg msg)
    {
        int i = msg.nextIntArg();
        m_tabManager.setCurrentTab(i, true);
    }

    /**
     * Inserts the shell, removes every tab and adds all pages back in vector order, so tab indices
     * match vector indices again. When no page is current yet, the new page shell's scrolled
     * window is made current.
     */
    public void addPage(SAPageShell sapageshell, int i)
    {
        m_pageShells.insertElementAt(sapageshell, i);
        for(; m_tabManager.getTab(0) != null; m_tabManager.removeTab(0, true));
        for(int j = 0; j < m_pageShells.size(); j++)
        {
            SAPageShell pageshell = (SAPageShell)m_pageShells.elementAt(j);
            m_tabManager.addPage(pageshell.getTitle(), pageshell.getWhdl());
        }

        if(m_tabManager.getCurrentPage() == null)
            m_tabManager.setCurrentPage(sapageshell.getScrollWin());
    }

    /**
     * Removes index i from both the vector and the tabs; a NullPointerException from the tab
     * manager is swallowed, and the vector entry is removed either way.
     */
    public void removePage(int i)
    {
        m_pageShells.removeElementAt(i);
        try
        {
            m_tabManager.removeTab(i, true);
        }
        catch(NullPointerException e) { }
    }

    /**
     * Returns null instead of throwing when the tab manager throws NullPointerException.
     */
    public java.awt.Component[] getPages()
    {
        try
        {
            return m_tabManager.getPages();
        }
        catch(NullPointerException e)
        {
            return null;
        }
    }

    public JCTabButton getTab(int i)
    {
        return m_tabManager.getTab(i);
    }

    public static SATabManagerClient findSATabManagerClient(Integer id)
    {
        return (SATabManagerClient)m_satabmanagerclients.get(id);
    }

    /**
     * Every non-CREATE message carries the client ID first; a reply is sent only for GET_SELECTED
     * and for unknown subtypes.
     */
    public static void dispatch(Msg msg)
    {
        Msg reply = null;
        try
        {
            msg.firstArg();
            SATabManagerClient satabmanagerclient = null;
            if(msg.getSubtype() == Msg.CREATE)
            {
                create(msg);
            } else
            {
                Integer id = msg.nextIntegerArg();
                satabmanagerclient = findSATabManagerClient(id);
                synchronized(satabmanagerclient.getWhdl().getTreeLock())
                {
                    switch(msg.getSubtype())
                    {
                    case Msg.GET_SELECTED:
                        reply = satabmanagerclient.getSelected();
                        break;

                    case Msg.SET_SELECTED:
                        satabmanagerclient.setSelected(msg);
                        break;

                    case Msg.MOVE_PAGE:
                        satabmanagerclient.movePage(msg);
                        break;

                    default:
                        reply = new Msg(Msg.SATABMANAGERCLIENT_RSP, msg.getSubtype());
                        reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
                        break;
                    }
                }
            }
        }
        finally
        {
            if(reply != null)
                SAMessenger.sendToServer(reply);
        }
    }

    protected MyTabManager m_tabManager;
    protected Vector m_pageShells;
    protected TabManagerHandler m_tabManagerHandler;
    /**
     * Registry of every tab manager client, keyed by ID; the constructor adds entries and destroy
     * removes them.
     */
    private static Hashtable m_satabmanagerclients = new Hashtable();

}
