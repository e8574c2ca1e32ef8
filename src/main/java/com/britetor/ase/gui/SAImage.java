/*
 * Shows an image file in a control, with scaling, scroll bars and border chosen by style bits. A
 * canvas holds the loaded image and the one actually drawn, which is either that image or a scaled
 * copy. A container puts the canvas in a scrolled window, maps style bits to the scroll bar policy
 * and border style, and fits the scrolled window inside its insets. The control class registers
 * instances by id and routes CREATE, SET_IMAGE and SET_STYLE messages to them, replying with an
 * error for other subtypes.
 */
package com.britetor.ase.gui;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.util.Hashtable;

import jclass.bwt.JCScrolledWindow;

public class SAImage extends SAControl {
    /**
     * The canvas's reported size is always the drawn image's size, or zero when no image is
     * loaded.
     */
    private static class SAImageCanvas extends Canvas {
	public SAImageCanvas(SAImage owner) {
	    super();
	    this.owner = owner;
	    m_originalImage = null;
	    m_image = null;
	    m_style = 0;
	}

	public void setImage(String filename) {
	    m_originalImage = SAGUIApp.getImage(filename);
	    if (m_originalImage != null) {
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(m_originalImage, 0);
		try {
		    // Blocks until the image is loaded, so its width and height are known for sizing and
		    // scaling; a failure is only printed.
		    tracker.waitForID(0);
		} catch (Exception e) {
		    e.printStackTrace();
		}
		m_image = m_originalImage;
		drawWithStyle();
	    }
	}

	/**
	 * Reapplies the style on each bounds change, so a scaled image follows the new size.
	 */
	public void setBounds(int x, int y, int width, int height) {
	    super.setBounds(x, y, width, height);
	    drawWithStyle();
	}

	/**
	 * Paints straight over the old content without clearing the background first.
	 */
	public void update(Graphics g) {
	    paint(g);
	}

	public void paint(Graphics g) {
	    if (m_image != null) {
		g.drawImage(m_image, 0, 0, this);
	    }
	}

	public Dimension preferredSize() {
	    return getPreferredSize();
	}

	public Dimension size() {
	    return getSize();
	}

	/**
	 * Returns the preferred size, so callers see the image's size rather than the canvas's actual
	 * bounds.
	 */
	public Dimension getSize() {
	    return getPreferredSize();
	}

	public Dimension getPreferredSize() {
	    if (m_image == null) {
		return new Dimension(0, 0);
	    }

	    return new Dimension(m_image.getWidth(this),
				 m_image.getHeight(this));
	}

	public void setStyle(int style) {
	    m_style = style;
	    drawWithStyle();
	}

	private void drawWithStyle() {
	    // 0x200000: stretch the image to fill the parent
	    if ((m_style & Msg.SACS_SCALE) == Msg.SACS_SCALE) {
		// Scales to the parent's bounds, or to its own bounds when there is no parent.
		Rectangle r = (getParent() == null) ? getBounds() :
		    getParent().getBounds();
		drawScaled(r.width, r.height);
	    } else {
		drawNormal();
	    }
	}

	private void drawNormal() {
	    m_image = m_originalImage;
	    invalidate();
	}

	private void drawScaled(int width, int height) {
	    // Before the first layout there is no size to scale to.
	    if (m_image == null || width <= 0 || height <= 0) {
		return;
	    }

	    // Example: a 100x50 image in a 200x100 parent is scaled to 200x100. If the parent returns
	    // to 100x50, the loaded image is reused instead of scaling again.
	    if (width != m_image.getWidth(this) ||
		height != m_image.getHeight(this)) {
		if (width == m_originalImage.getWidth(this) &&
		    height == m_originalImage.getHeight(this)) {
		    m_image = m_originalImage;
		} else {
		    MediaTracker tracker = new MediaTracker(this);

		    // The tracker wait makes the scaled copy's size known before the next layout.
		    m_image = m_originalImage.getScaledInstance(width, height,
								Image.SCALE_FAST);

		    tracker.addImage(m_image, 0);
		    try {
			tracker.waitForID(0);
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}
	    }

	    // Marks the layout stale so the new preferred size is picked up at the next validate.
	    invalidate();
	}

	private SAImage owner;
	private Image m_originalImage;
	private Image m_image;
	private int m_style;
    }

    private static class SAImageContainer extends SABox {
	public SAImageContainer(SAImage owner, SAWindow parent) {
	    super(parent);
	    this.owner = owner;
	    m_scrolledWindow = new JCScrolledWindow();
	    m_image = new SAImageCanvas(owner);
	    m_scrolledWindow.add(m_image);
	    add("Center", m_scrolledWindow);
	}

	public void destroy() {
	    if (m_image != null) {
		m_scrolledWindow.remove(m_image);
	    }
	    m_scrolledWindow = null;
	    m_image = null;
	    super.destroy();
	}

	public void setImage(int style, String filename) {
	    // The image is loaded before the style is applied, so scaling has a size to start from.
	    m_image.setImage(filename);
	    setStyle(style);
	}

