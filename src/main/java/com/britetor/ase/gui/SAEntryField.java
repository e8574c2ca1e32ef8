/*
 * Backs one server-controlled text entry control. The server creates, edits and queries it through
 * messages passed to dispatch, and the user's edits go back as EVENT_TEXT_CHANGED messages. The
 * constructor picks one of two field classes by pattern type, and almost every method then
 * branches on that class. For the AWT field, TextHandler enforces the length and upper-case limits
 * after each change; the other field is given those limits directly. Changes made by this code set
 * the one-shot m_eatNextTextEvent flag, so the change event they cause is not echoed to the
 * server. Instances are registered by id in a static table from construction until destroy.
 */
package com.britetor.ase.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Hashtable;

import jclass.bwt.JCTextEvent;
import jclass.bwt.JCTextListener;
import jclass.util.JCEnvironment;

public class SAEntryField extends SAControl {
	// fields
	protected int                  m_inputLength          = -1;
	/**
	 * Used only with the AWT field; the other field gets upper case through setStringCase instead.
	 */
	protected boolean              m_isCapsOnly           = false;
	protected boolean              m_isMandatory          = false;
	/**
	 * One-shot flag, set just before a change made by this code and cleared by the next change
	 * event, which is then not reported.
	 */
	protected boolean              m_eatNextTextEvent     = false;
	/**
	 * Either a MyTextField or an AWTTextField, decided once in the constructor; each method casts
	 * it to the class it turns out to be.
	 */
	protected Component            m_entry;
	protected PatternAdapter       m_patternAdapter;
	protected TextHandler          m_textHandler;
	protected SAControl.FocusHandler m_focusHandler;
	protected SelectionRemover     m_selectionRemover;

	/**
	 * Maps control id to instance; filled by the constructor and emptied by destroy, and read by
	 * findSAEntryField.
	 */
	private static Hashtable m_saentryfields = new Hashtable();
	
	public SAEntryField(Integer id, SAWindow parent, int type) {
		super(id, parent);
		// types 0 and 5 use a plain AWT field, 5 being the password variant
		if (type == Msg.SAPATTERN_NONE || type == Msg.SAPATTERN_PASSWD)	{
			m_entry = new AWTTextField(getID());
			if (type == Msg.SAPATTERN_PASSWD) {
				((AWTTextField)m_entry).setEchoChar('*');
			}
		}
		else {
			// Every other pattern type gets a MyTextField, the class that setPattern attaches a
			// pattern adapter to.
			m_entry = new MyTextField(getID());
			((MyTextField)m_entry).setInsets(new Insets(0, 0, 0, 0));
		}
		setWhdl(m_entry);
		m_entry.setBackground(SAGUIApp.getApp().getSystemWindowColor());

		// The same three listener objects are later removed by destroy, so they are kept in fields
		// rather than made inline.
		m_textHandler = new TextHandler();
		m_focusHandler = new FocusHandler();
		m_selectionRemover = new SelectionRemover();
		if (m_entry instanceof MyTextField) {
			((MyTextField)m_entry).addTextListener(m_textHandler);
			((MyTextField)m_entry).addFocusListener(m_focusHandler);
			((MyTextField)m_entry).addFocusListener(m_selectionRemover);
		}
		else {
			((AWTTextField)m_entry).addTextListener(m_textHandler);
			((AWTTextField)m_entry).addFocusListener(m_focusHandler);
			((AWTTextField)m_entry).addFocusListener(m_selectionRemover);
		}
		// Registering last means a field is only findable once its component and listeners are set
		// up.
		m_saentryfields.put(getID(), this);
	}
	
