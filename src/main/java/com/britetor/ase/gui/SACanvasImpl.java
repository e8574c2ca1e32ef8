/*
 * Draws text, images and shapes onto an AWT Graphics supplied by a subclass. Positions are
 * converted from a logical coordinate system (SACoordSys) into pixels and then shifted by the
 * viewport origin. Every public drawing call brackets its work with beginPaint and endPaint, which
 * share one reference-counted Graphics. Calls that nest (writeString calling getStringSize,
 * clearToEndOfCanvas calling clearToEndOfLine) therefore reuse the same context, and only the
 * outermost endPaint disposes it. Each time a fresh Graphics is obtained, setupGC reapplies the
 * stored colour, font and drawing mode. A text cursor in native pixels marks where writeString
 * draws, and it advances after each string.
 */
package com.britetor.ase.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

public abstract class SACanvasImpl
{
    public SACanvasImpl(SACoordSys cs)
    {
        m_cs = cs;
    }

    /**
     * Subclasses return the Graphics to draw on, or null when none is available. On null, every
     * drawing method does nothing and the metrics helpers fall back to DefaultFontMetrics.
     */
    protected abstract Graphics getGraphics();
    protected abstract ImageObserver getImageObserver();

    /**
     * Returns false without changing the count when no Graphics can be had, and callers then skip
     * endPaint. Each successful beginPaint needs exactly one matching endPaint.
     */
    public boolean beginPaint()
    {
        if (m_gcRefCount == 0)
        {
            m_gc = getGraphics();
            if (m_gc == null)
                return false;
            // squirrel away some frequently used state
            m_gcRefCount = 1;

            // The count is set to 1 before setupGC because setupGC calls getLineHeight, which
            // itself calls beginPaint and endPaint. With a count of 1 those just go 1 to 2 and
            // back to 1. With a count of 0 the nested beginPaint would fetch another Graphics and
            // enter setupGC again.
            setupGC();
        }
        else
        {
            ++m_gcRefCount;
        }
        return true;
    }

    public void endPaint()
    {
        --m_gcRefCount;
        // Only the outermost endPaint, when the count reaches 0, disposes the Graphics and clears
        // m_gc, so code still inside an outer beginPaint keeps a usable context.
        if (m_gcRefCount == 0)
        {
            m_gc.dispose();
            m_gc = null;
        }
    }

    /**
     * Pixel width of the first i characters of s. A null s or a negative i gives 0, and an i above
     * the length is clamped, so getStringSize("abc", 10) measures all of "abc".
     */
    public int getStringSize(String s, int i)
    {
        if (s == null || i < 0)
            return 0;
        if (i > s.length())
            i = s.length();

        // Get the Java Graphics font metrics object
        FontMetrics fontmetrics = null;
        if (!beginPaint())
        {
            // if it fails, use the default font metrics
            fontmetrics = DefaultFontMetrics;
        }
        else
        {
            fontmetrics = m_gc.getFontMetrics();
            endPaint();
        }
        // return the number of pixels in this string
        return fontmetrics.stringWidth(s.substring(0, i));
    }

    // Find the word break of s no later than the iPix pixel position
    public int findWordBreak(String s, int iPix)
    {
        // s must not be null. Returns the whole length when s already fits in iPix. Otherwise the
        // estimate from the average character width is corrected by the two loops below; for
        // example iPix 50 with a char width of 7 starts the search at index 7.
        int iBreak, iSpace, width;

        // Get the coordinates/length of the string
        int iLen = s.length();
        width = getStringSize(s, iLen);

        if (width <= iPix)
            return iLen;

        // Estimate the character position corresponding to iPix
        iBreak = iPix / getCharWidth();
        if (iBreak > iLen)
            iBreak = iLen;

        // remove excess estimate
        while (getStringSize(s, iBreak) > iPix && iBreak > 0)
        {
            --iBreak;
        }

        // add missing estimate
        while (getStringSize(s, iBreak) < iPix && iBreak < iLen)
        {
            ++iBreak;
        }

        // fudge to ensure improper break is in iPix
        if (iBreak > 0)
            --iBreak;

        // search backwards for convenient break point
        iSpace = iBreak;
        // The second loop stops at the first index whose prefix is at least iPix wide, and the
        // step back above makes the prefix narrower. The backward scan then looks for a space, and
        // a space found only at index 0 counts as none, giving a hard break at iBreak.
        while (iSpace > 0 && !Character.isSpaceChar(s.charAt(iSpace)))
        {
            --iSpace;
        }

        // Return a character break
        if (iSpace == 0)
        {
            // hard break in the middle of the word
            return iBreak;
        }
        return iSpace;
    }

