/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.Event;
import java.awt.Insets;

import jclass.base.Border;

/** A tab of a JCTabManager: a click shows its page. Tabs do not take the focus. */
public class JCTabButton extends JCButton {
    JCTabManager manager;

    JCTabButton(JCTabManager manager, Object label) {
	this.manager = manager;
	this.label = label;
	setFocusable(false);
	setInsets(new Insets(2, 6, 2, 6));
    }

    /** Tabs show which page is current rather than the press. */
    void setArmed(boolean armed) {
	this.armed = armed;
    }

    /** The current tab is raised and uses the manager's current-tab font. */
    void setCurrent(boolean current) {
	border_style = current ? Border.SHADOW_OUT : Border.ETCHED_IN;
	setFont(current ? manager.current_tab_font : null);
	repaint();
    }

    public void clickAction(Event evt) {
	manager.setCurrentTab(manager.tabs.indexOf(this), true);
    }
}
