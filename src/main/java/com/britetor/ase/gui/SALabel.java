package com.britetor.ase.gui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Hashtable;

import jclass.bwt.JCLabel;
import jclass.bwt.MyComponentInterface;
import jclass.util.JCString;

/**
 *	This class encapsulates the label control.
 */

public class SALabel extends SAControl
{

	/**
	 * Label component that cannot take the focus.
	 */
	private static class MyLabel
		extends JCLabel
		implements MyComponentInterface
	{
		// labels never take the focus; report the attempt
		public void setFocus()
		{
			// A label refusing focus is reported on the console with a stack trace rather than
			// thrown, so the caller carries on.
			System.out.println("MyLabel::setFoucs() -- Labels can't have focus!!!");
			(new Throwable()).printStackTrace();
		}

		MyLabel(SALabel what) { super(); this.salabel = what; }

		private SALabel salabel;
	}


	/**
	 * The new label is registered under its ID at once, so it can be found through findSALabel
	 * before create has finished setting its style and text.
	 */
	public SALabel(Integer label,SAWindow wParent)
	{
		super(label,wParent);
		m_label.setInsets(new Insets(0, 0, 0, 0));
		setWhdl(m_label);

		m_salabels.put(getID(),this);
	}

	public void destroy()
	{
		if (m_id != null)
			m_salabels.remove(m_id);

		m_label = null;
		super.destroy();
	}


	/** Factory method for creating a label control. */
	static public void create(Msg msg)
	{
		Integer labelID = msg.nextIntegerArg();
		Integer parentID = msg.nextIntegerArg();
		SALabel salabel =
			new SALabel(labelID, SAWindow.findSAWindow(parentID));

		// Set label control attributes from the message
		salabel.setStyle(msg);
		salabel.setLabel(msg);

		//
		// Add this label to the list of its form!!!
		//
		salabel.setForm(SAFormClient.findSAFormClient(parentID));
		salabel.getForm().addControl(salabel);
	}

	public void setLabel(Msg msg)
	{
		String ss = msg.nextStringArg();
		m_label.setLabel(SAWindow.makeJCString(ss));
		m_label.invalidate();
		m_label.validate();
	}

	public void setStyle(Msg msg)
	{
		int style = msg.nextIntArg();
		// Only one alignment is applied; the 0x10000 bit wins over 0x20000, which wins over
		// 0x40000, and with none of them set alignment 0 is used.
		if ((style & Msg.SACS_ALIGN_LEFT) == Msg.SACS_ALIGN_LEFT)
			m_label.setAlignment(0);
		else if ((style & Msg.SACS_ALIGN_CENTER) == Msg.SACS_ALIGN_CENTER)
			m_label.setAlignment(1);
		else if ((style & Msg.SACS_ALIGN_RIGHT) == Msg.SACS_ALIGN_RIGHT)
			m_label.setAlignment(2);
		else
			m_label.setAlignment(0);
	}

	public boolean isFixedHeight()
	{
		return true;
	}
	/**
	 * Height is always 8 form units, in line with isFixedHeight; the width is the text width
	 * converted to form units plus 4.
	 */
	public Dimension getSAPreferredSize()
	{
		FontMetrics mtx = m_label.getFontMetrics(m_label.getFont());
		int width = mtx.stringWidth(((JCString)m_label.getLabel()).toString());
		return new Dimension(getForm().getCoordSysX(width)+4,8);
	}
	/**
	 * The height argument is ignored and 8 form units is used so the label keeps its fixed height.
	 */
	public void setSASizePos(int x, int y, int width, int height)
	{
		setBounds(new Rectangle(	
				getForm().getNativeX(x),
				getForm().getNativeY(y),
				getForm().getNativeX(width),
				getForm().getNativeY(8)));
	}


	/** Static method for finding the label control for a particular
	 * <code>presentation-space-id</code>.
	 */
	public static SALabel findSALabel(Integer psid)
	{
		return (SALabel) m_salabels.get(psid);
	}


	/** Factory method for handling messages for the label control. */
	public static void dispatch(Msg msg)
	{
		Msg reply = null;
		try
		{

			// Setup iterator
			msg.firstArg();

			// Handle messages
			SALabel salabel = null;
			// Subtype 112 creates a new label; every other subtype begins with the ID of an
			// existing label, and an unknown ID makes findSALabel return null, which fails at the
			// lock below.
			if (msg.getSubtype() == Msg.CREATE)
			{
				create(msg);
			}
			else
			{
				salabel = findSALabel(msg.nextIntegerArg());
				// Changes are made under the AWT tree lock of the label's component so they do not
				// race with layout or painting.
				synchronized (salabel.getWhdl().getTreeLock())
				{
					switch (msg.getSubtype())
					{
	case Msg.SET_LABEL:					salabel.setLabel(msg);break;
	case Msg.SET_STYLE:salabel.setStyle(msg);break;
					default:
							// An unhandled subtype gets a reply of type 11 holding argument 3; the
							// finally block sends it even if an exception leaves dispatch.
							reply = new Msg(Msg.SALABEL_RSP, msg.getSubtype());
							reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
							break;
					}
				}
			}
		}
		finally
		{ // This section makes sure we send a reply, if necessary.

			if (reply != null)
			{
				SAMessenger.sendToServer(reply);
			}
		}
	}

	protected MyLabel m_label = new MyLabel(this);

	/** The hashtable of label controls. */
	private static Hashtable m_salabels = new Hashtable();
	}
