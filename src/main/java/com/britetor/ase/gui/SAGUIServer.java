/*
 * Relays messages between a socket peer and the local client side: run reads from the socket on
 * this thread, while sendToServer passes outbound messages through a small state machine. The
 * state is picked by subtype: paint events are merged per window, scroll-track events keep only
 * the latest, focus requests block the caller, and other messages go straight out. A shared timer
 * flushes a merging or waiting state back to the normal one, and the reading thread releases a
 * blocked caller when a message below subtype 100 arrives. The lock on the server object guards
 * every state switch, and focus waits and their release use its monitor.
 */
package com.britetor.ase.gui;

import com.britetor.ase.util.Timer;
import com.britetor.ase.util.TimerEvent;
import com.britetor.ase.util.TimerListener;

import java.awt.Rectangle;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

/**
 * Runs as a thread named SAGUIAServer; RequestFocusState checks that name to refuse waiting on the
 * reading thread itself.
 */
public class SAGUIServer extends Thread implements Runnable, SAGUIServerInterface {
    public SAGUIServer(Socket socket) throws IOException {
	super("SAGUIAServer");

	m_guiSocket = socket;
	m_protocol = new SAMsgSocketProtocol(m_guiSocket);

	m_running = false;
	m_isClientBlocked = false;
	m_isServerBlocked = false;

	m_inQueue = new Vector();

	SAMessenger.registerServer(this);
	SAGUIApp.setGUIServer(this);

	// States sit in fixed slots (0 normal, 1 painting, 2 scrolling, 3 focus request), and
	// sendToServer, flush and unblockClient select them by these indices.
	m_states = new State[4];
	m_states[0] = new NormalState();
	m_states[1] = new PaintingState();
	m_states[2] = new ScrollingState();
	m_states[3] = new RequestFocusState();

	m_state = m_states[0];

	// One timer serves all states: each state's enter sets its interval and arms it, leave disarms
	// it, and a timeout flushes back to the normal state.
	m_timer = new Timer();
	m_timer.addTimerListener(new Flusher());
    }

    public Socket getSocket() {
	return m_guiSocket;
    }

    public boolean isRunning() {
	return m_running;
    }

    public boolean isClientBlocked() {
	return m_isClientBlocked;
    }

    /**
     * Leaving the current state either releases a waiting focus request or sends pending merged
     * paint or scroll messages. The client then returns to normal. It must be synchronized because
     * RequestFocusState.leave calls notifyAll, which needs the monitor.
     */
    public synchronized void unblockClient() {
	m_state.leave();
	m_state = m_states[0];
	m_state.enter();
    }

    public boolean isServerBlocked() {
	return m_isServerBlocked;
    }

    public void sendToServer(Msg msg) {
	State newState = null;

	// Example: a paint event in the normal state leaves normal and enters painting with interval
	// 50, where it is merged. A later message of any other subtype switches back, which sends the
	// merged paint first.
	switch (msg.getSubtype()) {
	case Msg.REQUEST_FOCUS:
	    newState = m_states[3];
	    break;

	case Msg.EVENT_PAINT:
	    newState = m_states[1];
	    break;

	case Msg.EVENT_SCROLLTRACK:
	    newState = m_states[2];
	    break;

	default:
	    newState = m_states[0];
	    break;
	}

	// The switch and the send are made under the lock so the timer's flush cannot interleave
	// with leave and enter, nor flush a state before the message reaches it.
	synchronized(this) {
	    // Leave and enter run only on a change of state, so consecutive paint events stay in one
	    // painting state and keep merging.
	    if (newState != m_state) {
		m_state.leave();
		m_state = newState;
		m_state.enter();
	    }

	    m_state.sendToServer(msg);
	}
    }

