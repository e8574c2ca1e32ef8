/*
 * Wraps a slider control driven by server messages. dispatch either creates a slider from a CREATE
 * message or finds one by ID in a shared registry and applies a setting under the AWT tree lock,
 * replying with the value or an error. The range comes from a tick count and a tick distance, so
 * these two setters together decide the maximum and the block step.
 */
package com.britetor.ase.gui;

import java.awt.Insets;
import java.util.Hashtable;

import jclass.bwt.JCSlider;
import jclass.bwt.MySlider;

public class SASlider extends SAControl
{

    public SASlider(Integer id, SAWindow parent)
    {
        super(id, parent);
        m_numTicks = 5;
        m_distance = 1;
        m_slider = new MySlider(getID());
        m_slider.setInsets(new Insets(0, 0, 0, 0));
        m_slider.setAutoTick(true);
        setWhdl(m_slider);
        m_slider.addFocusListener(new FocusHandler());
        m_sasliders.put(getID(), this);
    }

    public void destroy()
    {
        if(m_id != null)
            m_sasliders.remove(m_id);
        super.destroy();
    }

    /**
     * Arguments are read in a fixed order: ID, parent ID, tick count, distance, style. The tick
     * count is applied while the distance is still the default 1, and then setDistance recomputes
     * the range with both real values; for example, 4 ticks at distance 10 first give a maximum of
     * 3 and then 39. The parent ID also finds the form the slider joins.
     */
    public static void create(Msg msg)
    {
        Integer id = msg.nextIntegerArg();
        Integer parentID = msg.nextIntegerArg();
        SASlider saslider = new SASlider(id, SAWindow.findSAWindow(parentID));
        saslider.setNumTicks(msg);
        saslider.setDistance(msg);
        saslider.setStyle(msg);
        saslider.setForm(SAFormClient.findSAFormClient(parentID));
        saslider.getForm().addControl(saslider);
    }

    /**
     * Builds the GET_VALUE reply from this slider's ID and the current slider position.
     */
    public Msg getValue()
    {
        Msg msg = new Msg(Msg.SASLIDER_RSP, Msg.GET_VALUE);
        msg.addArg(getID());
        msg.addArg(m_slider.getValue());
        return msg;
    }

    /**
     * The range is 0 to numTicks*distance - 1, with a block step of one distance; the defaults 5
     * and 1 give 0 to 4, and a distance of 10 gives 0 to 49, each page step moving 10.
     */
    public void setDistance(Msg msg)
    {
        m_distance = msg.nextIntArg();
        m_slider.setMinimum(0);
        m_slider.setMaximum(m_numTicks * m_distance - 1);
        m_slider.setBlockIncrement(m_distance);
    }

    /**
     * Recomputes the range the same way as setDistance, using the distance currently stored.
     */
    public void setNumTicks(Msg msg)
    {
        m_numTicks = msg.nextIntArg();
        m_slider.setMinimum(0);
        m_slider.setMaximum(m_numTicks * m_distance - 1);
        m_slider.setBlockIncrement(m_distance);
    }

    /**
     * The horizontal bit selects orientation 0 and the read-only bit disables the slider; a style
     * with neither bit gives orientation 1 and an enabled slider.
     */
    public void setStyle(Msg msg)
    {
        int style = msg.nextIntArg();
        if((style & Msg.SACS_HORIZONTAL) == Msg.SACS_HORIZONTAL)
            m_slider.setOrientation(0);
        else
            m_slider.setOrientation(1);
        if((style & Msg.SACS_READONLY) == Msg.SACS_READONLY)
            m_slider.disable();
        else
            m_slider.enable();
    }

    public void setTickLabels(Msg msg)
    {
    }

    public void setValue(Msg msg)
    {
        int value = msg.nextIntArg();
        m_slider.setValue(value, false);
    }

    public static SASlider findSASlider(Integer id)
    {
        return (SASlider)m_sasliders.get(id);
    }

    /**
     * Every non-CREATE message carries the slider ID first; only GET_VALUE and unknown subtypes
     * produce a reply.
     */
    public static void dispatch(Msg msg)
    {
        Msg reply = null;
        try
        {
            msg.firstArg();
            SASlider saslider = null;
            if(msg.getSubtype() == Msg.CREATE)
            {
                create(msg);
            } else
            {
                Integer id = msg.nextIntegerArg();
                saslider = findSASlider(id);
                synchronized(saslider.getWhdl().getTreeLock())
                {
                    switch(msg.getSubtype())
                    {
                    case Msg.GET_VALUE:
                        reply = saslider.getValue();
                        break;

                    case Msg.SET_STYLE:
                        saslider.setStyle(msg);
                        break;

                    case Msg.SET_NUM_TICKS:
                        saslider.setNumTicks(msg);
                        break;

                    case Msg.SET_DISTANCE:
                        saslider.setDistance(msg);
                        break;

                    case Msg.SET_TICK_LABELS:
                        saslider.setTickLabels(msg);
                        break;

                    case Msg.SET_VALUE:
                        saslider.setValue(msg);
                        break;

                    default:
                        reply = new Msg(Msg.SASLIDER_RSP, msg.getSubtype());
                        reply.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
                        break;
                    }
                }
            }
        }
        finally
        {
            if(reply != null)
                SAMessenger.sendToServer(reply);
        }
    }

    protected JCSlider m_slider;
    protected int m_numTicks;
    protected int m_distance;
    /**
     * Registry shared by every slider and keyed by ID; the constructor adds entries and destroy
     * removes them.
     */
    private static Hashtable m_sasliders = new Hashtable();

}
