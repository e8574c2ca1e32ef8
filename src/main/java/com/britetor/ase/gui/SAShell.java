/*
 * Bridges a server-controlled shell window and its AWT scrolled window. The static dispatch reads
 * a message, finds the shell by ID in a shared registry and, while holding the component's AWT
 * tree lock, calls the matching setter, which reads its remaining arguments in order. Scrollbar
 * movements go the other way: ScrollHandler sends them to the server as key-press or scroll-track
 * messages. Coordinate conversions go to a window coordinate system that exists only after setWhdl
 * has been called. Subclasses supply setTitle.
 */
package com.britetor.ase.gui;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Hashtable;

public abstract class SAShell extends SAWindow implements SACoordSys
{

    /**
     * Turns scrollbar adjustments into messages for the server; each message starts with this
     * shell's ID so the server can route it back.
     */
    private class ScrollHandler
        implements AdjustmentListener
    {

        public void adjustmentValueChanged(AdjustmentEvent event)
        {
            Msg msg = null;
            // Orientation 1 is Adjustable.VERTICAL, so vertical is true for the vertical scrollbar and
            // false for the horizontal one.
            boolean vertical = event.getAdjustable().getOrientation() == Adjustable.VERTICAL;
            // Unit steps become line-scroll key codes and block steps become page-scroll key
            // codes, with the direction taken from the orientation; for example, BLOCK_DECREMENT
            // on the vertical bar is sent as ScrollPageUp.
            switch(event.getAdjustmentType())
            {
            case AdjustmentEvent.UNIT_INCREMENT:
                msg = new Msg(Msg.SASHELL_RSP, Msg.EVENT_KEY_PRESSED);
                msg.addArg(getID());
                if(vertical)
                    msg.addArg(SAKeyCode.ScrollLineDown);
                else
                    msg.addArg(SAKeyCode.ScrollLineRight);
                break;

            case AdjustmentEvent.UNIT_DECREMENT:
                msg = new Msg(Msg.SASHELL_RSP, Msg.EVENT_KEY_PRESSED);
                msg.addArg(getID());
                if(vertical)
                    msg.addArg(SAKeyCode.ScrollLineUp);
                else
                    msg.addArg(SAKeyCode.ScrollLineLeft);
                break;

            case AdjustmentEvent.BLOCK_DECREMENT:
                msg = new Msg(Msg.SASHELL_RSP, Msg.EVENT_KEY_PRESSED);
                msg.addArg(getID());
                if(vertical)
                    msg.addArg(SAKeyCode.ScrollPageUp);
                else
                    msg.addArg(SAKeyCode.ScrollPageLeft);
                break;

            case AdjustmentEvent.BLOCK_INCREMENT:
                msg = new Msg(Msg.SASHELL_RSP, Msg.EVENT_KEY_PRESSED);
                msg.addArg(getID());
                if(vertical)
                    msg.addArg(SAKeyCode.ScrollPageDown);
                else
                    msg.addArg(SAKeyCode.ScrollPageRight);
                break;

            // Dragging the thumb sends the orientation flag and the new absolute position instead
            // of a key code.
            case AdjustmentEvent.TRACK:
                msg = new Msg(Msg.SASHELL_RSP, Msg.EVENT_SCROLLTRACK);
                msg.addArg(getID());
                msg.addArg(vertical);
                msg.addArg(event.getValue());
                break;
            }
            // An adjustment type with no case leaves msg null, so nothing is sent.
            if(msg != null)
                SAMessenger.sendToServer(msg);
        }

        ScrollHandler()
        {
        }
    }


    /**
     * Registers the shell under its ID at once so findSAShell can resolve it for later messages;
     * the listener is kept in a field so destroy can detach the same instance.
     */
    public SAShell(Integer id, SAWindow parent)
    {
        super(id, parent);
        m_scrollWin = new SAScrolledWindow(this);
        m_scrollWin.addScrollListener(m_scrollerHandler = new ScrollHandler());
        m_client = null;
        m_sashells.put(getID(), this);
    }

    /**
     * Unregisters the shell and detaches the listener from the scrolled window before that window
     * is destroyed, then clears every reference, so the coordinate methods can't be used after
     * this.
     */
    public void destroy()
    {
        if(m_id != null)
            m_sashells.remove(m_id);
        if(m_scrollWin != null)
        {
            getScrollWin().removeScrollListener(m_scrollerHandler);
            getScrollWin().destroy();
        }
        m_scrollWin = null;
        m_client = null;
        m_coordSys = null;
        m_scrollerHandler = null;
        super.destroy();
    }

    /**
     * Reads the client ID, resolves the client and places its component inside the scrolled
     * window; the client must already be registered, because its component is read straight away.
     */
    public void addClient(Msg msg)
    {
        Integer clientId = msg.nextIntegerArg();
        setClient(SAClient.findSAClient(clientId));
        getScrollWin().addClient(getClient().getWhdl());
    }

    /**
     * Detaches the client's component from the scrolled window before dropping the reference.
     */
    public void removeClient()
    {
        getScrollWin().removeClient();
        setClient(null);
    }

