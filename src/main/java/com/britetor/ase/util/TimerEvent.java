/*
 * Carries the firing timer and copies its total time and interval at construction, so later
 * changes to the timer do not alter the event.
 */
package com.britetor.ase.util;

import java.util.EventObject;

public class TimerEvent extends EventObject {

    public TimerEvent(Timer t) {
        super(t);
        m_timer = t;
        m_totalTime = t.getTotalTime();
        m_interval = t.getInterval();
    }

    public Timer getTimer() { return m_timer; }

    public long getTotalTime() { return m_totalTime; }
    public long getInterval() { return m_interval; }

    private Timer m_timer;
    private long m_totalTime;
    private long m_interval;
};
