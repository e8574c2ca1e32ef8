package com.britetor.ase.gui;

import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import jclass.bwt.JCTextEvent;
import jclass.bwt.JCTextListener;
import jclass.bwt.MyTextAreaComponent;

/**
 * Multi-line edit control driven by server messages (type 22, replies and events type 23); wraps a
 * MyTextAreaComponent, which is also the window handle. Word wrap is on unless the style says
 * otherwise.
 */
public class SAMultiLineEdit extends SAControl {
	// fields
	protected boolean              m_isMandatory          = false;
	/**
	 * Set before a programmatic change so the text listener swallows the one change event it
	 * causes instead of reporting it to the server as user input.
	 */
	protected boolean              m_eatNextTextEvent     = false;
	protected MyTextAreaComponent  m_edit;
	protected TextHandler          m_textHandler;
	protected SAControl.FocusHandler m_focusHandler;
	protected SelectionRemover     m_selectionRemover;

	private static Hashtable m_samultilineedits = new Hashtable();
	
	public SAMultiLineEdit(Integer id, SAWindow parent) {
		super(id, parent);
		m_edit = new MyTextAreaComponent(getID());
		// The text area is the window handle; dispatch locks its AWT tree lock.
		setWhdl(m_edit);
		m_edit.setBackground(SAGUIApp.getApp().getSystemWindowColor());

		m_textHandler = new TextHandler();
		m_focusHandler = new FocusHandler();
		m_selectionRemover = new SelectionRemover();
		m_edit.addTextListener(m_textHandler);
		m_edit.addFocusListener(m_focusHandler);
		m_edit.addFocusListener(m_selectionRemover);
		// Registered so dispatch can find the edit by the ID in later messages; destroy removes it
		// again.
		m_samultilineedits.put(getID(), this);
	}
	
	public void destroy() {
		if (m_id != null) {
			m_samultilineedits.remove(m_id);
		}
		// The listeners are detached before m_edit, which they read, is cleared.
		m_edit.removeTextListener(m_textHandler);
		m_edit.removeFocusListener(m_focusHandler);
		m_edit.removeFocusListener(m_selectionRemover);
		m_edit = null;
		m_textHandler = null;
		m_focusHandler = null;
		m_selectionRemover = null;
		super.destroy();
	}

	/**
	 * Arguments: id, parent id, style, input length.
	 */
	public static void create(Msg msg) {
		Integer id = msg.nextIntegerArg();
		Integer parentID = msg.nextIntegerArg();
		// style
		int style = msg.nextIntArg();
		// input length
		int inputLength = msg.nextIntArg();

		SAMultiLineEdit mle = new SAMultiLineEdit(id, SAWindow.findSAWindow(parentID));
		// On a new edit m_isMandatory is still false, so an editable style gets the window colour.
		mle.setStyle(style);
		mle.setInputLength(inputLength);
		// parent
		mle.setForm(SAFormClient.findSAFormClient(parentID));
		mle.getForm().addControl(mle);
	}
	
	/**
	 * Reply carries selection start, end and selected text, in that order.
	 */
	public Msg getSelection() {
		Msg reply = new Msg(Msg.SAMULTILINEEDIT_RSP, Msg.GET_SELECTION);
		reply.addArg(m_edit.getSelectionStart());
		reply.addArg(m_edit.getSelectionEnd());
		reply.addArg(m_edit.getSelectedText());
		return reply;
	}
	
	public Msg getText() {
		Msg reply = new Msg(Msg.SAMULTILINEEDIT_RSP, Msg.GET_TEXT);
		reply.addArg(m_edit.getText());
		return reply;
	}
	
	/**
	 * Replaces the selection, or inserts at the caret when nothing is selected.
	 */
	public void insertText(Msg msg) {
		String text = msg.nextStringArg();
		
		// Equal start and end means nothing is selected.
		if (m_edit.getSelectionStart() != m_edit.getSelectionEnd()) {
			m_edit.replaceRange(text, m_edit.getSelectionStart(), m_edit.getSelectionEnd());
		}
		else {
			m_edit.insert(text, m_edit.getCaretPosition());
		}
	}
	
	public void setInputLength(Msg msg) {
		setInputLength(msg.nextIntArg());
	}
	
	/**
	 * Zero or a negative value means unlimited.
	 */
	public void setInputLength(int inLen) {
		// For example 0 or -5 becomes Integer.MAX_VALUE, so the length is effectively unlimited.
		if (inLen <= 0)
			inLen = Integer.MAX_VALUE;
		m_edit.setMaximumLength(inLen);
	}
	
	public void setMandatory(Msg msg) {
		// Kept so that a later setStyle making the edit editable restores the mandatory colour.
		m_isMandatory = msg.nextBooleanArg();
		
		if (m_isMandatory)
			m_edit.setBackground(SAGUIApp.getApp().getMandatoryColor());
		else
			m_edit.setBackground(SAGUIApp.getApp().getSystemWindowColor());
	}
	
