/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Vector;

/**
 * Pages with a row of tabs above them. tab_panel (the JCTabButtons) and page_area (the pages) are
 * the manager's children. A click on a tab sends tabManagerChangeBegin, shows the page, then sends
 * tabManagerChangeEnd; programmatic changes only notify through setCurrentTab(i, true). No page is
 * current until one is made current; a removed current page stays current, so it shows again when
 * it is added back (SATabManagerClient re-adds every page when one is added or moved).
 */
public class JCTabManager extends JCContainer {
    protected Component tab_panel = new JCContainer();
    protected Component page_area = new JCContainer();
    Vector tabs = new Vector();
    Vector pages = new Vector();
    Component current;
    Font current_tab_font;
    private int serial;
    private Vector listeners = new Vector();

    public JCTabManager() {
	setLayout(new BorderLayout());
	setTabResize(false);
	((Container)page_area).setLayout(new CardLayout());
	add(tab_panel, BorderLayout.NORTH);
	add(page_area, BorderLayout.CENTER);
    }

    /** true: the tabs share the row's width; false: each tab is as wide as its label. */
    public void setTabResize(boolean resize) {
	((Container)tab_panel).setLayout(resize ? new GridLayout(1, 0)
					 : new FlowLayout(FlowLayout.LEFT, 0, 0));
	validate();
    }

    public void setCurrentTabFont(Font f) {
	current_tab_font = f;
	showCurrent();
    }

    public void addTabManagerListener(JCTabManagerListener l) {
	listeners.addElement(l);
    }

    public void removeTabManagerListener(JCTabManagerListener l) {
	listeners.removeElement(l);
    }

    /** Adds a page with a tab labelled by a String or JCString. */
    public void addPage(Object label, Component page) {
	JCTabButton tab = new JCTabButton(this, label);
	tabs.addElement(tab);
	pages.addElement(page);
	((Container)tab_panel).add(tab);
	((Container)page_area).add(page, String.valueOf(serial++));
	showCurrent();
    }

    /** Removes tab i and its page; update shows the result at once. */
    public void removeTab(int i, boolean update) {
	Component page = (Component)pages.elementAt(i);
	((Container)tab_panel).remove((Component)tabs.elementAt(i));
	((Container)page_area).remove(page);
	tabs.removeElementAt(i);
	pages.removeElementAt(i);
	if (update)
	    showCurrent();
    }

    /** Tab i, or null when there is none. */
    public JCTabButton getTab(int i) {
	return i >= 0 && i < tabs.size() ? (JCTabButton)tabs.elementAt(i) : null;
    }

    public Component[] getPages() {
	Component[] a = new Component[pages.size()];
	pages.copyInto(a);
	return a;
    }

    public Component getCurrentPage() {
	return current;
    }

    /** Shows page; a component that is not a page is ignored. */
    public void setCurrentPage(Component page) {
	int i = pages.indexOf(page);
	if (i >= 0)
	    setCurrentTab(i, false);
    }

    /** Shows page i; with notify the listeners hear of the change before and after it. */
    public void setCurrentTab(int i, boolean notify) {
	if (i < 0 || i >= pages.size() || pages.elementAt(i) == current)
	    return;
	JCTabManagerEvent e = new JCTabManagerEvent(this, current, (Component)pages.elementAt(i));
	Vector l = notify ? (Vector)listeners.clone() : new Vector();
	for (int k = 0; k < l.size(); k++)
	    ((JCTabManagerListener)l.elementAt(k)).tabManagerChangeBegin(e);
	current = e.getNextPage();
	showCurrent();
	for (int k = 0; k < l.size(); k++)
	    ((JCTabManagerListener)l.elementAt(k)).tabManagerChangeEnd(e);
    }

    void showCurrent() {
	for (int i = 0; i < pages.size(); i++) {
	    Component p = (Component)pages.elementAt(i);
	    ((JCTabButton)tabs.elementAt(i)).setCurrent(p == current);
	    p.setVisible(p == current);
	}
	validate();
	repaint();
    }

    public void setBounds(int x, int y, int w, int h) {
	super.setBounds(x, y, w, h);
	validate();
    }
}
