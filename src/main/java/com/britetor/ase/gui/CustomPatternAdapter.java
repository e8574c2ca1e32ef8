/*
 * Enforces a fixed-length mask on a JClass text field. Each mask position gives a character class,
 * and the field shows a template string that typed characters overwrite in overstrike mode. Mask
 * positions holding a space character are separators: the caret skips them and they are never
 * validated. m_isEntered records which positions hold user input, and parse checks only those.
 * Normal edits go through the base validation, with getResult and getDeletionResult keeping the
 * entered flags in step with the text; in fill-reverse mode, with the caret at the end, typing
 * shifts entered characters left and deleting shifts them right. setPattern writes to the field,
 * so addTo must run first.
 */
package com.britetor.ase.gui;

import java.awt.Toolkit;
import java.util.BitSet;

import jclass.bwt.JCTextCursorEvent;
import jclass.bwt.JCTextCursorListener;
import jclass.bwt.JCTextEvent;
import jclass.bwt.JCTextField;

class CustomPatternAdapter
	extends PatternAdapter 
	implements JCTextCursorListener
{
	public CustomPatternAdapter()
	{
	}

	/**
	 * Per-position class codes; a space character marks a separator.
	 */
	protected String m_mask = "";
	/**
	 * Template shown for unentered positions, indexed by the same positions as the mask and the
	 * field text.
	 */
	protected String m_pattern = "";
	protected int m_flags = 0;
	protected String m_validChars = "";
	protected String m_fillChar = "";
	/**
	 * Bit i is set when position i holds a character the user entered rather than a template
	 * character.
	 */
	protected BitSet m_isEntered = new BitSet();

	public void setPattern(
		final String pattern, 
		final String mask, 
		final String validChars, 
		final int flags, 
		final String fillChar)
	{
		m_pattern = pattern;
		m_mask = mask;
		m_validChars = validChars;
		m_flags = flags;
		m_fillChar = fillChar;
		m_isEntered = new BitSet(pattern.length());

		// The listener is detached while the template is written so setText does not come back
		// through textValueChangeBegin; in fill-reverse mode the caret starts at the end, where
		// input enters.
		m_textField.removeTextListener(this);
		m_textField.setText(m_pattern);
		m_textField.setCaretPosition(isFillReverse() ? m_pattern.length() : 0);
		m_textField.addTextListener(this);
	}

	public void addTo(
		final JCTextField textField)
	{
		super.addTo(textField);
		textField.addTextCursorListener(this);
		// Overstrike makes a keystroke replace the template character under the caret instead of
		// lengthening the text.
		textField.setOverstrike(true);
	}

	public void dispose()
	{
		super.dispose();

		m_textField.removeTextCursorListener(this);
		m_textField.setOverstrike(false);
	}

	/**
	 * Mask codes: '0' is a letter or digit, 'a' any letter, '#' a digit, 'A' an uppercase letter,
	 * 'l' a lowercase letter, and 'V' a member of m_validChars; any other mask character defers to
	 * the flags.
	 */
	protected boolean isCharValid(
		final char character,
		final char maskChar)
	{
		switch (maskChar)
		{
			case '0':
				return Character.isLetterOrDigit(character);
			
			case 'a':
				return Character.isLetter(character);
			
			case '#':
				return Character.isDigit(character);
			
			case 'A':
				if (Character.isLetter(character) && 
					Character.isUpperCase(character))
				{
					return true;
				}
				else
				{
					return false;
				}
			
			case 'l':
				if (Character.isLetter(character) && 
					Character.isLowerCase(character))
				{
					return true;
				}
				else
				{
					return false;
				}
			
			case 'V':
				if (m_validChars.indexOf(character) != -1)
				{
					return true;
				}
				else
				{
					return false;
				}
			
			default:
				// flag 4 allows any character, 1 digits, 2 letters
				if ((m_flags & Msg.SAPATT_ANY) == Msg.SAPATT_ANY ||
					(Character.isDigit(character) &&
						(m_flags & Msg.SAPATT_NUMERIC) == Msg.SAPATT_NUMERIC) ||
					(Character.isLetter(character) &&
						(m_flags & Msg.SAPATT_ALPHABETIC) == Msg.SAPATT_ALPHABETIC) ||				
					m_validChars.indexOf(character) != -1)
				{
					return true;
				}
				else
				{
					return false;
				}
		}
	}

	/**
	 * True when the first non-separator position is still unentered, so there is room to push
	 * everything one slot left; an empty or all-separator mask gives false.
	 */
	protected boolean canShiftLeft()
	{
		for (int i = 0; i < m_mask.length(); i++)
		{
			if (!Character.isSpaceChar(m_mask.charAt(i)))
			{
				return !m_isEntered.get(i);
			}
		}

		return false;
	}

	protected boolean canShiftRight()
	{
		for (int i = 0; i < m_mask.length(); i++)
		{
			if (!Character.isSpaceChar(m_mask.charAt(i)) && m_isEntered.get(i))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * The event is vetoed up front and the shifted text is written directly, so multi-character
	 * input such as a paste is refused with a beep.
	 */
	protected void fillReverseTextChange(
		final JCTextEvent event)
	{
		event.setAllowChange(false);

		if (event.getText().length() > 1)
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		m_textField.removeTextListener(this);
		// Snapshot so the shift's in-place flag changes can be rolled back if the shifted text
		// fails parse.
		BitSet oldIsEntered = (BitSet)m_isEntered.clone();
		String result = null;

		if (event.isDeletion())
		{
			if (canShiftRight())
			{
				result = shiftRight();
			}
		}
		else
		{
			if (canShiftLeft())
			{
				result = shiftLeft(event.getText().charAt(0));
			}
		}

		if (result == null)
		{
			Toolkit.getDefaultToolkit().beep();
		}
		else if (isValid(result))
		{
			m_textField.setText(result);
			m_textField.setCaretPosition(result.length());
		}
		else
		{
			Toolkit.getDefaultToolkit().beep();
			m_isEntered = oldIsEntered;
		}

		m_textField.addTextListener(this);
	}

	public void textValueChangeBegin(
		final JCTextEvent event)
	{
		// Fill-reverse handling applies only while the caret is at or past the end of the
		// template; edits elsewhere take the ordinary paths below.
		if (isFillReverse() && m_textField.getCaretPosition() >= m_pattern.length())
		{
			fillReverseTextChange(event);
		}
		else if (event.isDeletion())
		{
			// Deletions rebuild the text from the template and veto the event; the caret goes to
			// the start of the range plus any replacement text.
			int startPosition = event.getStartPosition();
			m_textField.removeTextListener(this);
			m_textField.setText(getDeletionResult(event));
			m_textField.addTextListener(this);
			m_textField.setCursorPosition(startPosition + event.getText().length());
			event.setAllowChange(false);
		}
		else
		{
			// getResult rewrites m_isEntered as a side effect, so the old flags are kept to
			// restore them when the edit is refused.
			BitSet oldIsEntered = (BitSet)m_isEntered.clone();
			String result = getResult(event);

			if (!isValid(result))
			{
				Toolkit.getDefaultToolkit().beep();
				event.setAllowChange(false);
				m_isEntered = oldIsEntered;
			}
		}
	}

	/**
	 * Rebuilds the entered flags for the new text: positions before the edit keep their flags, the
	 * inserted span is marked entered, and positions after it keep the flag of the character they
	 * hold.
	 */
	protected String getResult(
		final JCTextEvent event)
	{
		String result = super.getResult(event);
		BitSet newIsEntered = new BitSet(result.length());
		int textLength = event.getText().length();

		for (int i = 0; i < result.length(); i++)
		{
			if (i < event.getStartPosition())
			{
				if (m_isEntered.get(i))
				{
					newIsEntered.set(i);
				}
			}
			else if (i >= event.getStartPosition() + textLength)
			{
				// Later positions map back to where their character sat before: replacing old
				// range 1..3 with one character maps new index 2 to old index 2 - 1 + 2 = 3.
				if (m_isEntered.get(i - textLength + event.getEndPosition() - event.getStartPosition()))
				{
					newIsEntered.set(i);
				}
			}
			else
			{
				newIsEntered.set(i);
			}
		}

		m_isEntered = newIsEntered;
		return result;
	}

	/**
	 * A move past the end is clamped to the mask length, and a move onto a separator continues in
	 * the direction of travel.
	 */
	public void textCursorMoveBegin(
		final JCTextCursorEvent event)
	{
		int newPosition = event.getNewPosition();

		if (newPosition >= m_mask.length())
		{
			event.setNewPosition(m_mask.length());
		}
		else if (Character.isSpaceChar(m_mask.charAt(newPosition)))
		{
			event.setNewPosition(findPosition(event.getCurrentPosition(), newPosition));
		}
	}

	public void textCursorMoveEnd(
		final JCTextCursorEvent event)
	{
	}

	/**
	 * Direction comes from comparing the two positions: with mask "## ##", a move from 1 to 2 ends
	 * at 3 and a move from 3 to 2 ends at 1. The scan stops at 0 or at the mask length.
	 */
	protected int findPosition(int currentPosition, int newPosition)
	{
		int increment = newPosition > currentPosition ? 1 : -1;
		int position = newPosition;

		// skip over mask separators in the direction of movement
		while (position > 0 && position < m_mask.length() && Character.isSpaceChar(m_mask.charAt(position)))
		{
			position += increment;
		}
		
		return position;
	}

	/**
	 * Widens the range outward across adjoining separators, clears its entered flags and refills
	 * it from the template. With mask "## ##", pattern "__ __" and text "12 34", deleting range
	 * 2..3 moves start to 1 and yields "1_ 34".
	 */
	protected String getDeletionResult(
		final JCTextEvent event)
	{
		int startPosition = event.getStartPosition();
		int endPosition = event.getEndPosition();
		String result = null;

		if (startPosition > 0 && Character.isSpaceChar(m_mask.charAt(startPosition)))
		{
			startPosition = findPosition(startPosition, startPosition - 1);
		}

		if (endPosition < m_mask.length() && Character.isSpaceChar(m_mask.charAt(endPosition)))
		{
			endPosition = findPosition(endPosition, endPosition + 1);
		}

		for (int i = startPosition; i != endPosition; i++)
		{
			m_isEntered.clear(i);
		}

		if (event.getText().length() == 0)
		{
			result = 
				m_textField.getText().substring(0, startPosition) + 
				m_pattern.substring(startPosition, endPosition) + 
				m_textField.getText().substring(endPosition);
		}
		else
		{
			// Replacement text occupies the start of the range and the template fills the rest.
			result = 
				m_textField.getText().substring(0, startPosition) + 
				event.getText() + 
				m_pattern.substring(startPosition + event.getText().length(), endPosition) + 
				m_textField.getText().substring(endPosition);
		}

		return result;
	}

	/**
	 * Rejects text longer than the mask, and any entered non-separator character that fails its
	 * mask code; template characters in unentered positions are not checked.
	 */
	protected void parse(
		final String text) 
		throws IllegalArgumentException
	{
		if (text.length() > m_mask.length())
		{
			throw new IllegalArgumentException();
		}

		for (int i = 0; i < text.length(); i++)
		{
			if (!Character.isSpaceChar(m_mask.charAt(i)) && 
				m_isEntered.get(i) && 
				!isCharValid(text.charAt(i), m_mask.charAt(i)))
			{
				throw new IllegalArgumentException();
			}
		}
	}

	/**
	 * Moves each entered character one non-separator slot left and puts the new character in the
	 * last slot. Left-to-right order matters because the flag at next is read before it is
	 * overwritten. With mask "###", pattern "___" and text "__5" with only 2 entered, typing '7'
	 * gives "_57" with 1 and 2 entered.
	 */
	protected String shiftLeft(
		final char character)
	{
		String text = m_textField.getText();
		StringBuffer output = new StringBuffer(text);

		for (int i = 0; i < text.length(); i++)
		{
			if (!Character.isSpaceChar(m_mask.charAt(i)))
			{
				int next = i + 1;

				while (next < text.length() && Character.isSpaceChar(m_mask.charAt(next)))
				{
					next++;
				}

				if (next != text.length())
				{
					if (!m_isEntered.get(next))
					{
						output.setCharAt(i, m_pattern.charAt(i));
					}
					else
					{
						output.setCharAt(i, text.charAt(next));
					}

					setIsEntered(i, m_isEntered.get(next));
				}
				else
				{
					output.setCharAt(i, character);
					setIsEntered(i, true);
				}
			}
			else
			{
				output.setCharAt(i, m_pattern.charAt(i));
			}
		}

		return output.toString();
	}

	protected void setIsEntered(
		final int index, 
		final boolean isEntered)
	{
		if (isEntered)
		{
			m_isEntered.set(index);
		}
		else
		{
			m_isEntered.clear(index);
		}
	}

	/**
	 * Mirrors shiftLeft, running right to left so each previous flag is read before it changes;
	 * the first non-separator slot gets the template character. "_57" with 1 and 2 entered becomes
	 * "__5" with only 2 entered.
	 */
	protected String shiftRight()
	{
		String text = m_textField.getText();
		StringBuffer output = new StringBuffer(text);

		for (int i = text.length() - 1; i >= 0; i--)
		{
			if (!Character.isSpaceChar(m_mask.charAt(i)))
			{
				int previous = i - 1;

				while (previous >= 0 && Character.isSpaceChar(m_mask.charAt(previous)))
				{
					previous--; 
				}

				if (previous >= 0)
				{
					if (!m_isEntered.get(previous))
					{
						output.setCharAt(i, m_pattern.charAt(i));
					}
					else
					{
						output.setCharAt(i, text.charAt(previous));
					}

					setIsEntered(i, m_isEntered.get(previous));
				}
				else
				{
					output.setCharAt(i, m_pattern.charAt(i));
					setIsEntered(i, false);
				}
			}
			else
			{
				output.setCharAt(i, m_pattern.charAt(i));
			}
		}

		return output.toString();
	}

	protected boolean isFillReverse()
	{
		if ((m_flags & Msg.SAPATT_FILL_REVERSE) != Msg.SAPATT_FILL_REVERSE)
		{
			return false;
		}

		return true;
	}

	protected boolean isFillAll()
	{
		if ((m_flags & Msg.SAPATT_FILL_ALL) != Msg.SAPATT_FILL_ALL)
		{
			return false;
		}

		return true;
	}
}
