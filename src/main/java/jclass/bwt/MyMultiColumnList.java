/*
 * Wraps a multi-column list component tied to a window id, and sends focus requests and listener
 * removal to that inner list. setList moves the back-reference and this wrapper's key listener
 * from the old component to the new one, and revalidates only once a native peer exists. The
 * constructor installs the component and gives it the application's window color, and destroy
 * detaches it.
 */
package jclass.bwt;

import com.britetor.ase.gui.SAGUIApp;

import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

public class MyMultiColumnList extends JCMultiColumnList implements MyComponentInterface
{

    public MyMultiColumnList(Integer id)
    {
        setList(new MyMultiColumnListComponent(id));
        getList().setBackground(SAGUIApp.getApp().getSystemWindowColor());
    }

    public void setList(JCMultiColumnListComponent component)
    {
        if (list != null)
        {
            list.scrolled_window = null;
            list.removeKeyListener(this);
        }
        list = component;
        if (list != null)
        {
            list.scrolled_window = this;
        }
        setViewport(list);
        if (getPeer() != null)
        {
            validate();
        }
        if (list != null)
        {
            list.addKeyListener(this);
        }
    }

    public void destroy()
    {
        setList(null);
    }

    public void requestFocus()
    {
        getList().requestFocus();
    }

    public void setFocus()
    {
        ((MyMultiColumnListComponent)getList()).setFocus();
    }

    /**
     * Removal acts only on the inner list, and does nothing once the list has been detached.
     */
    public void removeKeyListener(KeyListener listener)
    {
        if (list != null)
        {
            list.removeKeyListener(listener);
        }
    }

    public void removeFocusListener(FocusListener listener)
    {
        if (list != null)
        {
            list.removeFocusListener(listener);
        }
    }
}
