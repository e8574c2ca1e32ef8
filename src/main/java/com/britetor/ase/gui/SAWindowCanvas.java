/*
 * Bridges server messages to a drawing surface and sends user input back. dispatch() decodes each
 * incoming message and either builds a canvas through create() or looks one up in the static id
 * table. It then calls the matching method, which reads its arguments from the message in order
 * and forwards them to the SACanvasImpl in m_impl. Each canvas registers a PaintGen and a MouseGen
 * on its SACanvasPanel, and these turn paint, resize and mouse activity into messages sent to the
 * server. repaint() replays a whole list of drawing commands carried in one message, and the
 * server gets a reply only when a message fails.
 */
package com.britetor.ase.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.Vector;

public class SAWindowCanvas extends SAWindow {

  // Constructor called from create() to make a window
  // on a top-level server-created SAClient
  public SAWindowCanvas(Integer id, SAClient client) {
    // m_cp, m_pg and m_mg are kept so that destroy() detaches these listeners from the client's
    // panel, which outlives the canvas.
    super(id, client.getParent());

    // get the window handle from the client
    Component wh = client.getWhdl();
    setWhdl(wh);
    // Registering the id makes the canvas reachable from dispatch(); destroy() removes it again.
    m_sawindowcanvas.put(getID(), this);

    // Create canvas implementation
    SAWindowCoordSys cs = new SAWindowCoordSys(getWhdl());
    m_impl = new SAWindowCanvasImpl(wh, cs);
    // The client's handle must be an SACanvasPanel, or this cast throws ClassCastException, which
    // dispatch() reports as ERR_FAILURE.
    SACanvasPanel cp = (SACanvasPanel)wh;
    m_cp = cp;

    // add a paint listener
    cp.addPaintListener(m_pg = new PaintGen());

    // set the background color to white
    wh.setBackground(Color.white);

    // add a mouse listener
    m_mg = new MouseGen();
    // One MouseGen gets both button and motion events, so its drag flag sees presses, drags and
    // releases together.
    cp.addMouseListener(m_mg);
    cp.addMouseMotionListener(m_mg);
  }

  // This constructor is used when creating a sub-window
  public SAWindowCanvas(Integer id, SAWindow parent, Container parentWhdl) {
    super(id, parent);

    // create the window handle and register it with its parent
    SACanvasPanel cp =  new SACanvasPanel();
    setWhdl(cp);
    // Adding the new panel to the parent's handle places it inside the parent window.
    parentWhdl.add(cp);
    m_sawindowcanvas.put(getID(), this);

    // Create a coordinate system and canvas implementation
    SAWindowCoordSys cs = new SAWindowCoordSys(getWhdl());
    m_impl = new SAWindowCanvasImpl(cp, cs);
    m_cp = cp;

    // add a paint listener
    m_cp.addPaintListener(m_pg = new PaintGen());

    // set the background color to white
    cp.setBackground(Color.white);

    // add mouse listener
    m_mg = new MouseGen();
    m_cp.addMouseListener(m_mg);
    m_cp.addMouseMotionListener(m_mg);
  }

  /**
   * The id is removed first, so later messages for this canvas find null and fail in dispatch()
   * with ERR_FAILURE. Once m_impl is null, the drawing methods return without effect.
   */
  public void destroy() {
    m_sawindowcanvas.remove(m_id);
    if (m_cp != null) {
      m_cp.removePaintListener(m_pg);
      m_cp.removeMouseListener(m_mg);
      m_cp.removeMouseMotionListener(m_mg);
    }
    m_impl = null;
    m_cp = null;
    m_pg = null;
    m_mg = null;
    super.destroy();
  }

