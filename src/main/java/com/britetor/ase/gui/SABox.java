/*
 * A panel that draws a framed group box around one optional client component, with an optional
 * title laid over the top edge of the frame. getInsets reserves room for the frame and title so
 * the BorderLayout places the client inside. Each setter invalidates, validates and repaints so
 * new insets take effect at once. Frame kind and title alignment are read from style bits.
 */
package com.britetor.ase.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import jclass.base.Border;

public class SABox extends SAPanel
{
  /**********************************************************************
	 		Methods of Class SABox
  ***********************************************************************/

	SABox(SAWindow parent) {
		this(parent, null);
	}

	SABox(SAWindow parent, Component client) {
		super(parent);

    	m_client = client;
    	m_padding = true;

		setLayout(new BorderLayout());
		if (m_client != null) {
			add("Center", m_client);
		}
  	}

	/**
	 * Drops the layout and the client so the box no longer holds them.
	 */
	public void destroy() {
		setLayout(null);
		if (m_client != null) {
			remove(m_client);
		}

		m_title = null;
		m_client = null;
	}

  	public void setPadding(boolean pad) {
		m_padding = pad;
		invalidate();
		validate();
		repaint();
	}

	public void setTitle(String title)
	{
		// Null and empty titles are both stored as null, so neither reserves title space nor is
		// painted.
		if (title == null)
		{
			m_title = null;
		}
		else
   		{
			if (title.length() == 0)
			{
  				m_title = null;
			}
			else
			{
				m_title = title;
			}
		}

		invalidate();
		validate();
		repaint();
	}

	public void setStyle(int style)
	{
		m_style = style;
		invalidate();
		validate();
		repaint();
	}

	/**************************************************************
	 * Overrides Component method
	 *
	 * @return Insets Insets for box
	 **************************************************************/
  	public Insets getInsets()
	{
		Insets i;

		// Without padding, a fixed 2-pixel margin is used.
		if (!m_padding)
		{
			i = new Insets(2,2,2,2);
			return i;
		}
		else
		{
			int horpad = 0;
			int verpad = 0;
			int bottompad = 0;
			int rightpad = 0;

			// Any style bit shared with this mask adds a 6-pixel margin on every side.
			if ((m_style & 0x7a) > 0)
			{
				horpad = 6;
				verpad = 6;
				bottompad = 6;
				rightpad = 6;
			}

			int vpad = verpad;
			// The title sits in the top margin: an ascent of 12 with a 6-pixel margin gives a top
			// inset of 18.
			if (m_title != null)
				vpad += getFontMetrics(getFont()).getAscent();

			i = new Insets(vpad, horpad, bottompad, rightpad);
  			return i;
		}
  	}

  	public void paint(Graphics g)
	{
		int border = 2;

    	FontMetrics fm = getFontMetrics(getFont());

  		int startx = 0;
  		int starty = 0;
  		int sizex = getSize().width;
  		int sizey = getSize().height;

		// With padding, the frame stops 6 pixels above the bottom edge.
		if (m_padding)
		{
			sizey -= 6;
		}

    	// Lowering the frame by half the ascent makes its top line pass through the middle of the
    	// title.
    	if (m_title != null)
			starty += (fm.getAscent() / 2);

    	// The checks run in order, so with several border bits set the first match decides the
    	// kind; with none, no border is drawn.
    	if ((m_style & (Msg.SASS_BORDER_ETCHED|Msg.SASS_BORDER_RESIZE|Msg.SASS_BORDER_THIN)) > 0)
		{
      		Border.draw(g, 1, border, startx, starty, sizex, sizey, getBackground(),
				  		getForeground());
    	}
		else if ((m_style & Msg.SASS_BORDER_IN) > 0)
		{
      		Border.draw(g, 3, border, startx, starty, sizex, sizey, getBackground(),
				  		getForeground());
    	}
		else if ((m_style & Msg.SASS_BORDER_OUT) > 0)
		{
      		Border.draw(g, 4, border, startx, starty, sizex, sizey, getBackground(),
				  		getForeground());
    	}

    	if (m_title != null)
		{
			// width of the title area
			int strSize = fm.stringWidth(m_title) + 10;

			int startxTitle;

			// center justify
			if ((m_style & Msg.SACS_ALIGN_CENTER) > 0)
			{
				// A width of 200 and a title area of 60 start the title at 70.
				startxTitle = (sizex - startx - strSize) / 2;
			}
			// right justify
			else if ((m_style & Msg.SACS_ALIGN_RIGHT) > 0)
			{
				startxTitle = sizex - strSize - 5;
			}
			// left justify
			else
			{
				startxTitle = startx + 5;
			}

			// fill title area with background color
      		g.setColor(getBackground());
			// Clearing the title area first hides the frame line behind the text.
			g.fillRect(startxTitle, 0, strSize, (fm.getHeight()));

			// write the string
			g.setColor(getForeground());
      		g.drawChars(m_title.toCharArray(), 0,
      					m_title.length(), startxTitle+5, fm.getAscent());
    	}

    	// Children are painted last, over the frame.
    	super.paint(g);
  	}

    /**********************************************************************
		 	member data
  	 ************************************************************************/
	String m_title = null;
  	int m_style = 0;
  	Component m_client;
  	boolean m_padding;
}
