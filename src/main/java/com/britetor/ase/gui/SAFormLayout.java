/*
 * Lays out a container's components by their SAFormConstraint, with each edge given either as an
 * absolute value or as a percentage of the form's width or height. Components are kept in a
 * vector, and their constraints in a hashtable keyed by component. Any add or remove clears
 * m_valid, and layoutContainer does work only while m_valid is false, calling attach for each
 * component that has a constraint. attach works out x, y, width and height from the constraint and
 * the control's preferred size, then passes them to the control's setSASizePos rather than setting
 * the component's bounds itself.
 */
package com.britetor.ase.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Form layout that places controls by their SAFormConstraint</p>
 */

public class SAFormLayout implements LayoutManager2 {

    //
    //  Constructor
    //
    SAFormLayout ()
    {
    }

    //
    //  LayoutManager interface
    //

    ///////////////////////////////////////////////////////////////////////////
    public void addLayoutComponent (String name, Component comp) {
      // A component added twice is kept in the vector only once. A component added through this
      // overload has no constraint, so layoutContainer skips it until one is given through the
      // other overload.
      if (m_components.indexOf (comp) == -1) { // make sure no double add
        m_components.addElement (comp);
        m_valid = false;
      }
    }

    ///////////////////////////////////////////////////////////////////////////
    public void addLayoutComponent (Component comp, Object form) {
      // Uses the same duplicate check as the string overload, so adding a component that is
      // already tracked only replaces its constraint.
      if (m_components.indexOf (comp) == -1) { // make sure no double add
        m_components.addElement (comp);
        m_valid = false;
      }
      //
      // constraints -- of type SAFormConstraint
      //
      if (form != null) {
        // A null constraint leaves any earlier constraint in place, because a Hashtable cannot
        // store null values.
        m_constraints.put (comp, form);
        m_valid = false;
      }
    }

    ///////////////////////////////////////////////////////////////////////////
    public float getLayoutAlignmentX (Container t) {
        return 0;
    }

    ///////////////////////////////////////////////////////////////////////////
    public float getLayoutAlignmentY (Container t) {
        return 0;
    }

    ///////////////////////////////////////////////////////////////////////////
    public void removeLayoutComponent (Component comp) {
      // Clearing the flag makes the next layoutContainer call place the remaining components
      // again.
      m_components.removeElement (comp);
      m_constraints.remove (comp);
      m_valid = false;
    }

    ///////////////////////////////////////////////////////////////////////////
    public Dimension preferredLayoutSize (Container t) {
        // Reports the container's current size, so the form never asks its parent to make it
        // larger or smaller.
        return t.getSize();
    }

    ///////////////////////////////////////////////////////////////////////////
    public Dimension minimumLayoutSize (Container t) {
        return new Dimension (0, 0);
    }