  /**
   * Arguments are read strictly in order: canvas id, client flag, parent id, then two
   * coordinate-type ints, two viewport-origin ints and two canvas-size ints. The three setter
   * calls below must keep this order because each one consumes the next pair.
   */
  public static void create(Msg msg) {
    Integer id = msg.nextIntegerArg();
    // get the boolean indicating whether this is an
    // SAClient window creation
    boolean clientFlag = msg.nextBooleanArg();
    // get the parent
    Integer parentId = msg.nextIntegerArg();
    // If this window is being created on an SAClient,
    // the client already has the window handle for it,
    // otherwise a new panel is created inside the
    // parent window
    if (clientFlag) {
      // If this lookup yields null, the constructor throws NullPointerException, which dispatch()
      // reports as ERR_FAILURE.
      SAClient c = SAClient.findSAClient(parentId);
      SAWindowCanvas wc = new SAWindowCanvas(id, c);
      c.getParent().addChild(wc);
      // Apply the attributes supplied with the creation
      wc.setCoordinates(msg);
      wc.setViewPortOrigin(msg);
      wc.setCanvasSize(msg);
    } else {
      SAWindow pw = SAWindow.findSAWindow(parentId);
      // The parent's handle is cast to Container so the new panel can be added to it.
      SAWindowCanvas wc = new SAWindowCanvas(id, pw, (Container)pw.getWhdl());
      pw.addChild(wc);
      // Apply the attributes supplied with the creation
      wc.setCoordinates(msg);
      wc.setViewPortOrigin(msg);
      wc.setCanvasSize(msg);
    }
  }

  /**
   * The current position ends up after the text, so the next string continues on the same line.
   * For example, x = 10 and a size of 42 for s leave the position at (52, y).
   */
  public void writeString(Msg msg) {
    if (m_impl == null) return;

    String s = msg.nextStringArg();
    int x = msg.nextIntArg();
    int y = msg.nextIntArg();

    m_impl.setCp(x, y);
    m_impl.writeString(s);
    // Text left in a well-defined cursor position
    // NOTE: Assumes there are no tabs or backspaces
    m_impl.setCp(x + m_impl.getStringSize(s, s.length()), y);
  }

  /**
   * Foreground and background arrive as packed RGB ints and are read between the rectangle and the
   * style.
   */
  public void drawTextBox(Msg msg) {
    if (m_impl == null) return;

    String    s   = msg.nextStringArg();
    int       length = msg.nextIntArg();
    Rectangle rc  = msg.nextRectangleArg();
    Color     fg  = new Color(msg.nextIntArg());
    Color     bg  = new Color(msg.nextIntArg());
    int       style = msg.nextIntArg();

    m_impl.drawTextBox(s, length, rc, fg, bg, style);
  }

  public void clearRectangle(Msg msg) {
    if (m_impl == null) return;

    m_impl.clearRectangle(msg.nextRectangleArg());
  }

  /**
   * Clearing starts at the position given by the next two ints.
   */
  public void clearToEndOfLine(Msg msg) {
    if (m_impl == null) return;

    m_impl.setCp(msg.nextIntArg(), msg.nextIntArg());
    m_impl.clearToEndOfLine();
  }

  public void clearToEndOfCanvas(Msg msg) {
    if (m_impl == null) return;

    m_impl.setCp(msg.nextIntArg(), msg.nextIntArg());
    m_impl.clearToEndOfCanvas();
  }

  /**
   * The current position is reset to the origin, so text written next starts at (0, 0).
   */
  public void clearCanvas() {
    if (m_impl == null) return;

    m_impl.setCp(0, 0);
    m_impl.clearCanvas();
  }

  public void drawRectangle(Msg msg) {
    if (m_impl == null) return;

    m_impl.drawRectangle(msg.nextRectangleArg(), msg.nextBooleanArg());
  }

  public void drawEllipse(Msg msg) {
    if (m_impl == null) return;

    m_impl.drawEllipse(msg.nextRectangleArg(), msg.nextBooleanArg());
  }

  public void drawPolygon(Msg msg) {
    if (m_impl == null) return;

    Point[] pa = nextPointsArg(msg);

    boolean fill = msg.nextBooleanArg();
    m_impl.drawPolygon(pa, fill);
  }

  public void drawLines(Msg msg) {
    if (m_impl == null) return;

    Point[] pa = nextPointsArg(msg);

    m_impl.drawLines(pa);
  }

