/*
 * Base for form controls: each instance is registered under its ID in a static table when built,
 * and destroy drops it from that table and detaches its widget from the parent container. Position
 * and size convert between the form's coordinate system and native pixels through the form passed
 * to setForm, so setForm must come before any of those calls. The focus handler reports focus
 * changes to the server, and dispatch finds the control by ID and answers every subtype but CREATE
 * with an error reply.
 */
package com.britetor.ase.gui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

/**
 Base form control.
 
 SAControl is the base class for all client form and dialog controls.
*/ 
public class SAControl extends SAWindow {
    
    /**
     * Subclasses attach this to their widget so that each focus change is reported to the server
     * under the control's ID.
     */
    protected class FocusHandler implements FocusListener {
        
        public void focusGained(FocusEvent fe) {
            Msg msg = new Msg(Msg.SACONTROL_RSP, Msg.EVENT_FOCUS_IN);
            msg.addArg(getID());
            SAMessenger.sendToServer(msg);
        }
        
        public void focusLost(FocusEvent fe) {
            Msg msg = new Msg(Msg.SACONTROL_RSP, Msg.EVENT_FOCUS_OUT);
            msg.addArg(getID());
            SAMessenger.sendToServer(msg);
        }
    }                                   
    
    public SAControl(Integer id, SAWindow parent) {
        super(id, parent);
        m_sacontrols.put(getID(), this);
    }
    
    public void destroy() {
        if (m_id != null) m_sacontrols.remove(m_id);
        // The form's panel and layout let go of the control, which can no longer be laid out.
        if (getWhdl() != null && getWhdl().getParent() != null)
            getWhdl().getParent().remove(getWhdl());
        // From here on getForm returns null, so the coordinate methods can no longer be used on
        // this control.
        m_formClient = null;
        super.destroy();
    }
    
    //
    // control coordinate system related methods
    //
    public boolean isFixedWidth() {
        return false;
    }
    
    public boolean isFixedHeight() {
        return false;
    }
    
    public SAFormClient getForm() {
        return m_formClient;
    }
    
    /**
     * getLocation is in native pixels; each axis is converted separately through the form's
     * coordinate system.
     */
    public Point getSAPos() {
        Point p = getLocation();
        p.x = getForm().getCoordSysX(p.x);
        p.y = getForm().getCoordSysY(p.y);
        
        return p;
    }
    
    public Dimension getSASize() {
        Dimension d = getSize();
        d.width = getForm().getCoordSysX(d.width);
        d.height = getForm().getCoordSysY(d.height);
        
        return d;
    }
    
    public void setSASizePos(int x, int y, int w, int h) {
    	setBounds(new Rectangle(getForm().getNativeX(x), getForm().getNativeY(y),
                                getForm().getNativeX(w), getForm().getNativeY(h)));
    }
    
    public void setForm(SAFormClient f) {
    	
        // The form also records the control as a child, so a null form fails here.
        m_formClient = f;
        m_formClient.addChild(this);
    }
    
    public Dimension getSAPreferredSize() {
        return new Dimension(0, 0);
    }
    
    //
    // statics
    //
    public static SAControl findSAControl(Integer id) {
        return (SAControl)m_sacontrols.get(id);
    }
    
    
    public static void dispatch(Msg msg) {
        
        Msg reqmsg = null;
        
        try {
            
            msg.firstArg();
            Integer id = null;
            SAControl ctrl = null;
            
            // A CREATE message builds nothing at this level and sends no reply.
            if (msg.getSubtype() == Msg.CREATE) {
            	// nothing to do for an add request
            } 
            else {
                
                // get the control
                id = msg.nextIntegerArg();
                ctrl = findSAControl(id);
                
                // The tree lock keeps AWT layout from running while the message changes the
                // widget.
                synchronized (ctrl.getWhdl().getTreeLock()) {
                    // process the message
                    switch (msg.getSubtype()) {
                        
                        default:
                            reqmsg = new Msg(Msg.SACONTROL_RSP, msg.getSubtype());
                            reqmsg.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
                            break;
                            
                    }
                }
            }
        }
        finally {
            // Sending from finally still delivers a reply that was built before an exception.
            if (reqmsg != null) SAMessenger.sendToServer(reqmsg);
        }
    }
    
    //
    // privates
    //
    private SAFormClient m_formClient;
    
    //
    // statics
    //
    private static Hashtable m_sacontrols = new Hashtable();

}