    public void writeString(String text)
    {
        if (!beginPaint())
            return;

        // The cursor is already in native pixels, so only the viewport origin is subtracted. For
        // example cursor y 40, viewport y 0 and line height 15 give a baseline at 40 + 15 - 2 =
        // 53.
        int xPixPos = m_CpX - m_VpX;

        //adjust yPixPos for line height + descender
        int yPixPos = m_CpY - m_VpY + m_lineHeight - 2;

        // Get the coordinates/length of the string
        int iLen = text.length();
        int width = getStringSize(text, iLen);

        m_gc.setColor(m_background);
        m_gc.setColor(m_foreground);
        m_gc.drawString(text, xPixPos, yPixPos);

        // Advancing by the measured pixel width lets consecutive writeString calls continue along
        // the same line.
        m_CpX = m_CpX + width;

        endPaint();
    }

    /**
     * Draws the first length characters of s in the given colours over a cleared box, then
     * restores the previous colours. Unlike the cursor, location is in logical units.
     */
    public void drawTextBox(String s, int length, Rectangle location, Color foreground, Color background, int style)
    {
        if (!beginPaint())
            return;
        Color ctemp_fore = m_foreground;
        Color ctemp_back = m_background;

        setForeground(foreground);
        setBackground(background);

        if (length > s.length())
            length = s.length();
        String text = s.substring(0, length);

        int xPixPos = m_cs.getNativeX(location.x) - m_VpX,
                yPixPos = m_cs.getNativeY(location.y) - m_VpY + m_lineHeight - 2;

        // clearRectangle fills with the background just set, so the box takes the requested
        // background colour before the text is drawn on it.
        clearRectangle(location);

        m_gc.drawString(text, xPixPos, yPixPos);

        setForeground(ctemp_fore);
        setBackground(ctemp_back);

        endPaint();
    }

    public void clearRectangle(Rectangle r)
    {
        if (!beginPaint())
            return;
        m_gc.setColor(m_background);
        // translate the Rectangle origin to the Viewport
        int x = m_cs.getNativeX(r.x), y = m_cs.getNativeY(r.y);
        x -= m_VpX;
        y -= m_VpY;
        // Width and height go through the same native conversion as positions but without the
        // viewport offset, since they are sizes.
        int width = m_cs.getNativeX(r.width);
        int height = m_cs.getNativeY(r.height);
        m_gc.fillRect(x, y, width, height);
        // Restoring the foreground keeps later drawing from using the background colour.
        m_gc.setColor(m_foreground);
        this.endPaint();
    }

    public void clearToEndOfLine()
    {
        if (!beginPaint())
            return;
        m_gc.setColor(m_background);
        int xPixPos = m_CpX - m_VpX;
        int yPixPos = m_CpY - m_VpY;
        // Fills from the cursor to the right by a full viewport width and one line high.
        int width = m_VpWidth;
        int height = m_lineHeight;
        m_gc.fillRect(xPixPos, yPixPos, width, height);
        m_gc.setColor(m_foreground);
        endPaint();
        return;
    }

    public void clearToEndOfCanvas()
    {
        if (!beginPaint())
            return;
        // The nested call clears the rest of the cursor's line through the same shared Graphics.
        // The fill below then covers everything from that line's baseline down.
        clearToEndOfLine();
        m_gc.setColor(m_background);
        int xPixPos = 0;

        //adjust yPixPos for line height + descender
        int yPixPos = m_CpY - m_VpY + m_lineHeight - 2;
        int width = m_VpWidth;
        int height = m_VpHeight;
        m_gc.fillRect(xPixPos, yPixPos, width, height);
        m_gc.setColor(m_foreground);
        endPaint();
        return;
    }