  // Reads a count of points followed by that many x/y pairs
  private Point[] nextPointsArg(Msg msg) {
    // Count of points
    int n = msg.nextIntArg();
    // A negative count throws ArrayIndexOutOfBoundsException. dispatch() maps that to ERR_FAILURE,
    // and repaint() treats it as the end of its list. For n = 2 the message holds x1, y1, x2, y2
    // after the count.
    if (n < 0)
      throw new ArrayIndexOutOfBoundsException(n);

    Vector pts = new Vector();
    for (int i = 0; i < n; ++i)
      pts.addElement(new Point(msg.nextIntArg(), msg.nextIntArg()));

    // copyInto needs an array of exactly the vector's size; n = 0 yields an empty array.
    Point[] pa = new Point[pts.size()];
    pts.copyInto(pa);
    return pa;
  }


  public void drawPoint(Msg msg) {
    if (m_impl == null) return;

    m_impl.drawPoint(msg.nextIntArg(), msg.nextIntArg());
  }

  public void drawImage(Msg msg) {
    if (m_impl == null) return;

    Image image = SAGUIApp.getImage(msg.nextStringArg());
    Point pt = msg.nextPointArg();
    m_impl.drawImage(image, pt);
  }

  public void drawImageRect(Msg msg) {
    if (m_impl == null) return;

    Image image = SAGUIApp.getImage(msg.nextStringArg());
    Rectangle rect = msg.nextRectangleArg();
    boolean clipToRect = msg.nextBooleanArg();
    m_impl.drawImage(image, rect, clipToRect);
  }

  public void setCp(Msg msg) {
    if (m_impl != null)
      m_impl.setCp(msg.nextIntArg(), msg.nextIntArg());
  }

  public void setCanvasSize(Msg msg) {
    if (m_impl != null)
      m_impl.setCanvasSize(msg.nextIntArg(), msg.nextIntArg());
  }

  public void moveTo(Msg msg) {
    if (m_impl != null)
      m_impl.moveTo(msg.nextIntArg(), msg.nextIntArg());
  }

  public void setViewPortOrigin(Msg msg) {
    if (m_impl != null)
      m_impl.setViewPortOrigin(msg.nextIntArg(), msg.nextIntArg());
  }

  public void setViewPortSize(Msg msg) {
    if (m_impl != null)
      m_impl.setViewPortSize(msg.nextIntArg(), msg.nextIntArg());
  }

  public void setForeground(Msg msg) {
    if (m_impl != null)
      m_impl.setForeground(new Color(msg.nextIntArg()));
  }

  public void setBackground(Msg msg) {
    if (m_impl != null)
      m_impl.setBackground(new Color(msg.nextIntArg()));
  }

  public void setFont(Msg msg) {
    if (m_impl == null) return;

    // The font is referenced by id. If the lookup yields null, getFont() throws
    // NullPointerException, which dispatch() reports.
    SAFont f = SAFont.findSAFont(msg.nextIntegerArg());
    m_impl.setFont(f.getFont());
  }

  public void setLineStyle(Msg msg) {
    if (m_impl != null)
      m_impl.setLineStyle(msg.nextIntArg());
  }

  public void setDrawingMode(Msg msg) {
    if (m_impl != null)
      m_impl.setDrawingMode(msg.nextIntArg());
  }

  public void setFillMode(Msg msg) {
    if (m_impl != null)
      m_impl.setFillMode(msg.nextIntArg());
  }