	/**
	 * Unregisters first, then detaches the listeners from the same concrete class they were added
	 * to, and drops every reference before the superclass cleanup.
	 */
	public void destroy() {
		if (m_id != null) {
			m_saentryfields.remove(m_id);
		}
		if (m_patternAdapter != null)
			m_patternAdapter.dispose();
		if (m_entry instanceof MyTextField) {
			((MyTextField)m_entry).removeTextListener(m_textHandler);
			((MyTextField)m_entry).removeFocusListener(m_focusHandler);
			((MyTextField)m_entry).removeFocusListener(m_selectionRemover);
		}
		else {
			((AWTTextField)m_entry).removeTextListener(m_textHandler);
			((AWTTextField)m_entry).removeFocusListener(m_focusHandler);
			((AWTTextField)m_entry).removeFocusListener(m_selectionRemover);
		}
		m_entry = null;
		m_patternAdapter = null;
		m_textHandler = null;
		m_focusHandler = null;
		m_selectionRemover = null;
		super.destroy();
	}

	/**
	 * Changes the caller's Rectangle in place. Example: when getOS returns 1, y=100 and height=20
	 * become y=96 and height=27; otherwise they become y=98 and height=24.
	 */
	public void setBounds(Rectangle bounds) {	
	
		if (JCEnvironment.getOS() == 1) {
			bounds.y -= 4;
			bounds.height += 7;
		}
		else {
			bounds.y -= 2;
			bounds.height += 4;
		}
		super.setBounds(bounds);
	}
	
	/**
	 * Applies the same upward shift as setBounds, also in place on the caller's Point.
	 */
	public void setLocation(Point point) {
		
		if (JCEnvironment.getOS() == 1)
			point.y -= 4;
		else
			point.y -= 2;
		super.setLocation(point);
	}
	
	/**
	 * Adds the same extra height as setBounds, in place on the caller's Dimension.
	 */
	public void setSize(Dimension size) {
		
		if (JCEnvironment.getOS() == 1)
			size.height = size.height + 7;
		else
			size.height = size.height + 4;
		super.setSize(size);
	}
	
	public static void create(Msg msg) {
		// Arguments are read in a fixed order (id, parent id, style, input length, pattern, then
		// the five pattern arguments), which must match the message layout.
		Integer id = msg.nextIntegerArg();
		Integer parentID = msg.nextIntegerArg();
		// style
		int style = msg.nextIntArg();
		// input length
		int inputLength = msg.nextIntArg();
		// pattern
		int pattern = msg.nextIntArg();
		String patternArg1 = msg.nextStringArg();
		String patternArg2 = msg.nextStringArg();
		String patternArg3 = msg.nextStringArg();
		int patternArg4 = msg.nextIntArg();
		String patternArg5 = msg.nextStringArg();

		// The parent id is used both as the window and, below, as the form client that receives
		// the control.
		SAEntryField ef = new SAEntryField(id, SAWindow.findSAWindow(parentID), pattern);
		ef.setStyle(style);
		ef.setInputLength(inputLength);
		ef.setPattern(pattern, patternArg1, patternArg2, patternArg3, patternArg4, patternArg5);
		// parent
		ef.setForm(SAFormClient.findSAFormClient(parentID));
		// addControl puts the component into the form's panel, so the form must already exist
		// under the same id.
		ef.getForm().addControl(ef);
	}
	
	public Msg getSelection() {
		// The reply carries selection start, selection end and the selected text, in that order.
		Msg reply = new Msg(Msg.SAENTRYFIELD_RSP, Msg.GET_SELECTION);
		
		if (m_entry instanceof MyTextField) {
			reply.addArg(((MyTextField)m_entry).getSelectionStart());
			reply.addArg(((MyTextField)m_entry).getSelectionEnd());
			reply.addArg(((MyTextField)m_entry).getSelectedText());
		}
		else {
			reply.addArg(((AWTTextField)m_entry).getSelectionStart());
			reply.addArg(((AWTTextField)m_entry).getSelectionEnd());
			reply.addArg(((AWTTextField)m_entry).getSelectedText());
		}
		return reply;
	}
	
