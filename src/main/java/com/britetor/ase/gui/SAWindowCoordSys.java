/*
 * Converts between pixels and the SA unit chosen for each axis by setCoordinates(). That unit is
 * pixels, character cells, or dialog units: a quarter of a character width horizontally and an
 * eighth of a character height vertically. Character size comes from the component's font and is
 * recomputed only when setFontMetrics() or setComponent() runs. An unknown coordinate type maps
 * every value to 0.
 */
package com.britetor.ase.gui;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

public class SAWindowCoordSys implements SACoordSys {

	// SAWindowCoordSys(Component) constructor
	// Creates SAWindowCoordSys from a target Component.  This coordinate
	// system starts out in "native coordinates"
	public SAWindowCoordSys(Component c) {
		setComponent(c);
		m_xCoord = 0;
		m_yCoord = 0;
	}

	// Convert a point from language predefined coordinate system into
	// SA coordinate system
	public int getCoordSysX(int x) 
	{
		int r = 0;
		switch (m_xCoord) {
			case Msg.CT_PIXEL: r = x; break;
			case Msg.CT_CHARCELL: r = x / m_charWidth; break;
			case Msg.CT_DIALOG: r = ( (x * 4) + 1) / m_charWidth; break;
		} 
		return r;
	}

	public int getCoordSysY(int y) 
	{
		int r = 0;
		switch (m_yCoord) {
			case Msg.CT_PIXEL: r = y; break;
			case Msg.CT_CHARCELL: r = y / m_charHeight; break;
			case Msg.CT_DIALOG: r = ( (y * 8) + 1) / m_charHeight; break;
		}  
		return r;
	}

	// getNativeX/Y
	// Convert an SA coordinate to a Java coordinate in screen pixels
	public int getNativeX(int x) 
	{
		int r = 0;
		switch (m_xCoord) {
			case Msg.CT_PIXEL: r = x; break;
			case Msg.CT_CHARCELL: r = m_charWidth * x; break;     
			case Msg.CT_DIALOG: r = (x * m_charWidth + 1) / 4; break; 
		}
		return r;
	}

	public int getNativeY(int y) 
	{
		int r = 0;
		switch (m_yCoord) {
			case Msg.CT_PIXEL: r = y; break;
			case Msg.CT_CHARCELL: r = m_charHeight * y; break;
			case Msg.CT_DIALOG: r = (y * m_charHeight + 1) / 8; break;
		}
		return r;
	}

	public void setCoordinates(int x, int y) {
		m_xCoord = x;
		m_yCoord = y;
	}

	public void setFontMetrics(Font font) 
	{
		FontMetrics fm = m_component.getFontMetrics(font);
		if (fm.charWidth('M') == fm.charWidth('I'))
			m_charWidth = fm.stringWidth("MI") / 2;
		else
			m_charWidth = (fm.stringWidth("MI") + 2) / 2;
		m_charHeight = fm.getMaxAscent() + fm.getMaxDescent() + 2;
	}  

	public void setComponent(Component comp) {
		m_component = comp;
		setFontMetrics(m_component.getFont());
	}

	private int       m_xCoord;
	private int       m_yCoord;
	private int       m_charWidth;
	private int       m_charHeight; 
	private Component m_component;
}
