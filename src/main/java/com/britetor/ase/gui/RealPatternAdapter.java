package com.britetor.ase.gui;

class RealPatternAdapter
	extends PatternAdapter
{
    /**
     * Accepts every prefix of a signed decimal number, so partial input such as "-", "." or "12."
     * can be typed: an optional sign, then digits with at most one decimal point.
     */
    protected void parse(
		final String text) 
		throws IllegalArgumentException
	{
		int startPosition = 0;
		int textLength = text.length();
		boolean hasPoint = false;

		// Empty text is accepted as a prefix of any number.
		if (textLength <= 0)
		{
			return;
		}

		// A sign counts only in the first position; a lone "+" or "-" passes because the loop then
		// runs zero times.
		if (text.charAt(0) == '+' || text.charAt(0) == '-')
		{
			startPosition = 1;
		}

		for (int i = startPosition; i < textLength; i++)
		{
			// A second point fails the digit test and throws, so "1.2." is rejected.
			if (text.charAt(i) == '.' && !hasPoint)
			{
				hasPoint = true;
			}
			else if (!Character.isDigit(text.charAt(i)))
			{
				throw new IllegalArgumentException();
			}
		}
	}
}