  /**
   * Each list entry is a command code followed by that command's own arguments. The list ends at
   * the first code not handled below, or when reading runs past the last argument. Size, viewport,
   * coordinate and nested repaint codes are not replayed; they end the list.
   */
  public void repaint(Msg msg) {
    if (m_impl == null) return;

    // If beginPaint() fails, nothing is drawn and endPaint() is skipped, because no graphics
    // context was acquired.
    boolean painting = m_impl.beginPaint();
    try {
      if (painting) {
        // The canvas is cleared before replay, so only what the list draws remains visible.
        m_impl.clearCanvas();
        boolean finished = false;
        // replay the recorded drawing commands until an unknown code
        while (!finished) {
          switch(msg.nextIntArg()) {
            case Msg.CLEAR_CANVAS:
              clearCanvas();
              break;
            case Msg.DRAW_RECT:
              drawRectangle(msg);
              break;
            case Msg.DRAW_ELLIPSE:
              drawEllipse(msg);
              break;
            case Msg.CLEAR_EOC:
              clearToEndOfCanvas(msg);
              break;
            case Msg.CLEAR_EOL:
              clearToEndOfLine(msg);
              break;
            case Msg.DRAW_POLYGON:
              drawPolygon(msg);
              break;
            case Msg.DRAW_LINES:
              drawLines(msg);
              break;
            case Msg.DRAW_POINT:
              drawPoint(msg);
              break;
            case Msg.CLEAR_RECT:
              clearRectangle(msg);
              break;
            case Msg.DRAW_TEXTBOX:
              drawTextBox(msg);
              break;
            case Msg.SET_LINE_STYLE:
              setLineStyle(msg);
              break;
            case Msg.SET_DRAW_MODE:
              setDrawingMode(msg);
              break;
            case Msg.SET_FILL_MODE:
              setFillMode(msg);
              break;
            case Msg.SET_FOREGROUND:
              setForeground(msg);
              break;
            case Msg.SET_BACKGROUND:
              setBackground(msg);
              break;
            case Msg.SET_FONT:
              setFont(msg);
              break;
            case Msg.DRAW_STRING:
              writeString(msg);
              break;
            case Msg.DRAW_IMAGE:
              drawImage(msg);
              break;
            case Msg.DRAW_IMAGE_RECT:
              drawImageRect(msg);
              break;
            default:
              finished = true;
          }
        }
      }
    }
    catch (ArrayIndexOutOfBoundsException e) {
      // Normal termination of list
    }
    finally {
      // release the graphics context
      if (painting)
        m_impl.endPaint();
    }
  }

  public void paint() {
    if (m_impl != null)
      m_impl.paint();
  }

  /**
   * These conversions, and setCoordinates() and setFontMetrics(), do not test m_impl, so they need
   * a canvas that has not been destroyed.
   */
  public int getCoordSysX(int x) {
    return m_impl.getCoordSysX(x);
  }

  public int getCoordSysY(int y) {
    return m_impl.getCoordSysY(y);
  }

  public int getNativeX(int x) {
    return m_impl.getNativeX(x);
  }

  public int getNativeY(int y) {
    return m_impl.getNativeY(y);
  }

  public void setCoordinates(Msg msg) {
    m_impl.setCoordinates(msg.nextIntArg(), msg.nextIntArg());
  }

  public void setFontMetrics(Font font) {
    m_impl.setFontMetrics(font);
  }

  /**
   * Returns null for an unknown or destroyed id.
   */
  public static SAWindowCanvas findSAWindowCanvas(Integer id) {
    return (SAWindowCanvas)m_sawindowcanvas.get(id);
  }