	public Msg getText() {
		Msg reply = new Msg(Msg.SAENTRYFIELD_RSP, Msg.GET_TEXT);
		
		if (m_entry instanceof MyTextField) {
			reply.addArg(((MyTextField)m_entry).getText());
		}
		else {
			reply.addArg(((AWTTextField)m_entry).getText());
		}
		return reply;
	}
	
	public void insertText(Msg msg) {
		String text = msg.nextStringArg();
		
		if (m_entry instanceof MyTextField) {
			((MyTextField)m_entry).insertText(text);
		}
		else {
			((AWTTextField)m_entry).insertText(text);
		}
	}
	
	public void setInputLength(Msg msg) {
		setInputLength(msg.nextIntArg());
	}
	
	public void setInputLength(int inLen) {
		
		if (m_entry instanceof MyTextField) {
			// For this field, zero or a negative length becomes Integer.MAX_VALUE, so no limit
			// applies.
			if (inLen <= 0)
				inLen = Integer.MAX_VALUE;
			((MyTextField)m_entry).setMaximumLength(inLen);
		}
		else {
			// Stored as given; TextHandler applies any value above -1, so 0 allows no text in the
			// AWT field.
			m_inputLength = inLen;
		}
	}
	
	public void setMandatory(Msg msg) {
		// The background is set even on a read-only field; setStyle reads this flag again when it
		// makes the field editable.
		m_isMandatory = msg.nextBooleanArg();
		
		if (m_isMandatory)
			m_entry.setBackground(SAGUIApp.getApp().getMandatoryColor());
		else
			m_entry.setBackground(SAGUIApp.getApp().getSystemWindowColor());
	}
	
	public void setPattern(Msg msg) {
		// Java evaluates the arguments left to right, so they are read in the same order that
		// create reads them.
		setPattern(msg.nextIntArg(), msg.nextStringArg(), msg.nextStringArg(), msg.nextStringArg(), msg.nextIntArg(), msg.nextStringArg());
	}
	
	/**
	 * Any previous pattern is disposed before a new one is created, so at most one adapter is
	 * attached. The adapter is attached by casting m_entry to MyTextField; a password field made
	 * as an AWT field masks with its own echo char and takes none.
	 */
	public void setPattern(int pattern, String patternArg1, String patternArg2, String patternArg3, int patternArg4, String patternArg5) {
		if (m_patternAdapter != null) {
			m_patternAdapter.dispose();
		}
		// Example: pattern 5 on an AWTTextField gives no adapter, so the block below is skipped
		// and only the old adapter's dispose takes effect.
		m_patternAdapter = pattern == Msg.SAPATTERN_PASSWD && m_entry instanceof AWTTextField ? null : PatternAdapter.newPattern(pattern);
		if (m_patternAdapter != null) {
			m_patternAdapter.addTo((MyTextField)m_entry);
			// For patterns other than 1, 2 and 5, installing the pattern produces a text change
			// that must not reach the server.
			if (pattern != Msg.SAPATTERN_INTEGER && pattern != Msg.SAPATTERN_REAL && pattern != Msg.SAPATTERN_PASSWD) {
				m_eatNextTextEvent = true;
			}
			m_patternAdapter.setPattern(patternArg1, patternArg2, patternArg3, patternArg4, patternArg5);
		}
	}
	
	public void setSelection(Msg msg) {
		
		if (m_entry instanceof MyTextField) {
			((MyTextField)m_entry).setSelectionStart(msg.nextIntArg());
			((MyTextField)m_entry).setSelectionEnd(msg.nextIntArg());
		}
		else {
			((AWTTextField)m_entry).setSelectionStart(msg.nextIntArg());
			((AWTTextField)m_entry).setSelectionEnd(msg.nextIntArg());
		}
	}
	
	public void setStyle(Msg msg) {
		setStyle(msg.nextIntArg());
	}
	
