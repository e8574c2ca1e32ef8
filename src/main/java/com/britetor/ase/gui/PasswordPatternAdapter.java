/*
 * Accepts any text and shows each character as '*' while attached; dispose sets the echo character
 * back to zero.
 */
package com.britetor.ase.gui;

import jclass.bwt.JCTextField;

class PasswordPatternAdapter
	extends PatternAdapter
{
    protected void parse(
		final String text) 
		throws IllegalArgumentException
	{
	}

	public void addTo(
		JCTextField textField)
	{
		super.addTo(textField);
		textField.setEchoChar('*');
	}

	public void dispose()
	{
		super.dispose();
		m_textField.setEchoChar((char)0);
	}
}
