/*
 * Round-trips one message over a loopback socket pair. A null string and a null id must both
 * arrive as null and still count as two arguments, and recvMsg returns null once the sending
 * socket is closed.
 */
package com.britetor.ase.gui;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

public class SAMsgSocketProtocolTest {
	@Test
	public void nullStringAndIdSurviveTheTripAndEndOfStreamGivesNull() throws Exception {
		// Port 0 lets the system pick any free port.
		ServerSocket listener = new ServerSocket(0);
		Socket a = new Socket("localhost", listener.getLocalPort());
		Socket b = listener.accept();
		SAMsgSocketProtocol out = new SAMsgSocketProtocol(a);
		SAMsgSocketProtocol in = new SAMsgSocketProtocol(b);

		Msg msg = new Msg(58, 1);
		msg.addArg((String)null);
		msg.addArg((SAId)null);
		out.sendMsg(msg);

		Msg got = in.recvMsg();
		assertNull(got.nextStringArg());
		assertNull(got.nextIdArg());
		assertEquals(2, got.getArgCount());

		a.close();
		assertNull(in.recvMsg());
		b.close();
		listener.close();
	}
}