	/**
	 * Reads two independent bits: one chooses editability and background, the other chooses
	 * upper-case handling.
	 */
	public void setStyle(int style) {
		
		// 0x40: read only
		if ((style & Msg.SACS_READONLY) != 0) {
			if (m_entry instanceof MyTextField)
				((MyTextField)m_entry).setEditable(false);
			else
				((AWTTextField)m_entry).setEditable(false);
			// Read-only fields use SystemColor.text whatever m_isMandatory is.
			m_entry.setBackground(SystemColor.text);
		}
		else {
			if (m_entry instanceof MyTextField)
				((MyTextField)m_entry).setEditable(true);
			else
				((AWTTextField)m_entry).setEditable(true);

			if (m_isMandatory)
				m_entry.setBackground(SAGUIApp.getApp().getMandatoryColor());
			else
				m_entry.setBackground(SAGUIApp.getApp().getSystemWindowColor());
		}
		// 0x4000: upper case only
		if ((style & Msg.SACS_CAPSONLY) != 0) {
			
			if (m_entry instanceof MyTextField) {
				// Set before setStringCase so that the change caused by converting any existing
				// text is not reported.
				m_eatNextTextEvent = true;
				((MyTextField)m_entry).setStringCase(2);
			}
			else {
				// Only takes effect on the next change event; text already in the field stays as
				// it is until then.
				m_isCapsOnly = true;
			}
		}
		else {
			
			if (m_entry instanceof MyTextField)
				((MyTextField)m_entry).setStringCase(0);
			else
				m_isCapsOnly = false;
		}
	}
	
	/**
	 * The change caused by setting the text is swallowed.
	 */
	public void setText(Msg msg) {
		
		if (m_entry instanceof MyTextField) {
			// Set without comparing the text, unlike the AWT branch below.
			m_eatNextTextEvent = true;
			((MyTextField)m_entry).setText(msg.nextStringArg());
		}
		else {
			// AWTTextField makes no change when the text stays the same: nothing to swallow then
			String text = msg.nextStringArg();
			if (!((AWTTextField)m_entry).getText().equals(text))
				m_eatNextTextEvent = true;
			((AWTTextField)m_entry).setText(text);
		}
	}
	
	public boolean isFixedHeight() {
		return true;
	}
	
	public void setSASizePos(int x, int y, int width, int height) {
		// The requested height is ignored: every entry field is laid out 12 units high, matching
		// getSAPreferredSize, plus the padding that setBounds adds.
		setBounds(new Rectangle(getForm().getNativeX(x), getForm().getNativeY(y), getForm().getNativeX(width), getForm().getNativeY(12)));
	}
	
	public Dimension getSAPreferredSize() {
		return new Dimension(0, 12);
	}
	
	public static SAEntryField findSAEntryField(Integer id) {
		return (SAEntryField)m_saentryfields.get(id);
	}
	
	/**
	 * Except for CREATE, the first argument is the control id. The handling runs under the
	 * component's AWT tree lock. Only GET_TEXT, GET_SELECTION and unknown subtypes produce a
	 * reply; an unknown subtype is answered with ERR_BAD_MESSAGE_SUBTYPE. Any reply is sent from
	 * the finally block.
	 */
	public static void dispatch(Msg msg) {
		Msg reply = null;
		try {
			msg.firstArg();
			SAEntryField ef = null;
			if (msg.getSubtype() == Msg.CREATE) {
				create(msg);
			}
			else {
				ef = SAEntryField.findSAEntryField(msg.nextIntegerArg());
				synchronized(ef.getWhdl().getTreeLock()) {
					switch (msg.getSubtype()) {
						// --------------------------------------------------
						// ---- SERVER MESSAGES
						// --------------------------------------------------
						case Msg.INSERT_TEXT:
							ef.insertText(msg);
							break;
						case Msg.GET_TEXT:
							reply = ef.getText();
							break;
						case Msg.GET_SELECTION:
							reply = ef.getSelection();
							break;
						case Msg.SET_TEXT:
							ef.setText(msg);
							break;
						case Msg.SET_SELECTION:
							ef.setSelection(msg);
							break;
						case Msg.SET_STYLE:
							ef.setStyle(msg);
							break;
						case Msg.SET_PATTERN:
							ef.setPattern(msg);
							break;
						case Msg.SET_MANDATORY:
							ef.setMandatory(msg);
							break;
						case Msg.SET_INPUT_LENGTH:
							ef.setInputLength(msg);
							break;
						default:
							reply = new Msg(Msg.SAENTRYFIELD_RSP, msg.getSubtype());
							reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
							break;
					}
				}
			}
		}
		finally {
			if (reply != null) {
				SAMessenger.sendToServer(reply);
			}
		}
	}
	
