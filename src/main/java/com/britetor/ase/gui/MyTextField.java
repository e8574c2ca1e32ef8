/*
 * A JClass text field tagged with an id. It keeps its first background colour for border drawing
 * and routes focus requests through the application, using one focus id shared by every instance.
 * It pastes only while focused and swallows Alt key combinations.
 */
package com.britetor.ase.gui;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

import jclass.base.Border;
import jclass.bwt.JCTextField;
import jclass.bwt.MyComponentInterface;

public class MyTextField 
	extends JCTextField 
	implements MyComponentInterface 
{
	// ////////////////////////////////////////////////////////////
	// Constructors
	// ////////////////////////////////////////////////////////////

	MyTextField(
		Integer id) 
	{
		m_id = id;
		m_bgcolor = null;
	}

    // ////////////////////////////////////////////////////////////
	// Text methods
	// ////////////////////////////////////////////////////////////

    public void insertText(
		String s) 
	{
        // With a non-empty selection the text replaces it; otherwise it is inserted at the caret.
        String selText = getSelectedText();

        if (selText != null && selText.length() != 0)
		{
            replaceRange(s, getSelectionStart(), getSelectionEnd());
        }
		else 
		{
            insert(s, getCaretPosition());
        }
    }

	public void setBackground(
		Color c) 
	{
		// Only the first call records a colour, so m_bgcolor keeps the background the field had
		// before any change.
		if (m_bgcolor == null) 
		{
			m_bgcolor = getBackground();
		}
		super.setBackground(c);
	}

	///////////////////////////////////////////////////////////////////
	// Focus Methods
	///////////////////////////////////////////////////////////////////
	
	public void requestFocus() 
	{
		// Does not focus this field directly: with a focus id set, it asks the application and
		// then focuses the window registered under that id; with none set, the request is ignored.
		if (m_focusId != null)
		{
			if (SAGUIApp.getApp().begForFocus(m_focusId))
			{
				SAWindow.findSAWindow(m_focusId).requestFocus();
			}
		}
	}
	
	/**
	 * Marks the field focused and takes focus through the base class, skipping the routing in
	 * requestFocus.
	 */
	public void setFocus() 
	{
		has_focus = true;
		super.requestFocus();
	}

	public static void setFocusedId(Integer id) 
	{
		m_focusId = id;
	}

	public static Integer getFocusedId() 
	{
		return m_focusId;
	}

	public boolean pasteFromClipboard(Event evt) 
	{
		if (hasFocus()) 
		{
			return super.pasteFromClipboard(evt);
		} 
		else 
		{
			return false;
		}
	}

	// /////////////////////////////////////////////////////////////
	// Graphics methods
	// /////////////////////////////////////////////////////////////

	/****************************************************************
	 * Draws the border using the original background color.
	 * @param graphics Graphics object.
	 *****************************************************************/
	protected void drawBorder(
		final Graphics graphics)
	{
		// Skips drawing when the paint area does not touch the border.
		if (!intersects(paint_rect, border))
		{
			return;
		}

		Border.draw(
			graphics, 
			border_style, 
			border, 
			highlight, 
			highlight, 
			getSize().width - 2 * highlight, 
			getSize().height - 2 * highlight, 
			m_bgcolor, 
			getForeground());
	}

	public boolean keyDown(Event evt, int key)
	{
		// disallow alt keys to be pressed on text fields.
		if ((evt.modifiers & Event.ALT_MASK) == 0)
		{
			return super.keyDown(evt, key);
		}
		else
		{
			// Returning true reports the event as handled, so Alt combinations never reach the
			// base field.
			return true;
		}
	}

	// ////////////////////////////////////////////////////////////
	// Instance variables
	// ////////////////////////////////////////////////////////////
	protected Integer m_id;
	/**
	 * Static, so one focus id is shared by all fields.
	 */
	protected static Integer m_focusId = null;
	protected Color m_bgcolor;
}
