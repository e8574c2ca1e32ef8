/*
 * Accepts integer text as it is typed: an optional leading '+' or '-' followed only by digits, so
 * an empty field or a lone sign passes as partial input.
 */
package com.britetor.ase.gui;

class IntegerPatternAdapter
	extends PatternAdapter
{
    protected void parse(
		final String text) 
		throws IllegalArgumentException
	{
		int startPosition = 0;
		int textLength = text.length();

		if (textLength <= 0)
		{
			return;
		}

		if (text.charAt(0) == '+' || text.charAt(0) == '-')
		{
			startPosition = 1;

			if (textLength == 1)
			{
				return;
			}
		}

		for (int i = startPosition; i < textLength; i++)
		{
			if (!Character.isDigit(text.charAt(i)))
			{
				throw new IllegalArgumentException();
			}
		}
	}
}