    ///////////////////////////////////////////////////////////////////////////
    public Dimension maximumLayoutSize (Container target) {
        return new Dimension (Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    ///////////////////////////////////////////////////////////////////////////
    public void layoutContainer (Container t) {
      Object form;

      // After a pass has run, later calls do nothing until an add, a remove or invalidateLayout
      // clears the flag. AWT calls invalidateLayout on a LayoutManager2 whenever the container is
      // invalidated.
      if (m_valid)
        return;
      // Components are placed in the order they were added. Components without a constraint keep
      // their current bounds.
      for (int i = 0; i < m_components.size(); ++i) {
        form = m_constraints.get (m_components.elementAt (i));
        if (form != null) {
          attach ((Component)m_components.elementAt (i), (SAFormConstraint)form);
        }
      }
      m_valid = true;

      return;
    }

    ///////////////////////////////////////////////////////////////////////////
    public void invalidateLayout(Container target)
    { m_valid = false; }

    //
    // instance methods
    //

    ///////////////////////////////////////////////////////////////////////////
    // -32767 marks a constraint value that was not specified
    private void attach (Component comp, SAFormConstraint form) {
      int x = 0, y = 0, w = 0, h = 0, space;
      Dimension size;

      // When every field of the constraint is unset, the control is left where it is and
      // setSASizePos is not called.
      if (form.left == SAFormConstraint.DLG_UNSET && form.right == SAFormConstraint.DLG_UNSET &&
        form.top == SAFormConstraint.DLG_UNSET && form.bottom == SAFormConstraint.DLG_UNSET &&
        form.width == SAFormConstraint.DLG_UNSET && form.height == SAFormConstraint.DLG_UNSET) {
        return; // nothing specified on constraint
      }

      // The preferred size supplies the width or height when the control is fixed in that
      // direction or when the constraint gives no explicit size.
      size = form.control.getSAPreferredSize ();
      if (form.control.isFixedWidth ()) {
        w = size.width;

        // Left takes priority over right when both are set, because a fixed width cannot stretch
        // between them. If neither is set, x stays 0.
        if (form.left != SAFormConstraint.DLG_UNSET) {
          // use left position
          if (form.leftPercent) {
            // In percent form, left=25 on a form 400 wide gives (2*25*400+1)/200 = 20001/200 = 100
            // by integer division, so x = leftOffset + 100.
            x = form.leftOffset + (2 * form.left * form.control.getForm ().getWidth () + 1) / 200;
          }
          else x = form.left;
        }
        else if  (form.right != SAFormConstraint.DLG_UNSET) {
          // use right position
          space = form.control.getForm ().getWidth () - w - form.rightOffset;
          // rightOffset is used only in percent mode; the absolute branch subtracts just the width
          // and right. Example: form width 400, w 80, rightOffset 10 and right 5 percent give
          // space 310, minus 4001/200 = 20, so x = 290.
          if (form.rightPercent) {
            x = space - (2 * form.right * form.control.getForm ().getWidth () + 1) / 200;
          }
          else x = form.control.getForm ().getWidth () - w - form.right;
        }
      }
      else {
        // For a stretchable width, left and right together make the width whatever lies between
        // them. With only one edge set, the width is the constraint width, or the preferred width
        // if none is given. With neither edge set, x and w both stay 0.
        if (form.left != SAFormConstraint.DLG_UNSET) {
          // use left position
          if (form.leftPercent) {
            x = form.leftOffset + (2 * form.left * form.control.getForm ().getWidth () + 1) / 200;
          }
          else x = form.left;

          if (form.right != SAFormConstraint.DLG_UNSET) {
            // use right position
            space = form.control.getForm ().getWidth () - x - form.rightOffset;
            if (form.rightPercent) {
              w = space - (2 * form.right * form.control.getForm ().getWidth () + 1) / 200;
            }
            else w = form.control.getForm ().getWidth () - x - form.right;
          }
          else if (form.width != SAFormConstraint.DLG_UNSET) w = form.width;
          else w = size.width;
        }
        else if (form.right != SAFormConstraint.DLG_UNSET) {
          // use right position
          if (form.width != SAFormConstraint.DLG_UNSET) w = form.width;
          else w = size.width;
          // The width is settled first here because the right-anchored x depends on it.
          space = form.control.getForm ().getWidth () - w - form.rightOffset;
          if (form.rightPercent) {
            x = space - (2 * form.right * form.control.getForm ().getWidth () + 1) / 200;
          }
          else x = form.control.getForm ().getWidth () - w - form.right;
        }
      }
      // The vertical pass mirrors the horizontal one, using top, bottom, height and the form's
      // height in place of their horizontal counterparts.
      if (form.control.isFixedHeight ()) {
        h = size.height;

        if (form.top != SAFormConstraint.DLG_UNSET) {
          // use top position
          if (form.topPercent) {
            y = form.topOffset + (2 * form.top * form.control.getForm ().getHeight () + 1) / 200;
          }
          else y = form.top;
        }
        else if  (form.bottom != SAFormConstraint.DLG_UNSET) {
          // use bottom position
          space = form.control.getForm ().getHeight () - h - form.bottomOffset;
          if (form.bottomPercent) {
            y = space - (2 * form.bottom * form.control.getForm ().getHeight () + 1) / 200;
          }
          else y = form.control.getForm ().getHeight () - h - form.bottom;
        }
      }
      else {
        if (form.top != SAFormConstraint.DLG_UNSET) {
          // use top position
          if (form.topPercent) {
            y = form.topOffset + (2 * form.top * form.control.getForm ().getHeight () + 1) / 200;
          }
          else y = form.top;

          // Top and bottom together stretch the height. For example, form height 300 with absolute
          // top 20 and absolute bottom 30 gives h = 300 - 20 - 30 = 250.
          if (form.bottom != SAFormConstraint.DLG_UNSET) {
            // use bottom position
            space = form.control.getForm ().getHeight () - y - form.bottomOffset;
            if (form.bottomPercent) {
              h = space - (2 * form.bottom * form.control.getForm ().getHeight () + 1) / 200;
            }
            else h = form.control.getForm ().getHeight () - y - form.bottom;
          }
          else if (form.height != SAFormConstraint.DLG_UNSET) h = form.height;
          else h = size.height;
        }
        else if (form.bottom != SAFormConstraint.DLG_UNSET) {
          // use bottom position
          if (form.height != SAFormConstraint.DLG_UNSET) h = form.height;
          else h = size.height;
          space = form.control.getForm ().getHeight () - h - form.bottomOffset;
          if (form.bottomPercent) {
            y = space - (2 * form.bottom * form.control.getForm ().getHeight () + 1) / 200;
          }
          else y = form.control.getForm ().getHeight () - h - form.bottom;
        }
      }

      // Both axes are applied in one call, after both passes are done.
      form.control.setSASizePos (x, y, w, h);
    }

    //
    // Instance data
    //

    private boolean m_valid = false;
    private Vector m_components = new Vector ();
    private Hashtable m_constraints = new Hashtable ();
}
