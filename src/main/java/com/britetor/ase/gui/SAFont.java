/*
 * Creates fonts on the server's request, registers them by id, and answers the server with
 * metrics. Construction measures the font once, so the SYNC_CREATE reply can send character width,
 * ascent and descent straight away. GET_CHAR_WIDTHS answers with the width of each character.
 * dispatch reads the font id first for every subtype except SYNC_CREATE.
 */
package com.britetor.ase.gui;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.Hashtable;

public class SAFont {
	private static Hashtable m_safonts = new Hashtable();

	private Integer m_fontID;
	private Font    m_font;
	private int     m_charWidth;
	private int     m_ascent;
	private int     m_descent;
	
	public SAFont(Integer id, String family, int size, int style) {
		m_font = new Font(family, style, size);
		FontMetrics fm = SAGUIApp.getApp().getFontMetrics(m_font);
		
		// When 'M' and 'I' are equally wide, half the width of "MI" is exact. Otherwise the result
		// is rounded up: a width of 15 gives (15+2)/2 = 8.
		if (fm.charWidth('M') == fm.charWidth('I')) {
			m_charWidth = fm.stringWidth("MI")/2;
		}
		else {
			m_charWidth = (fm.stringWidth("MI") + 2)/2;
		}
		// One pixel of padding is added to both the ascent and the descent.
		m_ascent  = fm.getMaxAscent()+1;
		m_descent = fm.getMaxDescent()+1;
		m_fontID  = id;
		m_safonts.put(getID(), this);
	}
	
	public static Msg create(Msg msg) {
		Integer id = msg.nextIntegerArg();
		String family = msg.nextStringArg();
		int size = msg.nextIntArg();
		int style = msg.nextIntArg();
		
		// "default" replaces family, size and style with the application font's, and that style
		// then goes through the mapping below.
		if (family.equals("default")) {
			Font def = SAGUIApp.getApp().getFont();
			family = def.getFamily();
			size = def.getSize();
			style = def.getStyle();
		}
		// map the server style bits (1 bold, 2 italic) to Java font styles
		int javaStyle = Font.PLAIN;
		
		if (style == Msg.SAFONT_STANDARD)
			javaStyle = Font.PLAIN;
		// Bold replaces the value and italic is OR-ed in, so style 3 gives Font.BOLD |
		// Font.ITALIC.
		if ((style & Msg.SAFONT_BOLD) == Msg.SAFONT_BOLD)
			javaStyle = Font.BOLD;
		if ((style & Msg.SAFONT_ITALIC) == Msg.SAFONT_ITALIC)
			javaStyle |= Font.ITALIC;
		SAFont f = new SAFont(id, family, size, javaStyle);
		Msg reply = new Msg(Msg.SAFONT_RSP, Msg.SYNC_CREATE);
		reply.addArg(f.getCharWidth());
		reply.addArg(f.getAscent());
		reply.addArg(f.getDescent());
		return reply;
	}
	
	public Integer getID() {
		return m_fontID;
	}
	
	public Font getFont() {
		return m_font;
	}
	
	public int getCharWidth() {
		return m_charWidth;
	}
	
	public int getAscent() {
		return m_ascent;
	}
	
	public int getDescent() {
		return m_descent;
	}
	
	public Msg getCharWidths(Msg msg) {
		int count = msg.nextIntArg();
		FontMetrics fm =  Toolkit.getDefaultToolkit().getFontMetrics(m_font);
		int widths[] = fm.getWidths();
		
		Msg reply = new Msg(Msg.SAFONT_RSP, Msg.GET_CHAR_WIDTHS);
		
		// A count of 256 sends the 256-entry table from getWidths. Any other count sends a leading
		// 65535 and then the widths for all 65536 character codes: codes 0 to 255 come from the
		// table, the rest from charWidth.
		if (count != 256) {
			reply.addArg(65535);
			int i;
			
			for (i = 0; i < 256; i++)
				reply.addArg(widths[i]);
			for (; i < 65536; i++)
				reply.addArg(fm.charWidth(i));
			return reply;
		}
		reply.addArg(widths);
		return reply;
	}
	
	public static SAFont findSAFont(Integer id) {
		return (SAFont)m_safonts.get(id);
	}
	
	public static void dispatch(Msg msg) {
		Msg reply = null;
		try {
			msg.firstArg();
			Integer id = null;
			SAFont font = null;
			if (msg.getSubtype() != Msg.SYNC_CREATE) {
				id = msg.nextIntegerArg();
				font = findSAFont(id);
			}
			switch (msg.getSubtype()) {
				case Msg.SYNC_CREATE:
					reply = create(msg);
					break;
				case Msg.GET_CHAR_WIDTHS:
					reply = font.getCharWidths(msg);
					break;
				default:
					reply = new Msg(Msg.SAFONT_RSP, msg.getSubtype());
					reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
					break;
			}
		}
		finally {
			if (reply != null) {
				SAMessenger.sendToServer(reply);
			}
		}
	}
	/**
	 * Component that takes the given font and calls addNotify on construction, keeping a reference
	 * to its SAFont.
	 */
	private static class JavaFontsSuck extends Component {
		private SAFont parent;
		
		JavaFontsSuck(SAFont parent, Font font) {
			this.parent = parent;
			enableEvents(0L);
			setFont(font);
			addNotify();
		}
	}
}