    public void clearCanvas() {
        if (!beginPaint())
            return;
        m_gc.setColor(m_background);
        m_gc.fillRect(0, 0, m_VpWidth, m_VpHeight);
        m_gc.setColor(m_foreground);
        // Clearing the whole canvas also resets the cursor to 0,0.
        m_CpX = 0;
        m_CpY = 0;
        endPaint();
    }

    public void drawImage(Image image, Point location) {
        if (!beginPaint())
            return;
        // The image is drawn at its natural size with its top-left corner at the converted
        // location.
        int x = m_cs.getNativeX(location.x) - m_VpX;
        int y = m_cs.getNativeY(location.y) - m_VpY;

        m_gc.drawImage(image, x, y, getImageObserver());
        endPaint();
    }

    public void drawImage(Image image, Rectangle r, boolean clipToRect)
    {
        if (!beginPaint())
            return;

        int x = m_cs.getNativeX(r.x)-m_VpX;
        int y = m_cs.getNativeY(r.y)-m_VpY;
        int w = m_cs.getNativeX(r.width);
        int h = m_cs.getNativeY(r.height);
        // Without clipping, the image is scaled to fill the rectangle. With clipping, it keeps its
        // own size, is centred and is cropped to the rectangle.
        if (clipToRect)
        {
            Shape clip = m_gc.getClip();
            m_gc.setClip(x, y, w, h);
            int iw = image.getWidth(getImageObserver());
            int ih = image.getHeight(getImageObserver());
            // For example w 100 and an image 40 wide move x right by 50 - 20 = 30. If AWT cannot
            // yet report the size, it returns -1, and -1/2 is 0 in integer division, so the image
            // then starts at the rectangle's centre.
            x += w/2 - iw/2;
            y += h/2 - ih/2;
            m_gc.drawImage(image, x, y, getImageObserver());
            // the Graphics may be an outer paint's, whose later drawing must not stay cropped
            m_gc.setClip(clip);
        }
        else
            m_gc.drawImage(image, x, y, w, h, getImageObserver());
        endPaint();
    }

    public void drawRectangle(Rectangle r, boolean bfill)
    {
        if (!beginPaint())
            return;

        int x = m_cs.getNativeX(r.x)-m_VpX;
        int y = m_cs.getNativeY(r.y)-m_VpY;
        int w = m_cs.getNativeX(r.width);
        int h = m_cs.getNativeY(r.height);

        if (bfill)
            m_gc.fillRect(x, y, w, h);
        else
            m_gc.drawRect(x, y, w, h);
        endPaint();
    }

    public void drawEllipse(Rectangle r, boolean bfill)
    {
        if (!beginPaint())
            return;

        int x = m_cs.getNativeX(r.x)-m_VpX;
        int y = m_cs.getNativeY(r.y)-m_VpY;
        int w = m_cs.getNativeX(r.width);
        int h = m_cs.getNativeY(r.height);
        if (bfill)
            m_gc.fillOval(x, y, w, h);
        else
            m_gc.drawOval(x, y, w, h);
        endPaint();
    }

    public void drawPolygon(Point a[], boolean bfill)
    {
        if (!beginPaint())
            return;

        Polygon p = nativePolygon(a);
        if (bfill)
            m_gc.fillPolygon(p);
        else
            m_gc.drawPolygon(p);
        endPaint();
    }

    // the points in pixels, relative to the viewport
    private Polygon nativePolygon(Point a[])
    {
        Polygon p = new Polygon();
        for (int i = 0; i < a.length; ++i)
            p.addPoint(m_cs.getNativeX(a[i].x)-m_VpX, m_cs.getNativeY(a[i].y)-m_VpY);
        return p;
    }

    public void drawLines(Point a[])
    {
        if (!beginPaint())
            return;

        Polygon p = nativePolygon(a);
        // drawPolyline leaves the shape open, whereas drawPolygon joins the last point back to the
        // first.
        m_gc.drawPolyline(p.xpoints, p.ypoints, p.npoints);
        endPaint();
    }

    public void drawPoint(int x, int y) {
        if (!beginPaint())
            return;

        x = m_cs.getNativeX(x) - m_VpX;
        y = m_cs.getNativeY(y) - m_VpY;
        // A zero-length line sets the single pixel at the converted point.
        m_gc.drawLine(x, y, x, y);
        endPaint();
    }

