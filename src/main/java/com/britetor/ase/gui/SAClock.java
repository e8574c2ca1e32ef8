/*
 * Shows a clock as a form control by placing an SAClockClient inside a bordered SABox and keeping
 * each instance in a static table keyed by ID. Server messages arrive through dispatch. A CREATE
 * message builds, styles, times and registers the clock with its parent form. Any other message
 * looks up the clock and, under the component tree lock, destroys it or changes its style or time.
 * An unknown subtype gets an error reply.
 */
package com.britetor.ase.gui;

import java.awt.BorderLayout;
import java.util.Hashtable;

public class SAClock extends SAControl
{
    public SAClock(Integer id, SAWindow parent)
    {
        super(id, parent);
        // The field initializer for m_box runs after super returns, so the box exists here and
        // becomes this control's window handle.
        setWhdl(m_box);
        // The inner client gets the same ID, so it is also registered in SAClockClient's own table
        // under that ID.
        m_clock = new SAClockClient(id, this);
        m_box.add(BorderLayout.CENTER, m_clock.getWhdl());
        m_saclocks.put(getID(), this);
    }

    public void destroy()
    {
        if (m_id != null)
        {
            m_saclocks.remove(m_id);
        }
        m_box.destroy();
        m_clock.destroy();
        m_box   = null;
        m_clock = null;
        super.destroy();
    }

    /**
     * Arguments are read in order: clock ID, parent ID, then the style and the seconds, minutes
     * and hours consumed by setStyle and setTime. The parent ID is looked up both as the window
     * and as the form.
     */
    public static void create(Msg notify)
    {
        Integer id       = notify.nextIntegerArg();
        Integer parentID = notify.nextIntegerArg();
        SAClock clock = new SAClock(id, SAWindow.findSAWindow(parentID));
        clock.setStyle(notify);
        clock.setTime(notify);
        clock.setForm(SAFormClient.findSAFormClient(parentID));
        clock.getForm().addControl(clock);
    }//-create-

    public void stop()
    {
        m_clock.stop();
    }

    public void setStyle(Msg notify)
    {
        m_clock.setStyle(notify);
        // Map the clock's border style bits to the box style
        int bstyle = 0;
        int cstyle = m_clock.getStyle();
        // Later checks overwrite earlier ones, so LOWERED beats RAISED, which beats FIELDBORDER.
        // For example, RAISED|LOWERED gives BORDER_IN, and no bits leaves 0.
        if ((cstyle & Msg.SACS_FIELDBORDER) == Msg.SACS_FIELDBORDER) bstyle = Msg.SASS_BORDER_ETCHED;
        if ((cstyle & Msg.SACS_RAISED) == Msg.SACS_RAISED)           bstyle = Msg.SASS_BORDER_OUT;
        if ((cstyle & Msg.SACS_LOWERED) == Msg.SACS_LOWERED)         bstyle = Msg.SASS_BORDER_IN;
        m_box.setStyle(bstyle);
    }

    public void setTime(Msg notify)
    {
        m_clock.setTime(notify);
    }

    public static SAClock findSAClock(Integer clockID)
    {
        return (SAClock)m_saclocks.get(clockID);
    }

    public static void dispatch(Msg notify)
    {
        Msg    reply    = null;
        try
        {
            // Resets the argument cursor so the first argument read below is the ID.
            notify.firstArg();
            if (notify.getSubtype() == Msg.CREATE)
            {
                create(notify);
            }
            else
            {
                SAClock clock = findSAClock(notify.nextIntegerArg());
                synchronized (clock.getWhdl().getTreeLock())
                {
                    switch(notify.getSubtype())
                    {
                        // Stopping first halts the client's timer before its fields are nulled by
                        // destroy.
                        case Msg.DESTROY:          clock.stop();
                                                   clock.destroy();
                                                   break;
                        case Msg.SET_STYLE:        clock.setStyle(notify);
                                                   break;
                        case Msg.SET_TIME:         clock.setTime(notify);
                                                   break;
                        default:                   reply = new Msg(Msg.SACLOCK_RSP, notify.getSubtype());
                                                   reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
                    }//-switch-
                }//-synchronized-
            }
        }
        finally
        {
            // Runs even if handling threw, but a reply exists only for an unknown subtype.
            if (reply != null)
            {
                SAMessenger.sendToServer(reply);
            }
        }
    }

    private SABox       m_box         = new SABox(this);
    private SAClockClient m_clock;
    /**
     * Maps Integer control IDs to live SAClock instances, filled by the constructor and emptied by
     * destroy.
     */
    private static Hashtable m_saclocks = new Hashtable();
}
