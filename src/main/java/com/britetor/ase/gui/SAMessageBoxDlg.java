package com.britetor.ase.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal message box: the text, one line a label, above the buttons the style bits ask for (OK when
 * none). show() returns once a button closes it; getResult() then gives the SADLG_* code.
 */
public class SAMessageBoxDlg extends Dialog {
	// The buttons in the order they are shown, with the result each one gives.
	private static final int    m_buttonStyles[]  = { Msg.SAMBS_OK, Msg.SAMBS_YES, Msg.SAMBS_NO, Msg.SAMBS_ENTER,
		Msg.SAMBS_ABORT, Msg.SAMBS_RETRY, Msg.SAMBS_IGNORE, Msg.SAMBS_CANCEL };
	/**
	 * The three button tables are parallel: index i of each describes the same button, so they
	 * must stay aligned.
	 */
	private static final String m_buttonLabels[]  = { "OK", "Yes", "No", "Enter", "Abort", "Retry", "Ignore", "Cancel" };
	private static final int    m_buttonResults[] = { Msg.SADLG_OK, Msg.SADLG_YES, Msg.SADLG_NO, Msg.SADLG_ENTER,
		Msg.SADLG_ABORT, Msg.SADLG_RETRY, Msg.SADLG_IGNORE, Msg.SADLG_CANCEL };

	private int     m_result = Msg.SADLG_NONE;
	private boolean m_hasCancel;

	public SAMessageBoxDlg(Frame owner, int style, String title, String text) {
		// Modal, so show() in create blocks until a handler disposes the box.
		super(owner, title, true);

		// One column with as many rows as there are lines.
		Panel lines = new Panel(new GridLayout(0, 1));
		if (text != null) {
			// A limit of -1 keeps trailing empty strings, so "a\n" gives two labels, the second
			// one empty.
			String line[] = text.split("\n", -1);
			for (int i = 0; i < line.length; i++) {
				lines.add(new Label(line[i]));
			}
		}
		add("Center", lines);

		// Only the button bits of the style count; any other bits do not affect the buttons.
		int buttons = style & (Msg.SAMBS_OK | Msg.SAMBS_CANCEL | Msg.SAMBS_YES | Msg.SAMBS_NO | Msg.SAMBS_ENTER
			| Msg.SAMBS_ABORT | Msg.SAMBS_RETRY | Msg.SAMBS_IGNORE | Msg.SAMBS_HELP);
		if (buttons == 0) {
			buttons = Msg.SAMBS_OK;
		}
		// Remembered for closing the window, which gives Cancel only when a Cancel button is
		// shown.
		m_hasCancel = (buttons & Msg.SAMBS_CANCEL) != 0;

		Panel row = new Panel(new FlowLayout());
		for (int i = 0; i < m_buttonStyles.length; i++) {
			if ((buttons & m_buttonStyles[i]) != 0) {
				Button b = new Button(m_buttonLabels[i]);
				b.addActionListener(new ButtonHandler(m_buttonResults[i]));
				row.add(b);
			}
		}
		// Help has no result code, so it does not close the box.
		if ((buttons & Msg.SAMBS_HELP) != 0) {
			row.add(new Button("Help"));
		}
		add("South", row);

		addWindowListener(new WindowHandler());
		pack();
		setLocationRelativeTo(owner);
	}

	public int getResult() {
		return m_result;
	}

	/**
	 * Subtype 0: [parent window id, style, title, text]; shows the box and answers 61/0 [result].
	 */
	public static Msg create(Msg msg) {
		Integer parentId = msg.nextIntegerArg();
		int style = msg.nextIntArg();
		String title = msg.nextStringArg();
		String text = msg.nextStringArg();

		// The owner is the Frame that holds the parent window, else the desktop.
		Component whdl = null;
		SAWindow parent = SAWindow.findSAWindow(parentId);
		if (parent != null) {
			whdl = parent.getWhdl();
		}
		// Walks up the parents to the nearest Frame, because the dialog is built with a Frame
		// owner.
		while (whdl != null && !(whdl instanceof Frame)) {
			whdl = whdl.getParent();
		}
		if (whdl == null) {
			whdl = SAGUIApp.getDesktop();
		}

		SAMessageBoxDlg dlg = new SAMessageBoxDlg((Frame)whdl, style, title, text);
		// Returns after a button or the window close has disposed the box, so the result is final
		// when read.
		dlg.show();

		Msg reply = new Msg(Msg.SAMESSAGEBOXDLG_RSP, Msg.SYNC_CREATE);
		reply.addArg(dlg.getResult());
		return reply;
	}

	public static void dispatch(Msg msg) {
		Msg reply = null;
		try {
			msg.firstArg();
			switch (msg.getSubtype()) {
				case Msg.SYNC_CREATE:
					// Every subtype gets a reply, either the result or the error status.
					reply = create(msg);
					break;
				default:
					reply = new Msg(Msg.SAMESSAGEBOXDLG_RSP, msg.getSubtype());
					reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
					break;
			}
		}
		finally {
			if (reply != null) {
				SAMessenger.sendToServer(reply);
			}
		}
	}

	private class ButtonHandler implements ActionListener {
		private int m_buttonResult;

		ButtonHandler(int result) {
			m_buttonResult = result;
		}

		public void actionPerformed(ActionEvent e) {
			m_result = m_buttonResult;
			dispose();
		}
	}

	private class WindowHandler extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			m_result = m_hasCancel ? Msg.SADLG_CANCEL : Msg.SADLG_NONE;
			dispose();
		}
	}
}