    public int getCpX()
    {
        return m_CpX;
    }

    public int getCpY()
    {
        return m_CpY;
    }

    /**
     * Unlike moveTo, the values are stored as native pixels with no conversion.
     */
    public void setCp(int x, int y)
    {
        m_CpX = x;
        m_CpY = y;
    }

    public int getWidth()
    {
        return m_width;
    }

    public int getHeight()
    {
        return m_height;
    }

    public void setCanvasSize(int width, int height)
    {
        m_width = width;
        m_height = height;
    }

    public void moveTo(int x, int y)
    {
        m_CpX = m_cs.getNativeX(x);
        m_CpY = m_cs.getNativeY(y);
    }

    /**
     * The viewport is stored in native pixels by setViewPortOrigin and setViewPortSize, while
     * these getters convert it back into logical units.
     */
    public int getVpX()
    {
        return m_cs.getCoordSysX(m_VpX);
    }

    public int getVpY()
    {
        return m_cs.getCoordSysY(m_VpY);
    }

    public void setViewPortOrigin(int originx, int originy)
    {
        m_VpX = originx;
        m_VpY = originy;
    }

    public int getVpWidth()
    {
        return m_cs.getCoordSysX(m_VpWidth);
    }

    public int getVpHeight()
    {
        return m_cs.getCoordSysY(m_VpHeight);
    }

    public void setViewPortSize(int width, int height)
    {
        m_VpWidth = width;
        m_VpHeight = height;
    }

    /**
     * The colour is stored before beginPaint so it is kept even when no Graphics is open, and
     * setupGC applies it to the next one.
     */
    public void setForeground(Color c)
    {
        m_foreground = c;
        if (!beginPaint())
            return;
        m_gc.setColor(c);
        endPaint();
    }

    public void setBackground(Color c)
    {
        // Only stored; the fill methods read it each time they clear.
        m_background = c;
    }

    public void setFont(Font f)
    {
        // m_font is assigned first so that, if this call opens the Graphics, setupGC already
        // applies the new font and line height.
        m_font = f;
        if (!beginPaint())
            return;

        m_gc.setFont(m_font);
        m_cs.setFontMetrics(m_font);
        endPaint();
    }

    public void setLineStyle(int style)
    {
        // not supported
    }

    // mode 0 draws in XOR mode, all other modes use paint mode
    public void setDrawingMode(int drawmode)
    {
        // XOR against black means drawing the same shape twice restores the pixels. AND, NOT and
        // plain drawing all map to normal paint mode, and an unknown mode is replaced by SADraw.
        m_drawMode = drawmode;
        if (!beginPaint())
            return;
        switch (m_drawMode)
        {
            case Msg.SADrawXOR:
                m_gc.setXORMode(Color.black);
                break;
            case Msg.SADrawAND:
                m_gc.setPaintMode();
                break;
            case Msg.SADrawNOT:
                m_gc.setPaintMode();
                break;
            case Msg.SADraw:
                m_gc.setPaintMode();
                break;
            default:
                m_drawMode = Msg.SADraw;
                m_gc.setPaintMode();
        }
        endPaint();
    }

    public void setFillMode(int m)
    {
        // not supported
    }

    public void paint()
    {
    }

    /**
     * Pass-throughs to the coordinate system given at construction.
     */
    public int getCoordSysX(int x) { return m_cs.getCoordSysX(x); }
    public int getCoordSysY(int y) { return m_cs.getCoordSysY(y); }
    public int getNativeX(int x) { return m_cs.getNativeX(x); }
    public int getNativeY(int y) { return m_cs.getNativeY(y); }
    public void setCoordinates(int width, int height) { m_cs.setCoordinates(width, height); }
    public void setFontMetrics(Font f) { m_cs.setFontMetrics(f); }

    // Line height plus a 2 pixel gap between lines
    private int getLineHeight()
    {
        // Get the Java Graphics font metrics object
        FontMetrics fontmetrics = null;
        if (!beginPaint())
        {
            // if it fails, use the default font metrics
            fontmetrics = DefaultFontMetrics;
        }
        else
        {
            fontmetrics = m_gc.getFontMetrics();
            endPaint();
        }
        return fontmetrics.getMaxAscent() + fontmetrics.getMaxDescent() + 2;
    }