    public void run() {
	Msg msg = null;

	m_running = true;

	// The outer loop exists so the catch below can resume reading; only a break from the inner
	// loop goes on to shut down.
	while (true) {
	    try {
		while (true) {
		    if (m_isClientBlocked) {
			// While the client is blocked, incoming messages are
			// queued; focus requests go straight to the client.
			msg = null;

			try {
			    msg = m_protocol.recvMsg();
			} catch (IOException e) {
			    // Connection lost; shut down.
			    break;
			}

			if (msg == null) {
			    // Connection closed; shut down.
			    break;
			}

			if (msg.getSubtype() == Msg.REQUEST_FOCUS) {
			    SAMessenger.sendToClient(msg);
			} else {
			    // Held messages are delivered later, oldest first, by the branch below before any
			    // new socket read.
			    m_inQueue.addElement(msg);

			    if (msg.getSubtype() < 100) {
				// Subtypes below 100 release a blocked client.
				unblockClient();
			    }
			}
			continue;
		    }

		    msg = null;

		    // Queued messages take priority over the socket, so anything held during a block
		    // reaches the client first.
		    if (m_inQueue.isEmpty()) {
			try {
			    msg = m_protocol.recvMsg();
			} catch (IOException e) {
			    // Connection lost; shut down.
			    break;
			}
		    } else {
			msg = (Msg) m_inQueue.firstElement();
			m_inQueue.removeElementAt(0);
		    }

		    if (msg == null) {
			// Connection closed; shut down.
			break;
		    }

		    if (msg.getSubtype() < 100) {
			// Subtypes below 100 block the server while they
			// are delivered and release a blocked client.
			m_isServerBlocked = true;
			unblockClient();
		    }

		    SAMessenger.sendToClient(msg);

		    // Clearing only after sendToClient returns keeps the flag true for the whole delivery
		    // of a message below 100.
		    if (m_isServerBlocked) {
			m_isServerBlocked = false;
		    }
		}
	    } catch (Exception e) {
		// Keep serving after an unexpected error, no longer blocked by a query that failed.
		m_isServerBlocked = false;
		continue;
	    }

	    // Reached only on a read error or a closed connection; a thread waiting for a focus
	    // reply is released, and the client is then told with message 58/164 carrying false.
	    unblockClient();
	    m_timer.killTimer();
	    msg = new Msg(Msg.SAGUIAPP_CMD, Msg.EXIT);
	    msg.addArg(false);
	    SAMessenger.sendToClient(msg);

	    m_running = false;
	    return;
	}
    }

    /**
     * On a write failure the socket is closed and any error from closing is ignored; callers get
     * no sign of the failure.
     */
    protected void sendMsg(Msg msg) {
	try {
	    if (m_protocol == null) {
		return;
	    }
	    m_protocol.sendMsg(msg);
	} catch (IOException e) {
	    try {
		m_guiSocket.close();
	    } catch (IOException e2) {
	    }
	}
    }

    /**
     * Runs on the timer's thread; being synchronized, it can never interleave with a state switch
     * in sendToServer.
     */
    protected synchronized void flush() {
	m_state.leave();
	m_state = m_states[0];
	m_state.enter();
    }

    private class Flusher implements TimerListener {
	public void timeout(TimerEvent event) {
	    flush();
	}
    }

    private interface State {
	public void sendToServer(Msg msg);
	public void enter();
	public void leave();
    }

    private class NormalState implements State {
	public void sendToServer(Msg msg) {
	    sendMsg(msg);
	}

	public void enter() { }
	public void leave() { }
    }

    /**
     * Merges consecutive paint events for one window into a single rectangle, sent when the state
     * is left or the window changes.
     */
    private class PaintingState implements State {
	public void sendToServer(Msg msg) {
	    int newWin = msg.nextIntArg();
	    Rectangle rect = msg.nextRectangleArg();

	    // Example: paints of (0,0,10,10) then (5,5,10,10) on window 7 merge to (0,0,15,15). A
	    // paint on window 8 then sends the window-7 rectangle and starts over.
	    if (newWin == m_win) {
		m_rect = m_rect.union(rect);
		return;
	    }

	    // Leave sends the pending rectangle and disarms the timer; enter resets the window and
	    // rectangle and rearms the timer.
	    leave();
	    enter();

	    m_win = newWin;
	    m_rect = rect;
	}

