/*
 * Callback that an active Timer calls each time its interval elapses.
 */
package com.britetor.ase.util;

import java.util.EventListener;

public interface TimerListener extends EventListener {
    void timeout(TimerEvent e);
}