	public void setStyle(int style) {
	    m_image.setStyle(style);
	    setScrollBars(style);
	    setBorderStyle(style);
	    m_image.invalidate();
	    m_scrolledWindow.updateParent();
	}

	private void setScrollBars(int style) {
	    // Example: with horizontal and vertical bar bits but no clip or scale bit the policy is 1,
	    // with horizontal only it is 4, with vertical only 3, and with no bits it stays 2. A clip
	    // or scale bit overrides both bar bits.
	    int visualPolicy = 2;
	    if ((style & Msg.SACS_CLIP) != 0 ||
		(style & Msg.SACS_SCALE) != 0) {
		visualPolicy = 2;
	    } else if ((style & Msg.SACS_HORZ_SCROLL_BAR) != 0) {
		if ((style & Msg.SACS_VERT_SCROLL_BAR) != 0) {
		    visualPolicy = 1;
		} else {
		    visualPolicy = 4;
		}
	    } else if ((style & Msg.SACS_VERT_SCROLL_BAR) != 0) {
		visualPolicy = 3;
	    }
	    m_scrolledWindow.setScrollbarDisplay(visualPolicy);
	}

	private void setBorderStyle(int style) {
	    // Each of the three style bits maps to one border bit and they OR together; for example,
	    // raised plus field border gives 0x50.
	    int borderStyle = 0;
	    if ((style & Msg.SACS_RAISED) == Msg.SACS_RAISED) {
		borderStyle |= 0x40;
	    }
	    if ((style & Msg.SACS_LOWERED) == Msg.SACS_LOWERED) {
		borderStyle |= 0x20;
	    }
	    if ((style & Msg.SACS_FIELDBORDER) == Msg.SACS_FIELDBORDER) {
		borderStyle |= 0x10;
	    }
	    super.setStyle(borderStyle);
	}

	public void setBounds(int x, int y, int w, int h) {
	    Insets in = getInsets();

	    // The scrolled window fills the box minus its insets; for example, 200x100 with 2-pixel
	    // insets all round becomes 196x96 at (2,2).
	    m_scrolledWindow.setBounds(in.left,
				       in.top,
				       w - in.left - in.right,
				       h - in.top - in.bottom);

	    super.setBounds(x, y, w, h);
	}

	private SAImage owner;
	private JCScrolledWindow m_scrolledWindow;
	private SAImageCanvas m_image;
    }

    //
    // SAImage implementation.
    //

    //***********************************************************
    //
    //   Class Description:
    //
    //    This class implements all image-specific functionality.
    //
    //***********************************************************

    public SAImage(Integer id, SAWindow parent) {
	super(id, parent);
	setWhdl(m_image);
	m_saimages.put(getID(), this);
    }

    /**
     * Built in a field initializer before the constructor calls setWhdl, with this control passed
     * as both owner and parent window.
     */
    private SAImageContainer m_image = new SAImageContainer(this, this);

    public void destroy() {
	if (m_id != null) {
	    m_saimages.remove(m_id);
	}
	m_image.destroy();
	m_image = null;
	super.destroy();
    }

    /**
     * CREATE carries the control id, the parent panel id, the style and the file name, in that
     * order.
     */
    public static void create(Msg mp) {
	Integer winID = mp.nextIntegerArg();
	Integer panelID = mp.nextIntegerArg();

	SAImage target = new SAImage(winID, SAWindow.findSAWindow(panelID));
	target.setImage(mp);
	target.setForm(SAFormClient.findSAFormClient(panelID));
	target.getForm().addControl(target);
    }

    public void setImage(Msg mp) {
	// The style is read before the file name, for both SET_IMAGE and CREATE.
	m_image.setImage(mp.nextIntArg(), mp.nextStringArg());
    }

    public void setStyle(Msg mp) {
	m_image.setStyle(mp.nextIntArg());
    }

    public static SAImage findSAImage(Integer id) {
	return (SAImage)m_saimages.get(id);
    }

    public static void dispatch(Msg mp) {
	Msg reply = null;
	try {
	    mp.firstArg();

	    if (mp.getSubtype() == Msg.CREATE) {
		create(mp);
	    } else {
		SAImage target = findSAImage(mp.nextIntegerArg());
		synchronized (target.getWhdl().getTreeLock()) {
		    switch (mp.getSubtype()) {
		    case Msg.SET_IMAGE:
			target.setImage(mp);
			break;
		    case Msg.SET_STYLE:
			target.setStyle(mp);
			break;
		    default:
			// Unhandled subtypes get an error reply that echoes the subtype.
			reply = new Msg(Msg.SAIMAGE_RSP, mp.getSubtype());
			reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
			break;
		    }
		}
	    }
	} finally {
	    // Send the reply, if any, to the server.
	    if (reply != null) {
		SAMessenger.sendToServer(reply);
	    }
	}
    }

    private static Hashtable m_saimages = new Hashtable();
}