	public void enter() {
	    m_win = 0;
	    m_rect = new Rectangle();

	    m_timer.setInterval(50);
	    m_timer.setActive(true);
	}

	public void leave() {
	    if (m_win != 0) {
		Msg msg = new Msg(Msg.SAWINDOWCANVAS_RSP, Msg.EVENT_PAINT);
		msg.addArg(m_win);
		msg.addArg(m_rect);
		sendMsg(msg);
	    }

	    m_timer.setActive(false);
	}

	/**
	 * Window id of the pending paint; 0 means none, so leave sends nothing.
	 */
	protected int m_win;
	protected Rectangle m_rect = new Rectangle();
    }

    /**
     * Holds only the most recent scroll-track message and sends it on leave. A change of window or
     * of the boolean argument sends the held message first.
     */
    private class ScrollingState implements State {
	public void sendToServer(Msg msg) {
	    if (m_last != null) {
		int newWin = msg.nextIntArg();
		boolean newPositioning = msg.nextBooleanArg();

		// Rewinds the held message so its window and flag can be read again for comparison.
		m_last.firstArg();

		int oldWin = m_last.nextIntArg();
		boolean oldPositioning = m_last.nextBooleanArg();

		// Example: two track events for window 3 with flag true keep only the second, and a later
		// one for window 4 sends that window-3 message before being held itself.
		if (newWin != oldWin || newPositioning != oldPositioning) {
		    leave();
		    enter();
		}
	    }

	    m_last = msg;
	}

	public void enter() {
	    m_count = 0;
	    m_last = null;

	    m_timer.setInterval(50);
	    m_timer.setActive(true);
	}

	public void leave() {
	    if (m_last != null) {
		// Rewinding is needed because the comparison in sendToServer already consumed the held
		// message's first arguments.
		m_last.firstArg();
		sendMsg(m_last);
	    }

	    m_timer.setActive(false);
	}

	protected int m_count;
	protected Msg m_last;
    }

    /**
     * Sends a focus request and parks the caller on the server's monitor until leave notifies it.
     * That happens when the reading thread gets a message below subtype 100, when another state is
     * entered, or when the 5000-interval timer flushes.
     */
    private class RequestFocusState implements State {
	public RequestFocusState() { }

        public void sendToServer(Msg msg) {
	    try {
		synchronized (SAGUIServer.this) {
		    m_isClientBlocked = true;
		    sendMsg(msg);
		    // Waiting releases the monitor so the reading thread can call unblockClient; the
		    // reading thread itself must not wait, since only it reads the reply.
		    if (Thread.currentThread().getName().equals("SAGUIAServer")) {
			throw new Error("Don't call begForFocus from the SAGUIServer thread!!!");
		    }
		    SAGUIServer.this.wait();
		}
	    } catch (InterruptedException e) { }
	}

	public void enter() {
	    m_timer.setInterval(5000);
	    m_timer.setActive(true);
	}

	public void leave() {
	    // Cleared before notifying, so the reading thread stops queueing incoming messages.
	    m_isClientBlocked = false;
	    SAGUIServer.this.notifyAll();
	    m_timer.setActive(false);
	}
    }

    protected Socket m_guiSocket;
    protected SAMsgSocketProtocol m_protocol;
    protected boolean m_running;
    /**
     * Set under the lock when a focus request starts waiting; run reads it without taking the
     * lock.
     */
    protected boolean m_isClientBlocked;
    protected boolean m_isServerBlocked;
    /**
     * Messages received while the client was blocked; only the reading thread adds or removes
     * them.
     */
    protected Vector m_inQueue;
    protected Timer m_timer;
    protected State m_state;
    protected State[] m_states;
}
