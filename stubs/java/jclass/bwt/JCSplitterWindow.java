/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;

import jclass.base.Border;

/** Panes side by side, each added with add(Component), with a raised bar between them. */
public class JCSplitterWindow extends JCContainer {
    static final int GAP = 6;

    public JCSplitterWindow() {
	setLayout(new GridLayout(1, 0, GAP, 0));
    }

    public void paint(Graphics g) {
	super.paint(g);
	for (int i = 1; i < getComponentCount(); i++) {
	    Component c = getComponent(i);
	    Border.draw(g, Border.SHADOW_OUT, 2, c.getX() - GAP + 1, c.getY(), GAP - 2, c.getHeight(),
			getBackground(), getForeground());
	}
    }
}
