package com.britetor.ase.gui;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class ControlsTest {
	@After
	public void destroyFrame() throws Exception {
		TestApp.get().send("0/111 100");
	}

	@Test
	public void clickOnButtonAfterFocusIsGrantedSendsPushed() throws Exception {
		TestApp app = TestApp.get();
		app.send(TestApp.FRAME);
		app.send("6/112 110 101 0 \"~OK\"", TestApp.att(110, 10, 10, 50, 14), TestApp.SHOW);
		app.clear();
		app.click(TestApp.whdl(110));
		assertEquals(110, app.expect(59, 171).nextIntArg());
		assertEquals(110, app.expect(7, 1000).nextIntArg());
	}
}
