package com.britetor.ase.gui;

import java.awt.Panel;

import jclass.bwt.MyComponentInterface;

/**
 * Panel owned by an SAWindow; base of SABox and SAScrolledWindow and the panel of forms.
 */
public class SAPanel extends Panel implements MyComponentInterface {
	/**
	 * The owner is not kept; nothing in the panel reads it.
	 */
	public SAPanel(SAWindow owner) {
	}

	/**
	 * Takes focus directly; it may run on the server thread, so it must not beg for focus.
	 */
	public void setFocus() {
		// This calls Panel's own requestFocus, so an override in SABox or another subclass is not
		// run.
		super.requestFocus();
	}
}
