/*
 * Hosts a shell inside a form control. The control is a border-layout panel, and an ADD_SHELL
 * message looks up an existing shell by ID and puts its component in the panel's centre. dispatch
 * creates the control on CREATE; for any other subtype it finds the control in a shared registry
 * and acts under the AWT tree lock.
 */
package com.britetor.ase.gui;

import java.awt.BorderLayout;
import java.util.Hashtable;

public class SASubForm extends SAControl
{

    public SASubForm(Integer id, SAWindow parent)
    {
        super(id, parent);
        m_shell = null;
        m_panel = new SAPanel(this);
        m_panel.setLayout(new BorderLayout());
        setWhdl(m_panel);
        m_sasubforms.put(getID(), this);
    }

    /**
     * Takes the hosted shell's component out of the panel before dropping the references, so that
     * component is not left inside this panel.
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

    /**
     * Reads the ID, then the parent ID; the parent must also be registered as a form client, which
     * the control joins.
     */
    public static void create(Msg msg)
    {
        Integer id = msg.nextIntegerArg();
        Integer parentID = msg.nextIntegerArg();
        SAWindow sawindow = SAWindow.findSAWindow(parentID);
        SASubForm sasubform = new SASubForm(id, sawindow);
        sasubform.setForm(SAFormClient.findSAFormClient(parentID));
        sasubform.getForm().addControl(sasubform);
    }

    /**
     * The shell must already be registered under the given ID; it becomes a child window of this
     * control and its component fills the centre region.
     */
    public void addShell(Msg msg)
    {
        Integer shellID = msg.nextIntegerArg();
        m_shell = SAShell.findSAShell(shellID);
        addChild(m_shell);
        m_panel.add("Center",m_shell.getWhdl());
        m_panel.validate();	// laid out at once, also on a shown form
    }

    public static SASubForm findSASubForm(Integer id)
    {
        return (SASubForm)m_sasubforms.get(id);
    }

    public static void dispatch(Msg msg)
    {
        Msg reply = null;
        try
        {
            msg.firstArg();
            SASubForm sasubform = null;
            if(msg.getSubtype() == Msg.CREATE)
            {
                create(msg);
            } else
            {
                Integer id = msg.nextIntegerArg();
                sasubform = findSASubForm(id);
                synchronized(sasubform.getWhdl().getTreeLock())
                {
                    switch(msg.getSubtype())
                    {
                    case Msg.ADD_SHELL:
                        sasubform.addShell(msg);
                        break;

                    default:
                        reply = new Msg(Msg.SASUBFORM_RSP, msg.getSubtype());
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

    private SAPanel m_panel;
    private SAShell  m_shell;
    /**
     * Registry of every sub-form, keyed by ID; the constructor adds entries and destroy removes
     * them.
     */
    private static Hashtable m_sasubforms = new Hashtable();

}
