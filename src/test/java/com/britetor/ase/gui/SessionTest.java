package com.britetor.ase.gui;

import static org.junit.Assert.*;

import org.junit.Test;

public class SessionTest {
	@Test
	public void handshakeAnswersProtocolVersionAndDesktop() throws Exception {
		TestApp app = TestApp.get();
		app.send("58/174 \"Mismatch\" \"Client: \" \"Server: \" \"Closing.\" \"No browser\" \"No URL\"");
		assertEquals(8, app.query("58/15 8").nextIntArg());
		assertEquals(1, app.query("58/14").nextIntArg());
	}
}
