/*
 * Draws a running clock whose time is set by the server rather than read from the system clock.
 * setTime stores hours, minutes and seconds into a Calendar on its current date. A Timer firing
 * every 500 ms only repaints the panel. Each paint advances the displayed time by the whole
 * seconds of wall-clock time since the previous paint, then draws it centred horizontally.
 * setStyle picks the 12- or 24-hour format, and instances live in a static table by ID, driven
 * through dispatch.
 */
package com.britetor.ase.gui;

import com.britetor.ase.util.Timer;
import com.britetor.ase.util.TimerEvent;
import com.britetor.ase.util.TimerListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

public class SAClockClient extends SAClient
{
    private class Painter implements PaintListener
    {
        public void paintEvent(Graphics g)
        {
            Calendar currentTime = Calendar.getInstance();
            if (m_lastTime != null)
            {
                // Truncating to whole seconds makes deltas count second boundaries crossed. For
                // example, a paint at 10.900 s followed by one at 11.100 s adds 1, and repeated
                // paints never add more than the real elapsed seconds.
                long current = currentTime.getTime().getTime() / 1000;
                long last    = m_lastTime.getTime().getTime() / 1000;
                if (current != last)
                {
                    m_displayTime.add(Calendar.SECOND, (int)(current - last));
                }//-if-
            }//-if-
            // Updating the baseline on every paint keeps elapsed time from being counted twice.
            m_lastTime = currentTime;
            String time = m_format.format(m_displayTime.getTime());
            FontMetrics fm = g.getFontMetrics();
            int width  = fm.stringWidth(time);
            int height = fm.getAscent();
            // Centres the text horizontally. The panel size stays 0x0 until resizeEvent arrives,
            // so x can be negative before then. The baseline sits at ascent minus 2, near the top.
            int x      = (m_panelSize.width - width) / 2;
            int y      = height - 2;
            g.setColor(Color.black);
            g.drawString(time, x, y);
        }

        public void updateEvent(Graphics g)
        {
            // Clears the whole last-known panel area before the repaint draws the new text.
            g.clearRect(0, 0, m_panelSize.width, m_panelSize.height);
        }

        public void resizeEvent(Dimension size)
        {
            m_panelSize = size;
        }

        private Dimension m_panelSize = new Dimension(0, 0);
    }

    private class TimeSetter implements TimerListener
    {
        public void timeout(TimerEvent event)
        {
            // Only requests a repaint, because all time advancement happens in paintEvent.
            m_panel.repaint();
        }
    }

    public SAClockClient(Integer id, SAWindow parent)
    {
        super(id, parent);
        // Applies the default zone to the initial 12-hour format from the field initializer.
        m_format.setTimeZone(TimeZone.getDefault());
        m_lastTime = null;
        m_displayTime = Calendar.getInstance(TimeZone.getDefault());
        // Non-lenient, so out-of-range values stored by setTime make the later getTime in
        // paintEvent throw instead of rolling over.
        m_displayTime.setLenient(false);
        m_panel = new SACanvasPanel();
        m_painter = new Painter();
        m_panel.addPaintListener(m_painter);
        setWhdl(m_panel);
        m_saclockclients.put(getID(), this);
        m_timer = new Timer();
        m_timesetter = new TimeSetter();
        m_timer.addTimerListener(m_timesetter);
        // Half-second ticks make each second boundary show up promptly.
        m_timer.setInterval(500L);
        m_timer.setActive(true);
    }

    public void destroy()
    {
        if (m_id != null)
        {
            m_saclockclients.remove(m_id);
        }
        m_timer.setActive(false);
        m_timer.removeTimerListener(m_timesetter);
        m_timer = null;
        m_lastTime = null;
        m_displayTime = null;
        m_panel.removePaintListener(m_painter);
        m_painter = null;
        m_panel   = null;
        super.destroy();
    }

