/*
 * Validates each proposed edit to a JClass text field before it is applied. The text the edit
 * would produce is assembled from the event and handed to the subclass's parse; if parse throws
 * IllegalArgumentException, the edit is refused with a beep. Adapters attach with addTo and detach
 * with dispose, which uses the field saved by addTo.
 */
package com.britetor.ase.gui;

import java.awt.Toolkit;

import jclass.bwt.JCTextEvent;
import jclass.bwt.JCTextField;
import jclass.bwt.JCTextListener;

abstract class PatternAdapter
	implements JCTextListener
{
	/**
	 * Maps a numeric type code to an adapter. Type 0 and unknown codes return null, so callers
	 * must handle a missing adapter.
	 */
	public static final PatternAdapter newPattern(
		final int type)
	{
		switch (type)
		{
			case Msg.SAPATTERN_NONE:
				return null;

			case Msg.SAPATTERN_INTEGER:
				return new IntegerPatternAdapter();

			case Msg.SAPATTERN_REAL:
				return new RealPatternAdapter();

			case Msg.SAPATTERN_TIME:
				return new TimePatternAdapter();

			case Msg.SAPATTERN_DATE:
				return new DatePatternAdapter();

			case Msg.SAPATTERN_PASSWD:
				return new PasswordPatternAdapter();

			case Msg.SAPATTERN_CUSTOM:
				return new CustomPatternAdapter();

			default:
				System.err.println("Unknown pattern type.");
				return null;
		}
	}

	/**
	 * Empty by default; CustomPatternAdapter overrides it.
	 */
	public void setPattern(
		final String pattern, 
		final String mask, 
		final String validChars, 
		final int flags, 
		final String fillChar)
	{
	}

	protected abstract void parse(
		final String text) 
		throws IllegalArgumentException;

	public void addTo(
		final JCTextField textField)
	{
		textField.addTextListener(this);
		m_textField = textField;
	}

	public void dispose()
	{
		m_textField.removeTextListener(this);
	}

	public void textValueChangeBegin(
		final JCTextEvent event) 
	{
		if (!isValid(getResult(event)))
		{
			Toolkit.getDefaultToolkit().beep();
			event.setAllowChange(false);
		}
	}

	public void textValueChangeEnd(
		final JCTextEvent event) 
	{
	}

	protected boolean isValid(
		final String text) 
	{
		try 
		{ 
			// Empty text skips parse, so clearing a field is accepted by every adapter.
			if (!text.equals("")) 
			{
				parse(text);
			} 

			return true;
		} 

		catch (IllegalArgumentException e) 
		{ 
			return false; 
		}
	}

	protected String getResult(
		final JCTextEvent event)
	{
		// Stays empty if the source is not a JCTextField, and isValid accepts empty text.
		String result = new String();

		try
		{
			String oldText = ((JCTextField)event.getSource()).getText();

			// Splices the new text over the replaced range: "abc" with range 1..2 replaced by "xy"
			// becomes "axyc".
			result = oldText.substring(0, event.getStartPosition()) + 
				event.getText() +
				oldText.substring(event.getEndPosition());
		}
		catch (ClassCastException e)
		{
			System.err.println("Not a JCTextField! ");
			e.printStackTrace();
		}

		return result;
	}

	protected JCTextField m_textField;
}
