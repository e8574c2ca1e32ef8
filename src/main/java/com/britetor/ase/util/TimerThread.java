package com.britetor.ase.util;

import java.util.Vector;

/**
 * One daemon thread serves all timers, so it does not keep the VM alive. m_timers is kept ordered
 * by time left, soonest first.
 */
class TimerThread extends Thread {
    public TimerThread() {
        super("TimerThread");
        setDaemon(true);
    }

    /**
     * Negative intervals are ignored, and a timer already queued keeps its place.
     */
    public void addTimer(Timer timer) {
        if(timer.getInterval()<0) return;

        synchronized(m_timers) {
            if(!m_timers.contains(timer)) {
                catchUp();	// the time already waited does not shorten the new timer
                scheduleTimer(timer);
                m_timers.notify();	// wakes the thread, idle or waiting for a later timer
            }
        }
    }

    public void removeTimer(Timer timer) {
        synchronized(m_timers) {
            m_timers.removeElement(timer);
        }
    }

    public boolean isTimerActive(Timer timer) {
        boolean retVal;
        synchronized(m_timers) {
            retVal = m_timers.contains(timer);
        }
        return retVal;
    }

    /**
     * Waits until the first timer is due or a notify arrives, counts the waited time off every
     * timer, then fires all timers that reached zero.
     */
    public void run() {
        long lastRunTime = 0L, pauseTime;
        Timer curTimer;
        while(true) {
            try {
                if(m_timers.isEmpty()) {
                    // under the lock addTimer notifies with, so its notify is not lost
                    synchronized(m_timers) { if(m_timers.isEmpty()) m_timers.wait(); }
                } else {
                    // determine how long to wait until the
                    // next timer goes off
                    synchronized(m_timers) {
                        curTimer = ((Timer) m_timers.firstElement());
                        pauseTime = curTimer.m_msLeft;
                        // A zero pause means the first timer is already due, so there is no wait.
                        if(pauseTime > 0) m_timers.wait(pauseTime);
                        catchUp();
                    }
                    processTimers();
                }
            } catch(InterruptedException e) {
                return;	// killTimer ends the thread
            } catch(Exception e) {}
        }
    }

    // counts the time since the last count against every timer, once
    private final void catchUp() {
        long now = System.currentTimeMillis();
        decrementTimes(now - m_waitStart);
        m_waitStart = now;
    }

    /**
     * Times left never go below zero, and processTimers reads zero as due.
     */
    private final void decrementTimes(long time) {
        Timer timer;
        int len = m_timers.size();
        for(int i=0; i<len; i++) {
            timer = (Timer)m_timers.elementAt(i);
            timer.m_msLeft -= time;
            if(timer.m_msLeft<0) timer.m_msLeft = 0;
        }
    }

    /**
     * Fires due timers from the front. Each is removed and, if still active, put back with a full
     * interval. It stops at the first timer with time left.
     */
    private final void processTimers() {
        while(!m_timers.isEmpty()) {
            Timer timer = (Timer)m_timers.elementAt(0);
            if(timer.m_msLeft != 0) break;
            // a listener's error is shown; the timer is scheduled again all the same
            try { if(timer.isActive()) timer.timeout(); }
            catch(RuntimeException e) { e.printStackTrace(); }
            synchronized(m_timers) {
                m_timers.removeElement(timer);
                if(timer.isActive())
                    scheduleTimer(timer);
            }
        }
    }

    // Inserts the timer so the list stays ordered by time left
    private final void scheduleTimer(Timer timer) {
        timer.m_msLeft = timer.getInterval();
        int len = m_timers.size();
        if(len == 0) {
            m_timers.addElement(timer);
            return;
        }   
                   
        Timer queuedTimer;
        int i;
        // A new timer goes before others with the same time left.
        for(i=0; i<len; i++) {
            queuedTimer = (Timer)m_timers.elementAt(i);
            if(timer.m_msLeft <= queuedTimer.m_msLeft) break;
        }   
        m_timers.insertElementAt(timer, i);
    }

    private Vector m_timers = new Vector();
    private long m_waitStart;	// when the times left were last brought up to date
};
