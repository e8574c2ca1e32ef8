/*
 * A slider whose thumb asks the application for focus, by the slider's window id, before it
 * accepts mouse input. The constructor installs a nested thumb subclass that keeps its owning
 * slider so it can reach that id. The slider's requestFocus and setFocus both pass to the thumb.
 * If focus is refused, presses and releases on the thumb go unhandled.
 */
package jclass.bwt;

import com.britetor.ase.gui.SAGUIApp;
import com.britetor.ase.gui.SAWindow;

import java.awt.AWTEvent;
import java.awt.Event;

public class MySlider extends JCSlider implements MyComponentInterface
{
    private static class MySliderThumb extends SliderThumb
    {
        private MySlider slider;

        /**
         * The owner supplies the window id, and the parent slider goes to the base thumb.
         */
        public MySliderThumb(MySlider owner, JCSlider parentSlider)
        {
            super(parentSlider);
            slider = owner;
        }

        public void requestFocus()
        {
            if(SAGUIApp.getApp().begForFocus(slider.m_id))
            {
                SAWindow window = SAWindow.findSAWindow(slider.m_id);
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
            if(hasFocus())
                return super.mouseDown(event, x, y);
            requestFocus();
            if(hasFocus())
                return super.mouseDown(event, x, y);
            else
                return false;
        }

        public boolean mouseUp(Event event, int x, int y)
        {
            if(hasFocus())
                return super.mouseUp(event, x, y);
            else
                return false;
        }
    }


    Integer m_id;

    public MySlider(Integer id)
    {
        m_id = id;
        setLayout(null);
        setOrientation(0);
        double_buffer = true;
        // The same slider is passed twice: as the owner for the id and as the base thumb's parent.
        thumb = new MySliderThumb(this, this);
        add(thumb);
        // Mouse motion events reach this slider even with no motion listener added.
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    public void requestFocus()
    {
        thumb.requestFocus();
    }

    /**
     * The cast relies on thumb still being the MySliderThumb set in the constructor.
     */
    public void setFocus()
    {
        ((MySliderThumb)thumb).setFocus();
    }
}
