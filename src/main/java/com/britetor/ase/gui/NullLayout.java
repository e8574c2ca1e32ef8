package com.britetor.ase.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Leaves every child where it was put; the server places them with bounds, location and size.
 */
public class NullLayout implements LayoutManager {

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * The preferred size is the size the container already has, so packing it leaves it unchanged.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		return parent.getSize();
	}

	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(0, 0);
	}

	/**
	 * Nothing is moved; each child keeps the bounds it was given.
	 */
	public void layoutContainer(Container parent) {
	}
}