  /**
   * Each message starts with its subtype and, except for CREATE, the target canvas id. On failure
   * a reply is sent carrying the original subtype. ERR_BAD_MESSAGE_SUBTYPE means an unknown
   * subtype. ERR_FAILURE means the arguments ran out, the id had no canvas, or a cast failed.
   */
  public static void dispatch(Msg msg) {
    Msg rsp = null;
    try {
      msg.firstArg();
      if (msg.getSubtype() == Msg.CREATE) {
        create(msg);
      } else {
        SAWindowCanvas wc = findSAWindowCanvas(msg.nextIntegerArg());
        // Holding the AWT tree lock keeps the component tree from changing while the command runs.
        synchronized (wc.getWhdl().getTreeLock()) {
          switch(msg.getSubtype()) {
            case Msg.CLEAR_CANVAS:
              wc.clearCanvas();
              break;
            case Msg.DRAW_RECT:
              wc.drawRectangle(msg);
              break;
            case Msg.CLEAR_RECT:
              wc.clearRectangle(msg);
              break;
            case Msg.DRAW_TEXTBOX:
              wc.drawTextBox(msg);
              break;
            case Msg.CLEAR_EOC:
              wc.clearToEndOfCanvas(msg);
              break;
            case Msg.CLEAR_EOL:
              wc.clearToEndOfLine(msg);
              break;
            case Msg.DRAW_ELLIPSE:
              wc.drawEllipse(msg);
              break;
            case Msg.DRAW_POLYGON:
              wc.drawPolygon(msg);
              break;
            case Msg.DRAW_LINES:
              wc.drawLines(msg);
              break;
            case Msg.DRAW_POINT:
              wc.drawPoint(msg);
              break;
            case Msg.SET_LINE_STYLE:
              wc.setLineStyle(msg);
              break;
            case Msg.SET_DRAW_MODE:
              wc.setDrawingMode(msg);
              break;
            case Msg.SET_FILL_MODE:
              wc.setFillMode(msg);
              break;
            case Msg.SET_CANVAS_SIZE:
              wc.setCanvasSize(msg);
              break;
            case Msg.SET_VIEWPORT_POS:
              wc.setViewPortOrigin(msg);
              break;
            case Msg.REPAINT:
              wc.repaint(msg);
              break;
            case Msg.SET_FOREGROUND:
              wc.setForeground(msg);
              break;
            case Msg.SET_BACKGROUND:
              wc.setBackground(msg);
              break;
            case Msg.SET_FONT:
              wc.setFont(msg);
              break;
            case Msg.DRAW_STRING:
              wc.writeString(msg);
              break;
            case Msg.DRAW_IMAGE:
              wc.drawImage(msg);
              break;
            case Msg.DRAW_IMAGE_RECT:
              wc.drawImageRect(msg);
              break;
            case Msg.SET_COORDINATES:
              wc.setCoordinates(msg);
              break;
            default:
              // unknown command code
              rsp = new Msg(Msg.SAWINDOW_RSP, msg.getSubtype());
              rsp.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
          }
        }
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      rsp = new Msg(Msg.SAWINDOW_RSP, msg.getSubtype());
      rsp.addArg(Msg.ERR_FAILURE);
    }
    catch (NullPointerException e) {
      rsp = new Msg(Msg.SAWINDOW_RSP, msg.getSubtype());
      rsp.addArg(Msg.ERR_FAILURE);
    }
    catch (ClassCastException e) {
      rsp = new Msg(Msg.SAWINDOW_RSP, msg.getSubtype());
      rsp.addArg(Msg.ERR_FAILURE);
    }
    finally {
      if (rsp != null)
        SAMessenger.sendToServer(rsp);
    }
  }

  // Paint event handler
  private class PaintGen implements PaintListener {
    public void updateEvent(Graphics g) {
    }

    /**
     * The exposed clip area is cleared, and the server is sent the canvas id and that rectangle so
     * it can redraw it.
     */
    public void paintEvent(Graphics g) {
      Rectangle clip = g.getClipBounds();
      // Clear the dirty area
      g.clearRect(clip.x, clip.y, clip.width, clip.height);
      // send a paint event to the client
      Msg ev = new Msg(Msg.SAWINDOWCANVAS_RSP, Msg.EVENT_PAINT);
      ev.addArg(getID());
      ev.addArg(clip);
      // Send the event to the server
      SAMessenger.sendToServer(ev);
    }

    /**
     * The impl's viewport is updated to the component's new size before the event goes out.
     */
    public void resizeEvent(Dimension d) {
      // Fixup the canvas implementation if necessary
      m_impl.setViewPortSize(d.width, d.height);
      // create and send the resize event
      Msg ev = new Msg(Msg.SAWINDOWCANVAS_RSP, Msg.EVENT_VIEWPORT_RESIZE);
      ev.addArg(getID());
      ev.addArg(d);
      // Send event to the server
      SAMessenger.sendToServer(ev);
    }
  }

  // Mouse event handler
  private class MouseGen implements MouseListener, MouseMotionListener {
    /**
     * Only double clicks are reported; press and release events cover single clicks.
     */
    public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 2)
        sendEvent(e , Msg.EVENT_MOUSE_DBL_CLICK);
    }