    private int getCharWidth()
    {
        FontMetrics fontmetrics = null;
        if (!beginPaint())
        {
            fontmetrics = DefaultFontMetrics;
        }
        else
        {
            fontmetrics = m_gc.getFontMetrics();
            endPaint();
        }
        // M is maximally wide, I is minimally wide
        if (fontmetrics.charWidth('M') == fontmetrics.charWidth('I'))
        {
            // For a monospaced font the two widths match and half of "MI" is exact. Otherwise the
            // average is raised by a pixel, for example M 10 and I 4 with "MI" 14 wide give (14 +
            // 2) / 2 = 8.
            return fontmetrics.stringWidth("MI") / 2;
        }
        return (fontmetrics.stringWidth("MI") + 2) / 2;
    }

    /**
     * Maximum ascent padded by one pixel; getFontDescender does the same for descent.
     */
    private int getFontAscender()
    {
        // Get the Java Graphics font metrics object
        FontMetrics fontmetrics = null;
        if (!beginPaint())
        {
            // if it fails, use the default font metrics
            fontmetrics = DefaultFontMetrics;
        }
        else
        {
            fontmetrics = m_gc.getFontMetrics();
            endPaint();
        }
        return fontmetrics.getMaxAscent() + 1;
    }

    private int getFontDescender()
    {
        FontMetrics fontmetrics = null;
        if (!beginPaint())
        {
            // if it fails, use the default font metrics
            fontmetrics = DefaultFontMetrics;
        }
        else
        {
            fontmetrics = m_gc.getFontMetrics();
            endPaint();
        }
        return fontmetrics.getMaxDescent() + 1;
    }

    /**
     * Runs for each newly obtained Graphics so the stored colour, font and drawing mode carry over
     * between contexts. It also refreshes m_lineHeight for the current font.
     */
    private void setupGC()
    {
        m_gc.setColor(m_foreground);
        m_gc.setFont(m_font);
        m_cs.setFontMetrics(m_font);

        m_lineHeight = getLineHeight();

        switch (m_drawMode)
        {
            case Msg.SADrawXOR:
                m_gc.setXORMode(Color.black);
                break;
            case Msg.SADrawAND:
                m_gc.setPaintMode();
                break;
            case Msg.SADrawNOT:
                m_gc.setPaintMode();
                break;
            case Msg.SADraw:
                m_gc.setPaintMode();
                break;
            default:
                m_drawMode = Msg.SADraw;
                m_gc.setPaintMode();
        }
    }

    /**
     * Pixel height of a text line, 10 until a Graphics is first set up, after which setupGC
     * recomputes it.
     */
    protected int m_lineHeight = 10;

    protected int m_drawMode = Msg.SADraw;
    protected int m_lineStyle;
    protected int m_fillMode;

    protected SACoordSys m_cs;

    protected Graphics m_gc;
    /**
     * beginPaint calls not yet matched by endPaint; m_gc is set only while this is above 0.
     */
    protected int m_gcRefCount;

    /**
     * Text cursor in native pixels, not offset by the viewport.
     */
    protected int m_CpX;
    protected int m_CpY;

    protected int m_width;
    protected int m_height;

    /**
     * Viewport origin and size in native pixels. Drawing positions subtract the origin, and the
     * clear methods fill using the size.
     */
    protected int m_VpX;
    protected int m_VpY;
    protected int m_VpWidth;
    protected int m_VpHeight;

    /**
     * Read from the running application when each instance is built, so SAGUIApp.getApp() must
     * return one by then. DefaultFontMetrics needs it likewise when the class loads.
     */
    protected Font m_font = SAGUIApp.getApp().getFont();
    protected Color m_foreground = Color.black;
    protected Color m_background = Color.white;

    // Font metrics used when no graphics context is available
    protected static final FontMetrics DefaultFontMetrics =
            Toolkit.getDefaultToolkit().getFontMetrics(SAGUIApp.getApp().getFont());
}
