/*
 * Interval timer whose listeners get a TimerEvent each time the interval elapses while it is
 * active. All Timer instances share one static daemon TimerThread, created on the first start.
 * That thread keeps the active timers in a list, counts down their m_msLeft and calls timeout on
 * them. Activation needs a positive interval, and changes to interval and activity are reported as
 * the bound properties Interval and Active.
 */
package com.britetor.ase.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Vector;

public class Timer {
    public Timer() { this(0L); }
    public Timer(long interval) {
        m_ms = interval;
        m_msTotal = 0L;
        m_isActive = false;
    }

    public void setActive(boolean active) {
        if(active == m_isActive) return;
        if(active) {
            start();
        } else {
            stop();
        }
        // told only when it changed: a timer without an interval does not start
        m_changeDispatcher.firePropertyChange("Active", new Boolean(!active), new Boolean(m_isActive));
    }
    public boolean isActive() { return m_isActive; }

    public long getInterval() {
        return m_ms;
    }
    public void setInterval(long interval) {
        // An active timer is stopped and started again so that the new interval applies from its
        // full value; a zero or negative interval leaves it inactive.
        if(interval == m_ms) return;
        Long oldVal = new Long(m_ms);
        Long newVal = new Long(interval);
        boolean wasActive = m_isActive;
        if(wasActive) stop();
        m_ms = interval;
        if(wasActive) start();
        m_changeDispatcher.firePropertyChange("Interval", oldVal, newVal);
    }

    public long getTotalTime() { return m_msTotal; }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_changeDispatcher.addPropertyChangeListener(listener);
    }
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        m_changeDispatcher.removePropertyChangeListener(listener);
    }

    public void addTimerListener(TimerListener listener) {
        // Duplicate listeners are ignored, so each is called once per timeout.
        if(m_timerListeners.contains(listener)) return;
        m_timerListeners.addElement(listener);
    }
    public void removeTimerListener(TimerListener listener) {
        m_timerListeners.removeElement(listener);
    }

    /**
     * The thread is shared, so this stops timeouts for every timer; the next start creates a fresh
     * thread.
     */
    public void killTimer() {
        try { s_thread.interrupt(); } catch(Exception e) {}	// the thread ends at its next wait
        s_thread = null;
    }

    /**
     * Called from TimerThread when the time left reaches zero. The total grows first so the event
     * carries it: interval 5 gives totals 5, 10 and 15.
     */
    void timeout() {
        m_msTotal += m_ms;
        TimerEvent e = null;
        synchronized(this) { e = new TimerEvent(this); }
        Enumeration listeners = m_timerListeners.elements();
        while(listeners.hasMoreElements())
            ((TimerListener)listeners.nextElement()).timeout(e);
        m_msLeft = m_ms;
    }

    private void start() {
        if(s_thread == null) {
            s_thread = new TimerThread();
            s_thread.start();
        }
        if(m_ms>0L) {
            m_isActive = true;	// before the thread can find it due
            s_thread.addTimer(this);
        }
    }
    private void stop() {
        if(s_thread != null) {
            s_thread.removeTimer(this);
            m_isActive = false;
        }
    }

    // time left until the next timeout, maintained by TimerThread
    long m_msLeft;
    private long m_ms;
    private long m_msTotal;
    private boolean m_isActive;

    private Vector m_timerListeners = new Vector();
    private PropertyChangeSupport m_changeDispatcher =
            new PropertyChangeSupport(this);
    private static TimerThread s_thread;
};