    /**
     * Each scrollbar is enabled only when its bit is set in the style mask; for example, a style
     * holding SASS_VSCROLL alone enables the vertical bar and disables the horizontal one.
     */
    public void setStyle(Msg msg)
    {
        int style = msg.nextIntArg();
        getScrollWin().setHScrollEnabled((style & Msg.SASS_HSCROLL) == Msg.SASS_HSCROLL);
        getScrollWin().setVScrollEnabled((style & Msg.SASS_VSCROLL) == Msg.SASS_VSCROLL);
    }

    public abstract void setTitle(Msg msg);

    /**
     * Arguments are read in order: X mode, then Y mode.
     */
    public void setCoordinates(Msg msg)
    {
        int xMode = msg.nextIntArg();
        int yMode = msg.nextIntArg();
        setCoordinates(xMode, yMode);
    }

    /**
     * Resolves the font registered under the given ID and passes its AWT Font to the coordinate
     * system.
     */
    public void setFontMetrics(Msg msg)
    {
        Integer fontId = msg.nextIntegerArg();
        Font font = SAFont.findSAFont(fontId).getFont();
        setFontMetrics(font);
    }

    /**
     * Arguments come in the order maximum, slider size, current value; setVSBar reads the same
     * layout for the vertical bar.
     */
    public void setHSBar(Msg msg)
    {
        int max = msg.nextIntArg();
        int sliderSize = msg.nextIntArg();
        int value = msg.nextIntArg();
        getScrollWin().setHScroll(max, sliderSize, value);
    }

    public void setVSBar(Msg msg)
    {
        int max = msg.nextIntArg();
        int sliderSize = msg.nextIntArg();
        int value = msg.nextIntArg();
        getScrollWin().setVScroll(max, sliderSize, value);
    }

    /**
     * Applies the application font and creates a coordinate system bound to the component; every
     * coordinate method below needs this call to have happened first.
     */
    public void setWhdl(Component component)
    {
        super.setWhdl(component);
        component.setFont(SAGUIApp.getApp().getFont());
        m_coordSys = new SAWindowCoordSys(component);
    }

    public SAScrolledWindow getScrollWin()
    {
        return m_scrollWin;
    }

    public SAClient getClient()
    {
        return m_client;
    }

    public void setClient(SAClient saclient)
    {
        m_client = saclient;
    }

    /**
     * The conversions pass straight to m_coordSys without checks, so they need setWhdl to have run
     * and destroy not to have run.
     */
    public int getCoordSysX(int x)
    {
        return m_coordSys.getCoordSysX(x);
    }

    public int getCoordSysY(int y)
    {
        return m_coordSys.getCoordSysY(y);
    }

    public int getNativeX(int x)
    {
        return m_coordSys.getNativeX(x);
    }

    public int getNativeY(int y)
    {
        return m_coordSys.getNativeY(y);
    }

    public void setComponent(Component component)
    {
        m_coordSys.setComponent(component);
    }

    public void setCoordinates(int xMode, int yMode)
    {
        m_coordSys.setCoordinates(xMode, yMode);
    }

    public void setFontMetrics(Font font)
    {
        m_coordSys.setFontMetrics(font);
    }

    public static SAShell findSAShell(Integer id)
    {
        return (SAShell)m_sashells.get(id);
    }

    /**
     * Every subtype except CREATE must carry the shell ID as its first argument. The handler runs
     * while holding the component's AWT tree lock. A reply is built only for an unknown subtype,
     * carrying ERR_BAD_MESSAGE_SUBTYPE, and is sent from the finally block.
     */
    public static void dispatch(Msg msg)
    {
        Msg reply = null;
        try
        {
            // Rewinds the argument cursor so reads start at the first argument, whatever was read
            // before.
            msg.firstArg();
            SAShell sashell = null;
            if(msg.getSubtype() != Msg.CREATE)
            {
                Integer id = msg.nextIntegerArg();
                sashell = findSAShell(id);
                synchronized(sashell.getWhdl().getTreeLock())
                {
                    switch(msg.getSubtype())
                    {
                    case Msg.SET_STYLE:
                        sashell.setStyle(msg);
                        break;

                    case Msg.ADD_CLIENT:
                        sashell.addClient(msg);
                        break;

                    case Msg.REMOVE_CLIENT:
                        sashell.removeClient();
                        break;

                    case Msg.SET_COORDINATES:
                        sashell.setCoordinates(msg);
                        break;

                    case Msg.SET_FONT_METRICS:
                        sashell.setFontMetrics(msg);
                        break;

                    case Msg.SET_TITLE:
                        sashell.setTitle(msg);
                        break;

                    case Msg.SET_HSBAR:
                        sashell.setHSBar(msg);
                        break;

                    case Msg.SET_VSBAR:
                        sashell.setVSBar(msg);
                        break;

                    default:
                        reply = new Msg(Msg.SASHELL_RSP, msg.getSubtype());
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

    private SAScrolledWindow m_scrollWin;
    private SAClient m_client;
    private SAWindowCoordSys m_coordSys;
    private ScrollHandler m_scrollerHandler;
    /**
     * Registry shared by every shell and keyed by ID; the constructor adds entries and destroy
     * removes them.
     */
    private static Hashtable m_sashells = new Hashtable();

}
