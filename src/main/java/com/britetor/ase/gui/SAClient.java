/*
 * Window that registers itself by id in a static table and serves as a coordinate system by
 * delegating every conversion and setting to its shell.
 */
package com.britetor.ase.gui;

import java.awt.Font;
import java.util.Hashtable;

public class SAClient extends SAWindow implements SACoordSys
{
    public SAClient(Integer id_, SAWindow parent_)
    {
        super(id_, parent_);
        m_saclients.put(this.getID(), this);
    }

    private SAShell m_shell=null;

    public void destroy()
    {
        if (m_id != null)
        {
            m_saclients.remove(m_id);
        }
        m_shell = null;  // only release the shell, don't destroy it
        super.destroy();
    }

    public SAShell getShell() { return m_shell; }
    /**
     * Also registers this client as a child of the shell. It must be called before any coordinate
     * method, since they all use m_shell.
     */
    public void setShell(SAShell shell_) 
    { 
        m_shell = shell_; 
        m_shell.addChild(this);
    }

    // The coordinate system functionality is delegated to the shell.

    public int getCoordSysX(int n)
    {
        return m_shell.getCoordSysX(n);
    }

    public int getCoordSysY(int n)
    {
        return m_shell.getCoordSysY(n);
    }


    public int getNativeX(int x)
    {
        return m_shell.getNativeX(x);
    }

    public int getNativeY(int y)
    {
        return m_shell.getNativeY(y);
    }

    public void setCoordinates(int xMode, int yMode)
    {
        m_shell.setCoordinates(xMode, yMode);
    }

    public void setFontMetrics(Font f)
    {
        m_shell.setFontMetrics(f);
    }

    //--------------------------------------------------------------------
    // Static methods
    //--------------------------------------------------------------------
    public static SAClient findSAClient(Integer id)
    {
        return((SAClient)m_saclients.get(id));
    }

    /**
     * Live clients keyed by id, filled by the constructor and emptied by destroy.
     */
    private static Hashtable m_saclients = new Hashtable();

}