    public static void create(Msg notify)
    {
        Integer id       = notify.nextIntegerArg();
        Integer parentID = notify.nextIntegerArg();
        SAClockClient clock = new SAClockClient(id, SAWindow.findSAWindow(parentID));
        clock.setStyle(notify);
        clock.setTime(notify);
        // The parent ID is also used to find the shell, whose padding is turned off for this
        // control.
        clock.setShell(SAShell.findSAShell(parentID));
        ((SAControlShell)clock.getShell()).setPadding(false);
    }//-create-

    public void stop()
    {
        m_timer.setActive(false);
    }

    public void setStyle(Msg notify)
    {
        // If neither hour bit is set, the previous format is kept. If both are set, 24-hour wins
        // because it is checked last.
        m_style = notify.nextIntArg();
        // Calculate the format prototype for the current style
        if ((m_style & Msg.SACS_12_HOUR) == Msg.SACS_12_HOUR)
        {
            m_format = new SimpleDateFormat("hh:mm:ss a");
            m_format.setTimeZone(TimeZone.getDefault());
        }//-if-
        if ((m_style & Msg.SACS_24_HOUR) == Msg.SACS_24_HOUR)
        {
            m_format = new SimpleDateFormat("HH:mm:ss");
            m_format.setTimeZone(TimeZone.getDefault());
        }//-if-
    }

    public int getStyle()
    {
        return m_style;
    }

    public void setTime(Msg notify)
    {
        int seconds = notify.nextIntArg();
        int minutes = notify.nextIntArg();
        int hours   = notify.nextIntArg();
        // Keeps the current date so only the time of day changes.
        int year    = m_displayTime.get(Calendar.YEAR);
        int month   = m_displayTime.get(Calendar.MONTH);
        int day     = m_displayTime.get(Calendar.DAY_OF_MONTH);
        // The timer is paused while fields change, and m_lastTime is cleared so the next paint
        // only records a new baseline instead of adding seconds that passed before the set.
        m_timer.setActive(false);
        m_displayTime.set(year, month, day, hours, minutes, seconds);
        m_lastTime = null;
        m_timer.setActive(true);
    }

    /**
     * Enumerates the registered clients, which are the values of the table.
     */
    public static Enumeration getSAClockClients()
    {
        return m_saclockclients.elements();
    }

    public static SAClockClient findSAClockClient(Integer clockID)
    {
        return (SAClockClient)m_saclockclients.get(clockID);
    }

    public static void dispatch(Msg notify)
    {
        Msg    reply    = null;
        try
        {
            notify.firstArg();
            if (notify.getSubtype() == Msg.CREATE)
            {
                create(notify);
            }
            else
            {
                SAClockClient clock = findSAClockClient(notify.nextIntegerArg());
                // Holds the AWT tree lock while changing state that paintEvent reads.
                synchronized (clock.getWhdl().getTreeLock())
                {
                    switch(notify.getSubtype())
                    {
                        case Msg.DESTROY:          clock.stop();
                                                   clock.destroy();
                                                   break;
                        case Msg.SET_STYLE:        clock.setStyle(notify);
                                                   break;
                        case Msg.SET_TIME:         clock.setTime(notify);
                                                   break;
                        default:                   reply = new Msg(Msg.SACLOCKCLIENT_RSP, notify.getSubtype());
                                                   reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
                    }//-switch-
                }//-synchronized-
            }
        }
        finally
        {
            if (reply != null)
            {
                SAMessenger.sendToServer(reply);
            }
        }
    }

    protected SACanvasPanel m_panel;
    protected PaintListener m_painter;
    protected Timer         m_timer;
    protected TimerListener m_timesetter;
    protected int           m_style;
    /**
     * Null means no baseline yet, so the next paint adds no elapsed seconds.
     */
    protected Calendar      m_lastTime;
    /**
     * The time shown, advanced by paintEvent and overwritten by setTime.
     */
    protected Calendar      m_displayTime;
    protected DateFormat    m_format = new SimpleDateFormat("hh:mm:ss a");
    /**
     * Maps Integer IDs to live clients, added in the constructor and removed in destroy.
     */
    private static Hashtable m_saclockclients = new Hashtable();
}
