/*
 * One-shot flag that stays set for one 5 ms timer interval: start activates the timer and its
 * first timeout deactivates it.
 */
package com.britetor.ase.util;

public class TimerFocusClock implements TimerListener {
    public TimerFocusClock() {
        m_timer.addTimerListener(this);
        m_timer.setActive(false);
    }

    // a timer to check if the thing has the focus
    protected Timer m_timer = new Timer(5);
    public void timerFocusStart() {
        // Does nothing while already active, so a second call does not extend the window.
        m_timer.setActive(true);
    }
    public void timerFocusStop() {
        m_timer.setActive(false);
    }
    public void timeout(TimerEvent e) { timerFocusStop(); }
    public boolean timerFocusState() { return m_timer.isActive(); }
}
