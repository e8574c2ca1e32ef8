package com.britetor.ase.gui;

import java.awt.BorderLayout;
import java.util.Hashtable;

public class SASubForm extends SAControl
{

    /**
     * The panel uses BorderLayout so an attached shell fills the centre.
     */
    public SASubForm(Integer n, SAWindow sawindow)
    {
        super(n, sawindow);
        m_shell = null;
        m_panel = new SAPanel(this);
        m_panel.setLayout(new BorderLayout());
        setWhdl(m_panel);
        m_sasubforms.put(getID(), this);
    }

    /**
     * Detaches the shell's component before the references are dropped, so the panel no longer
     * holds it.
     */
    public void destroy()
    {
        m_sasubforms.remove(m_id);
        if(m_shell != null && m_shell.getWhdl() != null)
            m_panel.remove(m_shell.getWhdl());
        m_shell = null;
        m_panel = null;
        super.destroy();
    }

    public static void create(Msg msg)
    {
        Integer integer = msg.nextIntegerArg();
        Integer integer1 = msg.nextIntegerArg();
        SAWindow sawindow = SAWindow.findSAWindow(integer1);
        SASubForm sasubform = new SASubForm(integer, sawindow);
        sasubform.setForm(SAFormClient.findSAFormClient(integer1));
        sasubform.getForm().addControl(sasubform);
    }

    /**
     * The shell id must already be registered. It is made a child window and its component is
     * placed in the centre of the panel.
     */
    public void addShell(Msg msg)
    {
        Integer integer = msg.nextIntegerArg();
        m_shell = SAShell.findSAShell(integer);
        addChild(m_shell);
        m_panel.add("Center",m_shell.getWhdl());
        m_panel.validate();	// laid out at once, also on a shown form
    }

    public static SASubForm findSASubForm(Integer n)
    {
        return (SASubForm)m_sasubforms.get(n);
    }

    /**
     * Subtype 112 creates a subform. Only addShell (152) is otherwise handled, and other subtypes
     * are answered with argument 3.
     */
    public static void dispatch(Msg msg)
    {
        Msg msg1 = null;
        try
        {
            msg.firstArg();
            SASubForm sasubform = null;
            SAWindow sawindow = null;
            if(msg.getSubtype() == 112)
            {
                create(msg);
            } else
            {
                Integer integer = msg.nextIntegerArg();
                sasubform = findSASubForm(integer);
                synchronized(sasubform.getWhdl().getTreeLock())
                {
                    switch(msg.getSubtype())
                    {
                    case 152: // '\230'
                        sasubform.addShell(msg);
                        break;

                    default:
                        msg1 = new Msg(47, msg.getSubtype());
                        msg1.addArg(3);
                        break;
                    }
                }
            }
        }
        finally
        {
            if(msg1 != null)
                SAMessenger.sendToServer(msg1);
        }
    }

    private SAPanel m_panel;
    private SAShell  m_shell;
    private static Hashtable m_sasubforms = new Hashtable();

}
