/*
 * Checkbox control driven by messages from a server. dispatch reads a message, then either creates
 * a checkbox or finds an existing one by id in a static table. It applies label, style or state
 * changes under the control's AWT tree lock. Replies go back through SAMessenger for state queries
 * and unknown subtypes, and ItemHandler reports each state change as an EVENT_BOX_CHECKED message.
 * The inner MyCheckbox ignores arm and click until it holds focus, and a focus request first asks
 * the application by id. Geometry is given in form coordinates and converted through the owning
 * form.
 */
package com.britetor.ase.gui;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.util.Hashtable;

import jclass.bwt.JCCheckbox;
import jclass.bwt.JCItemEvent;
import jclass.bwt.JCItemListener;
import jclass.bwt.MyComponentInterface;

public class SACheckBox extends SAControl
{
    public SACheckBox(Integer id_, SAWindow parent_)
    {
        super(id_, parent_);

        m_checkbox.setInsets(new Insets(0, 0, 0, 0));
        
        // SAControl setup
        setWhdl(m_checkbox);

        // Notify the server of state changes
        m_checkbox.addItemListener(m_itemHandler = new ItemHandler());

        // Required handlers
        m_checkbox.addFocusListener(m_focusHandler = new FocusHandler());

        // This table entry keyed by id is what findSACheckBox and dispatch look up; destroy
        // removes it.
        m_sacheckboxes.put(this.getID(), this);
    }

    static class MyCheckbox extends JCCheckbox implements MyComponentInterface
    {
        MyCheckbox(SACheckBox checkbox_)
        {
            super();
            m_checkbox = checkbox_;
        }

        // mouse click on a non-focused checkbox
        public void requestFocus()
        {
            // Focus is asked of the application by id, and only when it is granted does the
            // enclosing SAWindow receive it.
            if (SAGUIApp.getApp().begForFocus(m_checkbox.getID()))
            {
                SAWindow.findSAWindow(m_checkbox.getID()).requestFocus();
            }
        }
        public void setFocus()
        {
            // Gives focus directly, without the application check done in requestFocus.
            has_focus = true;
            super.requestFocus();
        }


        // disable events on non-focused checkboxes
        public void armAction(Event event_)
        {
            // Arm and click are passed on only when the box has focus, so the mouse cannot change
            // an unfocused box's state.
            if (this.hasFocus())
            {
                super.armAction(event_);
            }
        }
        public void clickAction(Event event_)
        {
            if (this.hasFocus())
            {
                super.clickAction(event_);
            }
        }

        private SACheckBox m_checkbox;
    }

    /**
     * Created once the SAControl constructor returns, before the constructor body registers it
     * with setWhdl.
     */
    protected JCCheckbox m_checkbox = new MyCheckbox(this);
    protected ItemHandler m_itemHandler;
    protected FocusHandler m_focusHandler;

    public void destroy()
    {
        // Removes the table entry and detaches both listeners before clearing the references and
        // destroying the base control; m_checkbox is null afterwards.
        if (m_id != null)
        {
            m_sacheckboxes.remove(m_id);
        }
        m_checkbox.removeItemListener(m_itemHandler);
        m_checkbox.removeFocusListener(m_focusHandler);

        m_checkbox = null;
        m_itemHandler = null;
        m_focusHandler = null;

        super.destroy();
    }

    // checkbox size and position
    public void setBounds(Rectangle rect_)
    {
        // adjust the checkbox by one pixel to
        // compensate for the extra space at top and bottom

        rect_.y -= 1;
        // These adjustments change the caller's Rectangle, Point or Dimension in place. For
        // example (10, 20, 80, 16) becomes (10, 19, 80, 18).
        rect_.height += 2;
        super.setBounds(rect_);
   }
   public void setLocation(Point point_)
   {
       point_.y -= 1;
       super.setLocation(point_);
   }
   public void setSize(Dimension dim_)
   {
       dim_.height += 2;
       super.setSize(dim_);
   }

    //--------------------------------------------------------------------
    // Message Functions
    //--------------------------------------------------------------------

    public static void create(Msg cmd)
    {
        // Arguments are read in sequence: id, parent id, then style in setStyle and label in
        // setLabel. The calls below must keep this order.
        Integer id = cmd.nextIntegerArg();
        Integer parent_id = cmd.nextIntegerArg();

        SACheckBox checkbox = new SACheckBox(id, SAWindow.findSAWindow(parent_id));
        // Set the control-specific behavior BEFORE setBounds.
        checkbox.setStyle(cmd);

        checkbox.setLabel(cmd);

        // The form is looked up with the parent id, so the parent must also be registered as an
        // SAFormClient.
        checkbox.setForm(SAFormClient.findSAFormClient(parent_id));
        checkbox.getForm().addControl(checkbox);
    }

    public Msg getState()
    {
        Msg reply = new Msg(Msg.SACHECKBOX_RSP, Msg.GET_STATE);
        reply.addArg(getID());
        // Any state other than 1 is reported as unchecked.
        if (m_checkbox.getState() == 1)
        {
            reply.addArg(true);
        }
        else
        {
            reply.addArg(false);
        }
        return reply;
    }

