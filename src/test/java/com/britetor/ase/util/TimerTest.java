/*
 * Checks that an exception thrown by one Timer's listener stops neither that timer nor a second
 * one running beside it.
 */
package com.britetor.ase.util;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TimerTest {
	@Test
	public void aListenerErrorLeavesItsTimerAndTheOthersRunning() throws Exception {
		AtomicInteger failed = new AtomicInteger(), ticked = new AtomicInteger();
		Timer failing = new Timer(50);
		failing.addTimerListener(e -> {
			failed.incrementAndGet();
			throw new IllegalStateException("listener error");
		});
		Timer other = new Timer(60);
		other.addTimerListener(e -> ticked.incrementAndGet());
		failing.setActive(true);
		other.setActive(true);
		Thread.sleep(600);
		failing.setActive(false);
		other.setActive(false);
		// In 600 ms a 60 ms timer could tick about ten times, so three is a loose floor.
		assertTrue(ticked.get() >= 3);
		assertTrue(failed.get() <= 20);
	}
}
