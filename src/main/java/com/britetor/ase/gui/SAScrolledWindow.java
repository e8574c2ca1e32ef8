package com.britetor.ase.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentListener;

/**
 * Lays out the client at grid (0,0), the horizontal bar below it at (0,1) and the vertical bar to
 * its right at (1,0).
 */
public class SAScrolledWindow extends SAPanel {

	// constructors

	// Constructs a SAScrolledWindow in the specified SAWindow.
	SAScrolledWindow(final SAWindow owner) {
		super(owner);
		setLayout(new GridBagLayout());
	}

	// Destroys the SAScrolledWindow.
	public void destroy() {
		// super.destroy is not called here.
		if (m_client != null)
			remove(m_client);
		remove(m_hsbar);
		remove(m_vsbar);
		// Cleanup after our layout manager.
		setLayout(null);
		m_client = null;
		m_hsbar = null;
		m_vsbar = null;
	}

	// Sets the horizontal scrollbar enabled/disabled.
	void setHScrollEnabled(final boolean enabled) {
		if (enabled) {
			// The enabled flag keeps the bar from being added or removed twice.
			if (!m_hsbarEnabled) {
				((GridBagLayout) getLayout()).addLayoutComponent(m_hsbar,
						m_hsbarConstraints);
				add(m_hsbar);
			}
		} else {
			if (m_hsbarEnabled) {
				((GridBagLayout) getLayout()).removeLayoutComponent(m_hsbar);
				remove(m_hsbar);
			}
		}
		m_hsbarEnabled = enabled;
	}

	// Sets the vertical scrollbar enabled/disabled.
	void setVScrollEnabled(final boolean enabled) {
		if (enabled) {
			if (!m_vsbarEnabled) {
				((GridBagLayout) getLayout()).addLayoutComponent(m_vsbar,
						m_vsbarConstraints);
				add(m_vsbar);
			}
		} else {
			if (m_vsbarEnabled) {
				((GridBagLayout) getLayout()).removeLayoutComponent(m_vsbar);
				remove(m_vsbar);
			}
		}
		m_vsbarEnabled = enabled;
	}

	// Adds the scrolled window's client component.
	void addClient(final Component component) {
		m_client = component;
		((GridBagLayout) getLayout())
				.addLayoutComponent(m_client, m_clientConstraints);
		add(m_client);

		// Find the enclosing frame and briefly change its size so that it
		// lays out and repaints its contents.
		Component c;
		// Walks up the parents to the nearest Frame; if there is none, the resize step is skipped.
		for (c = this; c != null && !(c instanceof Frame); c = c.getParent())
			;
		if (c != null) {
			final Dimension d = c.getSize();
			// Growing the frame by one pixel and then restoring it forces a relayout so the new
			// client is shown.
			c.setSize(d.width + 1, d.height + 1);
			c.setSize(d);
		}
	}

	Component getClient() {
		return m_client;
	}

	// Removes the scrolled window's client.
	void removeClient() {
		((GridBagLayout) getLayout()).removeLayoutComponent(m_client);
		remove(m_client);
		m_client = null;
	}

	// Sets the horizontal scrollbar's values.
	void setHScroll(final int max, final int slider_size, final int value) {
		// The range maximum is max + slider_size - 1 with a visible amount of slider_size + 1; for
		// example max 100 and slider 10 give visible 11 and range 0 to 109.
		m_hsbar.setValues(value, slider_size + 1, 0, max + slider_size - 1);
		if (slider_size > 0)
			m_hsbar.setBlockIncrement(slider_size);
		else
			// Java default
			m_hsbar.setBlockIncrement(10);
	}

	// Sets the vertical scrollbar's values.
	void setVScroll(final int max, final int slider_size, final int value) {
		// Same mapping as setHScroll; a zero slider size falls back to a block increment of 10.
		m_vsbar.setValues(value, slider_size + 1, 0, max + slider_size - 1);
		if (slider_size > 0)
			m_vsbar.setBlockIncrement(slider_size);
		else
			// Java default
			m_vsbar.setBlockIncrement(10);
	}

	// Adds a scroll listener listening to both scrollbars
	void addScrollListener(final AdjustmentListener listener) {
		m_hsbar.addAdjustmentListener(listener);
		m_vsbar.addAdjustmentListener(listener);
	}

	// Removes a scroll listener listening to both scrollbars
	void removeScrollListener(final AdjustmentListener listener) {
		m_hsbar.removeAdjustmentListener(listener);
		m_vsbar.removeAdjustmentListener(listener);
	}

	// private members

	private Component m_client = null;

	private Scrollbar m_hsbar = new Scrollbar(Scrollbar.HORIZONTAL);

	private Scrollbar m_vsbar = new Scrollbar(Scrollbar.VERTICAL);

	private boolean m_hsbarEnabled = false;

	private boolean m_vsbarEnabled = false;

	/**
	 * The constraints are static and shared by all instances; the static blocks below set them
	 * once per class.
	 */
	private static GridBagConstraints m_clientConstraints = new GridBagConstraints();

	static {
		m_clientConstraints.gridx = 0;
		m_clientConstraints.gridy = 0;
		m_clientConstraints.gridwidth = 1;
		m_clientConstraints.gridheight = 1;
		m_clientConstraints.fill = GridBagConstraints.BOTH;
		m_clientConstraints.weightx = 1.0;
		m_clientConstraints.weighty = 1.0;
	}

	private static GridBagConstraints m_hsbarConstraints = new GridBagConstraints();

	static {
		m_hsbarConstraints.gridx = 0;
		m_hsbarConstraints.gridy = 1;
		m_hsbarConstraints.gridwidth = 1;
		m_hsbarConstraints.gridheight = 1;
		m_hsbarConstraints.fill = GridBagConstraints.HORIZONTAL;
	}

	private static GridBagConstraints m_vsbarConstraints = new GridBagConstraints();

	static {
		m_vsbarConstraints.gridx = 1;
		m_vsbarConstraints.gridy = 0;
		m_vsbarConstraints.gridwidth = 1;
		m_vsbarConstraints.gridheight = 1;
		m_vsbarConstraints.fill = GridBagConstraints.VERTICAL;
	}

}
