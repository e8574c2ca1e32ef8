package com.britetor.ase.gui;

import java.awt.Event;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.util.Hashtable;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCButton;
import jclass.bwt.MyComponentInterface;

/**
 * Wraps a JCButton whose clicks are reported to the server by ID; the button is registered in a
 * static table keyed by ID.
 */
public class SAPushButton extends SAControl {

	// constructors

	/**
	 * Constructs a SAPushButton with the specified ID.
	 * 
	 * @param id
	 *                the ID of the SAPushButton that's constructed
	 */
	public SAPushButton(final Integer id, final SAWindow form) {
		super(id, form);

		// Set up the button's properties.
		m_button.setInsets(new Insets(0, 0, 0, 0));
		setWhdl(m_button);
		m_button.addActionListener(m_actionHandler = new ActionHandler());
		m_button.addFocusListener(m_focusHandler = new FocusHandler());

		// Put ourselves in a static table of SAPushButton objects keyed by ID.
		m_sapushbuttons.put(getID(), this);
	}

	// Destroys the SAPushButton.
	public void destroy() {
		// m_id can be null here, so removal from the table is skipped in that case.
		if (m_id != null)
			m_sapushbuttons.remove(m_id);

		// Listeners are removed before m_button is cleared below; in the reverse order these calls
		// would throw.
		m_button.removeActionListener(m_actionHandler);
		m_button.removeFocusListener(m_focusHandler);

		// Cleanup our members.
		m_image = null;
		m_disabledImage = null;
		m_button = null;
		m_toolTip = null;
		m_actionHandler = null;
		m_focusHandler = null;

		// super.destroy runs last, after this class has released its own references.
		super.destroy();
	}

	// protected helper classes

	/**
	 * The image filter used to build the disabled version of the button image.
	 */
	static class DisableImageFilter extends RGBImageFilter {

		// Constructor.
		public DisableImageFilter(final SAPushButton saButton) {
			m_saButton = saButton;
			// Filtering must run per pixel, because filterRGB uses the x and y of each pixel,
			// which an index color model filter does not have.
			canFilterIndexColorModel = false;
		}

		// Filters pixels.
		public int filterRGB(final int x, final int y, final int rgb) {

			/*
			 * Makes every other pixel in a checkerboard pattern fully
			 * transparent, which fades the image out.
			 */
			if (((x ^ y) & 1) == 1)
				return rgb & 0xffffff;
			// Where x and y have equal parity the pixel is kept; for example (0,0) is kept and
			// (1,0) loses its alpha, since rgb & 0xffffff clears the top byte.
			return rgb;
		}

		private SAPushButton m_saButton;
	}

	/**
	 * The AWT ActionListener that's added to the button.
	 */
	private class ActionHandler implements JCActionListener {
		// Action listener methods

		// Handles button activations from the user.
		public void actionPerformed(final JCActionEvent e) {
			// Reports the activation as message type 7, subtype 1000, with the button ID, the same
			// message activate sends.
			final Msg msg = new Msg(Msg.SAPUSHBUTTON_RSP, Msg.EVENT_BUTTON_PUSHED);
			msg.addArg(m_id);
			SAMessenger.sendToServer(msg);
		}

		// Constructor.
		ActionHandler() {
		}
	}

	/**
	 * The AWT widget that's wrapped by the SAPushButton.
	 */
	private static class MyButton extends JCButton implements
			MyComponentInterface {

		// Constructor.
		MyButton(final SAPushButton saButton) {
			m_saButton = saButton;
		}

		// MyComponentInterface implementation

		// Propagates a requestFocus call to the the SAWindow containing this
		// SAPushButton.
		public void requestFocus() {
			// Focus is only moved if the application grants it to this control; otherwise the
			// request is dropped.
			if (SAGUIApp.getApp().begForFocus(m_saButton.getID()))
				SAWindow.findSAWindow(m_saButton.getID()).requestFocus();
		}

		// Called by SAWindow when it receives the focus to tell this control to
		// paint the focus.
		public void setFocus() {
			has_focus = true;
			// has_focus is set before the superclass call so the focus is painted right away.
			super.requestFocus();
		}

		// Overrides armAction() to eat calls if we don't have focus.
		public void armAction(final Event event) {
			// Presses are ignored while the button lacks focus, so a click that is refused focus
			// does not arm it.
			if (hasFocus())
				super.armAction(event);
		}

		// Overrides keyDown() to eat EOL's.
		public boolean keyDown(final Event event, int key) {
			// Enter is swallowed and reported unhandled so it does not press the button.
			if (event.key != '\n')
				return super.keyDown(event, key);
			else
				return false;
		}

		private SAPushButton m_saButton;
	}

	// internal helpers

	/**
	 * Handles the default button flag; currently does nothing.
	 */
	private void doSetDefault(final boolean isDefault) {
	}

	/**
	 * Constructs a disabled image based on m_image.
	 */
	private void constructDisabledImage() {
		// m_image must be non-null here; callers check this or have just set it.
		m_disabledImage = m_button.createImage(new FilteredImageSource(m_image
				.getSource(), new DisableImageFilter(this)));
		waitOnImage(m_disabledImage);
	}