    public void setLabel(Msg cmd)
    {
        String text = cmd.nextStringArg();
        m_checkbox.setLabel(SAWindow.makeJCString(text));
    }

    public void setState(Msg cmd)
    {
        boolean b = cmd.nextBooleanArg();
        if (b)
        {
            m_checkbox.setState(1, false);
        }
        else
        {
            m_checkbox.setState(0, false);
        }
    }

    public void setStyle(Msg cmd)
    {
        int style = cmd.nextIntArg();

        // Radio style picks indicator 2, otherwise 1. Alignment flags are tested left, centre,
        // right, so the first set flag wins, and with none set the alignment stays as it was.
        if ((style & Msg.SACS_RADIOSTYLE) == Msg.SACS_RADIOSTYLE)
        {
            m_checkbox.setIndicator(2);
        }
        else
        {
            m_checkbox.setIndicator(1);
        }

        if ((style & Msg.SACS_ALIGN_LEFT) == Msg.SACS_ALIGN_LEFT)
        {
            m_checkbox.setAlignment(0);
        }
        else if ((style & Msg.SACS_ALIGN_CENTER) == Msg.SACS_ALIGN_CENTER)
        {
            m_checkbox.setAlignment(1);
        }
        else if ((style & Msg.SACS_ALIGN_RIGHT) == Msg.SACS_ALIGN_RIGHT)
        {
            m_checkbox.setAlignment(2);
        }
    }

    public boolean isFixedHeight()
    {
        return true;
    }
    
    public void setSASizePos(int x, int y, int cx, int cy)
    {
        // Requests/sets the absolute position of this object.

        SAClient form = getForm();
        // The requested height cy is ignored, and every checkbox gets 10 logical units. Position
        // and width are converted from form to native units.
        int cyf = 10;  // ask for a reasonable standard height
        Rectangle r = new Rectangle(form.getNativeX(x), form.getNativeY(y), form.getNativeX(cx), form.getNativeY(cyf));
        setBounds(r);
    }

    /**
     * Width is the JClass preferred width converted to logical units plus 4, and the height of 10
     * matches setSASizePos.
     */
    public Dimension getSAPreferredSize()
    {
        // ask Java what its prefered size is
        int w = m_checkbox.getPreferredSize().width;

        // augment with extra space
        return new Dimension(getForm().getCoordSysX(w)+4, 10);
    }

    //--------------------------------------------------------------------
    // Static methods
    //--------------------------------------------------------------------

    public static SACheckBox findSACheckBox(Integer id_)
    {
        return (SACheckBox)m_sacheckboxes.get(id_);
    }

    public static void dispatch(Msg cmd_)
    {
        Msg ack = null;
        try
        {
            cmd_.firstArg();
            SACheckBox mycheckbox = null;

            // The create message carries the id of the new checkbox;
            // all other messages start with the id of an existing one.
            if (cmd_.getSubtype() == Msg.CREATE)
            {
                SACheckBox.create(cmd_);
            }
            else
            {
                // Every subtype other than CREATE begins with the id of a checkbox, and that id
                // must already be in the table.
                mycheckbox = SACheckBox.findSACheckBox(cmd_.nextIntegerArg());

                // Synchronize on the AWT tree lock of the control.
                synchronized (mycheckbox.getWhdl().getTreeLock())
                {
                    switch (cmd_.getSubtype())
                    {
                        case Msg.SET_LABEL:
                            mycheckbox.setLabel(cmd_);
                            break;
                        case Msg.SET_STYLE:
                            mycheckbox.setStyle(cmd_);
                            break;
                        case Msg.SET_STATE:
                            mycheckbox.setState(cmd_);
                            break;
                        // Only GET_STATE and unknown subtypes produce a reply.
                        case Msg.GET_STATE:
                            ack = mycheckbox.getState();
                            break;
                        default:
                        {
                            // unsupported message
                            ack = new Msg(Msg.SACHECKBOX_RSP, cmd_.getSubtype());
                            ack.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
                        }
                        break;
                    }
                }

            }
        }
        finally
        {
            // Send the reply outside the synchronized section to
            // avoid deadlocks and to minimize the time the lock is held.
            if (ack != null)
            {
                SAMessenger.sendToServer(ack);
            }
        }
    }

    /**
     * Live checkboxes keyed by their Integer id.
     */
    private static Hashtable m_sacheckboxes = new Hashtable();


    //--------------------------------------------------------------------
    // Listeners
    //--------------------------------------------------------------------

    private class ItemHandler implements JCItemListener
    {
        public void itemStateChanged(JCItemEvent e)
        {
            // Sent for every state change, carrying the checkbox id and true when the new state is
            // SELECTED.
            Msg msg = new Msg(Msg.SACHECKBOX_RSP, Msg.EVENT_BOX_CHECKED);
            msg.addArg(SACheckBox.this.getID());
            if (e.getStateChange() == ItemEvent.SELECTED)
                msg.addArg(true);
            else
                msg.addArg(false);
            SAMessenger.sendToServer(msg);
        }
    }
}