	public void setSelection(Msg msg) {
		// Start is set before end, in the order of the arguments.
		m_edit.setSelectionStart(msg.nextIntArg());
		m_edit.setSelectionEnd(msg.nextIntArg());
	}
	
	public void setStyle(Msg msg) {
		setStyle(msg.nextIntArg());
	}
	
	/**
	 * Bit 0x40 makes the edit read only, bit 0x4000 forces upper case and bit 0x100 turns word
	 * wrap off; each call sets all three, so a clear bit undoes an earlier setting.
	 */
	public void setStyle(int style) {
		
		// 0x40: read only
		if ((style & Msg.SACS_READONLY) != 0) {
			m_edit.setEditable(false);
			m_edit.setBackground(SystemColor.text);
		}
		else {
			m_edit.setEditable(true);
			if (m_isMandatory)
				m_edit.setBackground(SAGUIApp.getApp().getMandatoryColor());
			else
				m_edit.setBackground(SAGUIApp.getApp().getSystemWindowColor());
		}
		// 0x100: no word wrap
		m_edit.setWordWrap((style & Msg.SACS_NO_WORD_WRAP) == 0);
		// 0x4000: upper case only
		if ((style & Msg.SACS_CAPSONLY) != 0) {
			// Switching to upper case changes the text, and that change must not be reported.
			m_eatNextTextEvent = true;
			m_edit.setStringCase(2);
		}
		else {
			m_edit.setStringCase(0);
		}
	}
	
	/**
	 * The change caused by setting the text is swallowed.
	 */
	public void setText(Msg msg) {
		// The flag is set before the change so the one text event it causes is swallowed.
		m_eatNextTextEvent = true;
		m_edit.setText(msg.nextStringArg());
	}
	
	public static SAMultiLineEdit findSAMultiLineEdit(Integer id) {
		return (SAMultiLineEdit)m_samultilineedits.get(id);
	}
	
	/**
	 * Subtype 112 creates an edit; every other subtype names an existing edit by its first
	 * argument and is handled under the AWT tree lock. Unknown subtypes are answered with status
	 * 3. Any reply is sent even if handling throws.
	 */
	public static void dispatch(Msg msg) {
		Msg reply = null;
		try {
			// Rewinds the argument cursor so the ID or create arguments are read from the start.
			msg.firstArg();
			SAMultiLineEdit mle = null;
			if (msg.getSubtype() == Msg.CREATE) {
				create(msg);
			}
			else {
				// The edit found is null for an unknown ID.
				mle = SAMultiLineEdit.findSAMultiLineEdit(msg.nextIntegerArg());
				synchronized(mle.getWhdl().getTreeLock()) {
					switch (msg.getSubtype()) {
						// --------------------------------------------------
						// ---- SERVER MESSAGES
						// --------------------------------------------------
						case Msg.INSERT_TEXT:
							mle.insertText(msg);
							break;
						case Msg.GET_TEXT:
							reply = mle.getText();
							break;
						case Msg.GET_SELECTION:
							reply = mle.getSelection();
							break;
						case Msg.SET_TEXT:
							mle.setText(msg);
							break;
						case Msg.SET_SELECTION:
							mle.setSelection(msg);
							break;
						case Msg.SET_STYLE:
							mle.setStyle(msg);
							break;
						case Msg.SET_MANDATORY:
							mle.setMandatory(msg);
							break;
						case Msg.SET_INPUT_LENGTH:
							mle.setInputLength(msg);
							break;
						default:
							reply = new Msg(Msg.SAMULTILINEEDIT_RSP, msg.getSubtype());
							reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
							break;
					}
				}
			}
		}
		finally {
			// Only GET_TEXT, GET_SELECTION and unsupported subtypes build a reply.
			if (reply != null) {
				SAMessenger.sendToServer(reply);
			}
		}
	}
	
	private class TextHandler implements JCTextListener {
		public void textValueChangeBegin(JCTextEvent e) { }
		
		/**
		 * Reports the whole new text to the server unless a programmatic change is pending.
		 */
		public void textValueChangeEnd(JCTextEvent e) {
			if (m_eatNextTextEvent) {
				// Cleared here so only one event is swallowed per programmatic change.
				m_eatNextTextEvent = false;
				return;
			}
			Msg msg = new Msg(Msg.SAMULTILINEEDIT_RSP, Msg.EVENT_TEXT_CHANGED);
			msg.addArg(getID());
			msg.addArg(m_edit.getText());
			SAMessenger.sendToServer(msg);
		}
	}
	
	/**
	 * Clears the selection when focus leaves so no stale selection shows in an inactive edit.
	 */
	private class SelectionRemover implements FocusListener {
		public void focusGained(FocusEvent e) {
		}
		
		public void focusLost(FocusEvent e) {
			// Setting start and end to 0 leaves an empty selection.
			m_edit.setSelectionStart(0);
			m_edit.setSelectionEnd(0);
		}
	}
}