	/**
	 * Wait on an image's construction.
	 * 
	 * @param image
	 *            an image being constructed
	 */
	private void waitOnImage(final Image image) {
		// MediaTracker blocks until the image has fully loaded, so the label is never set to a
		// half-built image; a failure in waiting is only printed.
		if (image != null) {
			final MediaTracker tracker = new MediaTracker(m_button);
			tracker.addImage(image, 0);
			try {
				tracker.waitForID(0);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	// widget message handlers

	// Creates a SAPushButton object with the specified ID.
	// Param0: ID, Param1: dialog/form ID
	public static void create(final Msg msg) {
		// The argument order is ID, form ID, style bits, label; setStyle and setLabel read the
		// last two from the same msg.
		final Integer id = msg.nextIntegerArg();
		final Integer formID = msg.nextIntegerArg();
		final SAPushButton sabutton = new SAPushButton(id, SAWindow
				.findSAWindow(formID));
		sabutton.setStyle(msg);
		sabutton.setLabel(msg);
		// The form is set before addControl, because getForm() on the next line has to return it.
		sabutton.setForm(SAFormClient.findSAFormClient(formID));
		sabutton.getForm().addControl(sabutton);
	}

	// Sets the default button flag.
	// Param0: ID, Param1: boolean default
	public void setDefault(final Msg msg) {
		doSetDefault(msg.nextBooleanArg());
	}

	// Sets the button's display type.
	public void setDisplayType(final Msg msg) {
		// ignored
	}

	// Sets the button label to the specified image.
	// Param0: ID, Param1: image name
	public void setImage(final Msg msg) {
		m_image = SAGUIApp.getImage(msg.nextStringArg());
		// The old disabled image is cleared so it is rebuilt from the new m_image instead of
		// showing a stale one.
		m_disabledImage = null;
		waitOnImage(m_image);
		if (!isEnabled() && m_disabledImage == null)
			constructDisabledImage();
		m_button.setLabel(isEnabled() ? m_image : m_disabledImage);
	}

	// Sets the button inverted.
	public void setInverted(final Msg msg) {
		// ignored
	}

	// Sets the button's label.
	// Param0: ID, Param1: label
	public void setLabel(final Msg msg) {
		final String s = msg.nextStringArg();
		m_button.setLabel(SAWindow.makeJCString(s));
	}

	// Sets the button's default button style.
	// Param0: ID, Param1: style bits (bit 2 marks the default button)
	public void setStyle(final Msg msg) {
		// Bit value 2 of the style word sets the default flag; for example 3 or 6 set it and 4
		// does not.
		if ((msg.nextIntArg() & Msg.SACS_DEFAULT) == Msg.SACS_DEFAULT)
			doSetDefault(true);
		else
			doSetDefault(false);
	}

	/**
	 * Sets the tool tip for a MyButton.
	 */
	public void setToolTip(final Msg msg) {
		// Any earlier tool tip is disposed first so only one stays attached to the button.
		if (m_toolTip != null)
			m_toolTip.dispose();
		m_toolTip = new SAToolTip(m_button, msg.nextStringArg());
	}

	// Activates the button.
	public void activate() {
		final Msg msg = new Msg(Msg.SAPUSHBUTTON_RSP, Msg.EVENT_BUTTON_PUSHED);
		msg.addArg(getID());
		SAMessenger.sendToServer(msg);
	}

	// Returns an SAPushButton with the specified ID or null if the
	// SAPushButton ID hasn't been defined.
	public static SAPushButton findSAPushButton(final Integer id) {
		return (SAPushButton) m_sapushbuttons.get(id);
	}

	// Dispatches a message received from the server.
	public static void dispatch(final Msg msg) {
		Msg reply = null;
		try {
			msg.firstArg();
			SAPushButton sabutton = null;

			final int subtype = msg.getSubtype();
			if (subtype == Msg.CREATE)
				create(msg);
			else {
				// An unknown ID gives null, and getWhdl on the next line would then throw.
				sabutton = findSAPushButton(msg.nextIntegerArg());
				// Message handling holds the AWT tree lock so the widget is not changed while it
				// is laid out or painted.
				synchronized (sabutton.getWhdl().getTreeLock()) {
					switch (subtype) {
					case Msg.SET_DEFAULT:
						sabutton.setDefault(msg);
						break;
					case Msg.SET_DISPLAY_TYPE:
						sabutton.setDisplayType(msg);
						break;
					case Msg.SET_IMAGE:
						sabutton.setImage(msg);
						break;
					case Msg.SET_INVERTED:
						sabutton.setInverted(msg);
						break;
					case Msg.SET_LABEL:
						sabutton.setLabel(msg);
						break;
					case Msg.SET_STYLE:
						sabutton.setStyle(msg);
						break;
					case Msg.ACTIVATE:
						sabutton.activate();
						break;
					case Msg.SET_TOOL_TIP:
						sabutton.setToolTip(msg);
						break;
					default:
						// Report the unsupported subtype back to the server.
						reply = new Msg(Msg.SAPUSHBUTTON_RSP, subtype);
						reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
					}
				}
			}
		} finally {
			if (reply != null)
				SAMessenger.sendToServer(reply);
		}
	}

	// overrides + implements SAControl API

	// Enables a change of state.
	public void setEnabled(final boolean enabled) {
		// Only image labels need swapping; a text label relies on the superclass for its disabled
		// look.
		if (m_image != null) {
			// The disabled image is built lazily, at most once per image.
			if (!enabled && m_disabledImage == null)
				constructDisabledImage();
			m_button.setLabel(enabled ? m_image : m_disabledImage);
		}
		super.setEnabled(enabled);
	}

	/**
	 * Created during field initialization, so m_button exists before the constructor body runs.
	 */
	protected JCButton m_button = new MyButton(this);

	protected ActionHandler m_actionHandler;

	protected FocusHandler m_focusHandler;

	private Image m_image;

	private Image m_disabledImage;

	private static Hashtable m_sapushbuttons = new Hashtable();

	private SAToolTip m_toolTip;
}
