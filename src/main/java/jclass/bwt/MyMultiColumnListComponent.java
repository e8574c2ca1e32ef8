/*
 * A list component that asks the application for focus, by its window id, before it takes mouse
 * input. requestFocus passes the request to that id's window only when the application grants it.
 * setFocus marks focus and takes it directly. Presses and releases are dropped while the component
 * lacks focus.
 */
package jclass.bwt;

import com.britetor.ase.gui.SAGUIApp;
import com.britetor.ase.gui.SAWindow;

import java.awt.Event;

class MyMultiColumnListComponent extends JCMultiColumnListComponent
{

    public MyMultiColumnListComponent(Integer id)
    {
        m_id = id;
    }

    public void requestFocus()
    {
        if (SAGUIApp.getApp().begForFocus(m_id))
        {
            SAWindow window = SAWindow.findSAWindow(m_id);
            window.requestFocus();
        }
    }

    public void setFocus()
    {
        has_focus = true;
        super.requestFocus();
    }

    public boolean mouseDown(Event event, int x, int y)
    {
        if (hasFocus())
        {
            return super.mouseDown(event, x, y);
        }
        else
        {
            requestFocus();
            // Focus can still be missing if the application refused the request, and then the
            // press goes unhandled.
            if (hasFocus())
            {
                return super.mouseDown(event, x, y);
            }
            else
            {
                return false;
            }
        }
    }

    public boolean mouseUp(Event event, int x, int y)
    {
        if (hasFocus())
        {
            return super.mouseUp(event, x, y);
        }
        else
        {
            return false;
        }
    }

    Integer m_id;
}