    public void mousePressed(MouseEvent e) {
      sendEvent(e , Msg.EVENT_MOUSE_PRESS);
    }

    /**
     * DRAG_END is sent before RELEASE, so the server sees the drag close before the button
     * release.
     */
    public void mouseReleased(MouseEvent e) {
      if (m_dragging) {
        sendEvent(e , Msg.EVENT_MOUSE_DRAG_END);
        m_dragging = false;
      }
      sendEvent(e , Msg.EVENT_MOUSE_RELEASE);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * The first drag motion after a press sends DRAG_BEGIN once. Every motion, including that
     * first one, then sends DRAG.
     */
    public void mouseDragged(MouseEvent e) {
      if (!m_dragging) {
        m_dragging = true;
        sendEvent(e , Msg.EVENT_MOUSE_DRAG_BEGIN);
      }
      sendEvent(e , Msg.EVENT_MOUSE_DRAG);
    }

    public void mouseMoved(MouseEvent e) {
      sendEvent(e , Msg.EVENT_MOUSE_MOVE);
    }

    // generates an event back to the server window canvas
    private void sendEvent(MouseEvent e , int subType) {
     // Events are dropped once the canvas has no id. Coordinates go out in native pixels, and row
     // and col are always sent as zero.
     if (getID() == null) return;
     
     int xNat = e.getX();
     int yNat = e.getY();
     int row  = 0;
     int col  = 0;
 
     Msg ev             = new Msg(Msg.SAWINDOWCANVAS_RSP, subType);
     ev.addArg(getID());
     ev.addArg(getButtonFromEvent(e));
     ev.addArg(xNat);
     ev.addArg(yNat);
     ev.addArg(row);
     ev.addArg(col);
     ev.addArg(getFlagsFromEvent(e));
     SAMessenger.sendToServer(ev);
    }

    /**
     * AWT button 2 is reported as SAMouseButton3 and button 3 as SAMouseButton2. With no button
     * bit set, as during plain moves, button 1 is reported.
     */
    private int getButtonFromEvent(MouseEvent e) {
      int flags = e.getModifiers();
      if ((flags & MouseEvent.BUTTON1_MASK) != 0)
        return SAMouseButton1;
      if ((flags & MouseEvent.BUTTON2_MASK) != 0)
        return SAMouseButton3;
      if ((flags & MouseEvent.BUTTON3_MASK) != 0)
        return SAMouseButton2;
      return SAMouseButton1;
    }

    /**
     * The button bit is combined with the modifier bits. For example, the left button with Shift
     * and Control gives 1 | 8 | 16 = 25.
     */
    private int getFlagsFromEvent(MouseEvent e) {
      int flags = getButtonFromEvent(e);
      if (e.isAltDown())
       flags |= SAMouseAlt;
      if (e.isControlDown())
       flags |= SAMouseControl;
      if (e.isShiftDown())
       flags |= SAMouseShift;
      return flags;
    }
    /**
     * Set by the first drag motion and cleared on release; it is per canvas because each canvas
     * has its own MouseGen.
     */
    private boolean m_dragging = false;
  }

  protected SACanvasImpl   m_impl;
  protected SACanvasPanel  m_cp;
  protected MouseGen       m_mg;
  protected PaintGen       m_pg;
  /**
   * Maps each canvas id to its SAWindowCanvas; one table is shared by all canvases.
   */
  protected static Hashtable m_sawindowcanvas = new Hashtable();

  // mouse button and modifier flags sent with mouse events
  final protected static int SAMouseButton1 = 1;
  final protected static int SAMouseButton2 = 2;
  final protected static int SAMouseButton3 = 4;
  final protected static int SAMouseShift   = 8;
  final protected static int SAMouseControl = 16;
  final protected static int SAMouseAlt     = 32;

}
