package jclass.bwt;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/** The JCBufferedComponent class contains all of the variables and methods that
 *  are necessary for an AWT 1.1 component that uses a DoubleBuffer paint
 *  technique.  You should not use this class directly, but should instead
 *  subclass it.
 *  <P>
 *  The actual double buffered image is not allocated until some GUI element is
 *  exposed, therefore there are some changes to JCComponent in order to get all
 *  of the image management information from the buffered component.
 *  @see JCComponent JCComponent
 */
public abstract class JCBufferedComponent extends JCComponent
{
    Image               buffer_image;
    Graphics            buffer_image_gc;
    boolean             call_paintComponent = true;
    

    public JCBufferedComponent()
    {
        this(null, null);
    }

    public JCBufferedComponent(Applet app, String pname)
    {
	super(app, pname);
    }

    /**
     * Has no effect; double-buffering is always used.
     */
    public void setDoubleBuffer(boolean state)
    {
    }

    public void invalidate() {
	super.invalidate();
	// Dropping the buffer makes the next paint allocate a new image and repaint everything.
	buffer_image = null;
	if (buffer_image_gc != null)
	    buffer_image_gc.dispose();
	buffer_image_gc = null;
    } 

    /**
     * Gets the <code>Image</code> used to perform the double-buffering.
     * Could be null if the double buffer has not yet been used.
     */
    public Image getDoubleBufferImage()
    {
	return buffer_image;
    }

    /**
     * Overrides Component.reshape.  Also sets do_repaint false
     * while doing the reshape.
     */
    public void reshape(int x, int y, int width, int height)
    {
	do_repaint = false;
	super.reshape(x, y, width, height);
	do_repaint = true;
    } 
    
    /**
     * Return an <code>Image</code> of at least the given width and height to 
     * be used as the double-buffer.  The given <code>Image</code> is reused
     * unless it is null or smaller than the requested dimensions.
     */
    Image createImage(Image im, int width, int height)
    {
	Component 	frame = BWTUtil.getFrame(this);

	// Clamped so a zero-size component still requests at least a 1x1 image.
	width = Math.max( 1, width );
	height = Math.max( 1, height );
	// Any failure leaves the passed image, possibly null, as the result.
	try {
    	    // The buffer only ever grows: a 200x100 image is kept when the component shrinks to
    	    // 150x80, and replaced only when a side exceeds it.
    	    if ( im == null || im.getWidth(null) < width
	      		    || im.getHeight(null) < height )
	    im = frame.createImage(width, height);
	} catch (Throwable e) {
	}
	return im;
    } 
    
    /**
     * Return a <code>Graphics</code> that can be used for
     * double-buffering.  This method makes sure that the offscreen
     * <code>Image</code> is resized when this component is resized.
     */
    public Graphics getDoubleBufferGraphics()
    {
	synchronized (getTreeLock()) {
 	    Image       old_image = buffer_image;
	    int         width = size().width;
	    int         height = size().height;

	    buffer_image = createImage(buffer_image, width, height);
	    if (buffer_image == null)
		System.out.println("null buffer_image");
	    // A new image gets a fresh Graphics and forces a full repaint, since its contents are
	    // blank.
	    if (buffer_image != old_image) {
		call_paintComponent = true;
		buffer_image_gc = buffer_image.getGraphics();
	    }
	    return buffer_image_gc;
	}
    } 

    // store the rect here so we don't create Rectangles for
    // every paint().
    private Rectangle rect = new Rectangle();

    /**
     * Overrides Component.paint.  Draw the given component using
     * the double-buffering <code>Graphics</code>.  Creates a
     * new double-buffer if necessary.
     */
    public void paint(Graphics og)
    {
       	synchronized (getTreeLock()) {
	if ( og == null || getBackground() == null )
	    return;
                                                                             
	draw_gc = og;
	paint_rect = og.getClipRect();

	Graphics g = getDoubleBufferGraphics();
	if (g == null)
            g = draw_gc;
       
	dblbuffer_image = getDoubleBufferImage();

	// Always clip, unless this is called from the Frame, or when
	// call_paintComponent is true
        if (paint_rect != null && ! call_paintComponent)
	    g.setClip(paint_rect);
	else
	    g.setClip(null);

        if (paint_rect == null) {
	    paint_rect = new Rectangle(size());
        
	    g.setClip(paint_rect);
	} 
	if (call_paintComponent) {
	    // erase old paint
	    g.setColor(getBackground());
	    fillBackground(g);
	    drawHighlightAndBorder(g);
	    g.setFont(getFont());
	    g.setColor(getForeground());
	} 

	getDrawingArea(rect);
	// Limits paintComponent to the drawing area so it cannot draw over the border.
	g.clipRect(rect.x, rect.y, rect.width, rect.height);

	Image old_image = dblbuffer_image;
	if (call_paintComponent)
            paintComponent(g);
	// Restores the damage clip so only that area is copied to the screen.
	g.setClip(paint_rect);
        draw_gc.drawImage(dblbuffer_image, 0, 0, null);

	// If paintComponent changed dblbuffer_image, the border is drawn straight onto the screen
	// Graphics.
	if (old_image != dblbuffer_image)
            drawHighlightAndBorder(draw_gc);
	dblbuffer_image = old_image;
	draw_gc = null;
	paint_rect = null;
	// Later paints just copy the existing buffer until something forces a full repaint.
	call_paintComponent = false;
	}
    }
}