	/**
	 * Implements both listener interfaces: the JClass callbacks serve MyTextField, and
	 * textValueChanged serves AWTTextField, casting m_entry to match.
	 */
	private class TextHandler implements JCTextListener, TextListener {
		public void textValueChangeBegin(JCTextEvent e) { }
		
		public void textValueChangeEnd(JCTextEvent e) {
			if (m_eatNextTextEvent) {
				m_eatNextTextEvent = false;
				return;
			}
			Msg msg = new Msg(Msg.SAENTRYFIELD_RSP, Msg.EVENT_TEXT_CHANGED);
			msg.addArg(getID());
			// Reports the whole current text, not just what changed.
			msg.addArg(((MyTextField)m_entry).getText());
			SAMessenger.sendToServer(msg);
		}
		
		public void textValueChanged(TextEvent e) {
			String value = ((AWTTextField)m_entry).getText();
			
			// Limits bytes, not characters. Example: with limit 5 and ASCII text "abcdefg", one
			// character is dropped at a time until "abcde" remains. Like the caps branch below,
			// the rewrite raises another change event, which reports the shortened text.
			if (m_inputLength > -1 && (value.getBytes()).length > m_inputLength) {
				while (value.getBytes().length > m_inputLength) {
					value = value.substring(0, value.length() - 1);
				}
				// The caret is saved before setText and restored after it.
				int caret_position = ((AWTTextField)m_entry).getCaretPosition();
				((AWTTextField)m_entry).setText(value);
				((AWTTextField)m_entry).setCaretPosition(caret_position);
				Toolkit.getDefaultToolkit().beep();
				return;
			}

			if (m_isCapsOnly) {
				String temp = value.toUpperCase();
				
				if (!temp.equals(value)) {
					value = temp;
					int caret_position = ((AWTTextField)m_entry).getCaretPosition();
					((AWTTextField)m_entry).setText(value);
					((AWTTextField)m_entry).setCaretPosition(caret_position);
					// The upper-cased text will raise another change event, which reports it; this
					// one is not reported, so exactly the converted text reaches the server once.
					return;
				}
			}
			// Checked after the two rewrites, which return first and so leave the flag set for
			// their follow-up event. Example: the server sets "abc" on a caps-only field; the
			// first event rewrites it to "ABC", and the second event is swallowed here, so nothing
			// is reported.
			if (m_eatNextTextEvent) {
				m_eatNextTextEvent = false;
				return;
			}

			Msg msg = new Msg(Msg.SAENTRYFIELD_RSP, Msg.EVENT_TEXT_CHANGED);
			msg.addArg(getID());
			msg.addArg(value);
			SAMessenger.sendToServer(msg);
		}
	}
	
	/**
	 * Collapses any selection when the field loses focus, with different start and end values for
	 * each field class.
	 */
	private class SelectionRemover implements FocusListener {
		public void focusGained(FocusEvent e) {
		}
		
		public void focusLost(FocusEvent e) {
			if (m_entry instanceof MyTextField) {
				((MyTextField)m_entry).setSelectionStart(0);
				((MyTextField)m_entry).setSelectionEnd(0);
			}
			else {
				((AWTTextField)m_entry).setSelectionStart(-1);
				((AWTTextField)m_entry).setSelectionEnd(0);
			}
		}
	}
}
