package com.britetor.ase.gui;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import org.junit.Test;

public class SAMsgSocketProtocolTest {
	@Test
	public void everyArgumentKindSurvivesTheTripAndEndOfStreamGivesNull() throws Exception {
		ServerSocket listener = new ServerSocket(0);
		Socket a = new Socket("localhost", listener.getLocalPort());
		Socket b = listener.accept();
		SAMsgSocketProtocol out = new SAMsgSocketProtocol(a);
		SAMsgSocketProtocol in = new SAMsgSocketProtocol(b);

		byte[] big = new byte[300000];
		for (int i = 0; i < big.length; i++)
			big[i] = (byte)(i * 7);
		Msg msg = new Msg(58, 1);
		msg.addArg(-5);
		msg.addArg(true);
		msg.addArg("h\u00e9llo");
		msg.addArg((String)null);
		msg.addArg(new SAId("item"));
		msg.addArg((SAId)null);
		msg.addArg(big);
		out.sendMsg(msg);

		Msg got = in.recvMsg();
		assertEquals(58, got.getType());
		assertEquals(1, got.getSubtype());
		assertEquals(-5, got.nextIntArg());
		assertTrue(got.nextBooleanArg());
		assertEquals("h\u00e9llo", got.nextStringArg());
		assertNull(got.nextStringArg());
		assertEquals("item", got.nextIdArg().toString());
		assertNull(got.nextIdArg());
		assertTrue(Arrays.equals(big, got.nextByteArrayArg()));
		assertEquals(7, got.getArgCount());

		a.close();
		assertNull(in.recvMsg());
		b.close();
		listener.close();
	}
}
