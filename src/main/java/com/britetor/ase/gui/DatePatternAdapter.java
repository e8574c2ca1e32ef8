/*
 * Handles the date pattern type with the custom mask adapter's behaviour unchanged.
 */
package com.britetor.ase.gui;

class DatePatternAdapter
	extends CustomPatternAdapter
{
}
