/*
 * A text area that routes focus and paste through the application by window id and adds optional
 * word wrap. With wrap off, line building and text replacement fall through to the base class.
 * With wrap on, buildLineTable rebuilds every row through doWordWrap. replaceTextInternal edits
 * the character buffer through superReplaceTextInternal, then rewraps only the rows from just
 * before the edit to the end of its paragraph. The lines vector is locked inside the tree lock
 * while rows change, and reshape rebuilds rows on a width change.
 */
package jclass.bwt;

import com.britetor.ase.gui.SAGUIApp;
import com.britetor.ase.gui.SAWindow;

import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

import jclass.base.Border;
import jclass.util.JCVector;

public class MyTextAreaComponent extends JCTextAreaComponent implements MyComponentInterface
{
    protected Integer m_id;

    public MyTextAreaComponent(Integer id)
    {
        m_id = id;
    }

    public void requestFocus()
    {
        if(SAGUIApp.getApp().begForFocus(m_id))
        {
            SAWindow.findSAWindow(m_id).requestFocus();
        }
    }

    public void setFocus()
    {
        has_focus = true;
        super.requestFocus();
    }

    /**
     * Paste is ignored unless the component holds focus.
     */
    public boolean pasteFromClipboard(Event event)
    {
        if(hasFocus())
            return super.pasteFromClipboard(event);
        else
            return false;
    }

    protected void drawBorder(Graphics g)
    {
        if(!intersects(paint_rect,border))
            return;

        Border.draw(g,border_style,border,highlight,highlight,
                    getSize().width - 2*highlight,
                    getSize().height - 2*highlight,
                    SystemColor.text,
                    getForeground());
    }

    public boolean keyDown(Event event, int key)
    {
        // Keys pressed with Alt are swallowed without editing.
        if((event.modifiers & Event.ALT_MASK) != 0)
            return true;
        else
            return super.keyDown(event, key);
    }

    public void setWordWrap(boolean wordWrap)
    {
        m_wordWrap = wordWrap;
        // The rows are made again, wrapped or not, and shown at once.
        buildLineTable();
        repaint();
    }

    public void reshape(int x, int y, int width, int height)
    {
        Rectangle rectangle = getBounds();
        // Unchanged bounds return early, leaving the horizontal origin as it was.
        if((rectangle.x == x && rectangle.y == y) && (rectangle.width == width && rectangle.height == height))
            return;
        // Width is compared before super.reshape changes it, since only a width change can move
        // the places where lines wrap.
        boolean widthChanged = width != getSize().width;
        super.reshape(x, y, width, height);
        if(widthChanged)
        {
            buildLineTable();
            updateScrollbars();
            repaint();
        }
        // Any real move or resize scrolls back to the left edge.
        setHorizOrigin(0);
    }

    // Breaks text[start..end) into lines that fit the drawing area, inserting them from the given row on.
    protected void doWordWrap(int start, int end, int row)
    {
        synchronized(lines)
        {
            int maxWidth = getDrawingArea().width - 2;
            int lineWidth = 0;
            int wordWidth = 0;
            int pos = start;
            int lineStart = start;
            int lineEnd = start;
            while(pos < end)
            {
                int wordEnd;
                // A word runs to the next space, tab, line feed or carriage return, or to end.
                for(wordEnd = pos; wordEnd < end && text[wordEnd] != ' ' && text[wordEnd] != '\n' && text[wordEnd] != '\r' && text[wordEnd] != '\t';)
                    wordEnd++;

                // The count wordEnd - pos + 1 includes the delimiter: for "ab cd" at pos 0,
                // wordEnd is 2 and "ab " is measured.
                wordWidth = fm.charsWidth(text, pos, wordEnd - pos + 1);
                // A word that would reach the limit starts a new row only when the current row
                // already has content, so an overlong word gets a row of its own.
                if(lineWidth + wordWidth >= maxWidth && lineWidth != 0)
                {
                    lines.insertElementAt(new TextLine(this, row, text, lineStart, lineEnd - lineStart), row++);
                    lineStart = lineEnd + 1;
                    lineEnd = lineStart;
                    pos = lineStart;
                    lineWidth = 0;
                    // The word is not consumed here; it is measured again as the first word of the
                    // new row.
                    continue;
                }
                lineWidth += wordWidth;
                lineEnd = wordEnd;
                pos = wordEnd + 1;
                // Only a line feed or carriage return ends a row at once; a space or tab lets the
                // row go on.
                if(text[wordEnd] != '\n' && text[wordEnd] != '\r')
                    continue;
                lines.insertElementAt(new TextLine(this, row, text, lineStart, lineEnd - lineStart), row++);
                // The break character stays out of the row, and the next row starts after it.
                lineEnd++;
                lineStart = lineEnd;
                pos = lineEnd;
                lineWidth = 0;
            }

            // The rest becomes the last row, even when empty: "ab\n" gives the rows "ab" and "".
            if(end >= lineStart)
                lines.insertElementAt(new TextLine(this, row, text, lineStart, end - lineStart), row);
        }
    }

    protected void buildLineTable()
    {
        if(!m_wordWrap)
        {
            super.buildLineTable();
            return;
        }
        // The line-feed count only presizes the vector, because wrapping can add more rows.
        int lineCount = BWTUtil.countChar(text, num_char, '\n', 0, num_char);
        synchronized(getTreeLock())
        {
            if(lines == null)
            {
                lines = new JCVector(lineCount);
            } else
            {
                lines.removeAllElements();
                lines.ensureCapacity(lineCount);
            }
        }
        doWordWrap(0, num_char, 0);
        findWidestRow();
    }

    protected void superReplaceTextInternal(String s, int start, int end)
    {
        boolean repaintNeeded = false;
        synchronized(getTreeLock())
        {
            // Removing shifts the tail left over [start, end).
            int removed = end - start;
            if(removed > 0)
            {
                System.arraycopy(text, end, text, start, num_char - end);
                num_char -= end - start;
            }
            int length = s != null ? s.length() : 0;
            if(length > 0)
            {
                // The buffer grows to double or to what the insert needs: with 10 chars and 30
                // inserted at 5, the new size is max(20, 46) = 46.
                if(num_char + length + start >= text.length)
                {
                    char buffer[] = new char[Math.max(num_char * 2, num_char + length + start + 1)];
                    System.arraycopy(text, 0, buffer, 0, num_char);
                    text = buffer;
                }
                // The tail from start moves right by the inserted length to open a gap.
                if(num_char > start)
                    System.arraycopy(text, start, text, start + length, num_char - start);
                s.getChars(0, length, text, start);
                // The selection collapses to a caret just after the inserted text.
                start += length;
                select_end = start;
                select_start = start;
                num_char += length;
                // do_repaint lets a caller suppress painting; replaceTextInternal turns it off
                // around its call.
                repaintNeeded = do_repaint;
            }
        }
        if(repaintNeeded && getPeer() != null)
        {
            Rectangle rectangle = new Rectangle(positionToPoint(start, null));
            rectangle.add(positionToPoint(end, null));
            // Any alignment other than 0 starts the painted strip at the drawing area's left edge.
            if(alignment != 0)
                rectangle.x = getDrawingArea().x;
            paintImmediately(
                rectangle.x - horiz_origin,
                rectangle.y - vert_origin,
                size().width - (rectangle.x - horiz_origin),
                rectangle.height + fm.getHeight());
        }
    }

    protected void replaceTextInternal(String s, int start, int end)
    {
        if(!m_wordWrap)
        {
            super.replaceTextInternal(s, start, end);
            return;
        }
        synchronized(getTreeLock())
        {
            synchronized(lines)
            {
                int firstRow = positionToRow(start);
                // The rewrap starts one row above the edit, because removed text can let a word
                // move back onto the previous row.
                if(firstRow > 0)
                    firstRow--;
                // The affected span ends at the first line feed found from end on, or at the end
                // of the text.
                int lineEndPos = BWTUtil.indexOf(text, num_char, '\n', end);
                if(lineEndPos == -1)
                    lineEndPos = num_char;
                // Both rows are looked up before the edit, while they still match the old text.
                int lastRow = positionToRow(lineEndPos);
                int wrapStart = 0;
                if(getLine(firstRow) != null)
                    wrapStart = getLine(firstRow).start_pos;
                // The buffer edit paints nothing here; the rows are rebuilt and the whole
                // component is repainted after.
                do_repaint = false;
                superReplaceTextInternal(s, start, end);
                do_repaint = true;
                // Without a native peer the rows are not rebuilt and the scrollbars are not
                // updated.
                if(getPeer() == null)
                    return;
                lines.removeElementsAt(firstRow, (lastRow - firstRow) + 1);
                // The span end moves by the edit's net length: with lineEndPos 20, removing 3 and
                // inserting 5 gives 22.
                doWordWrap(wrapStart, (lineEndPos - (end - start)) + (s != null ? s.length() : 0), firstRow);
            }
        }
        updateScrollbars();
        repaint();
    }

    /**
     * Off by default, so the base class handles lines until setWordWrap(true) is called.
     */
    protected boolean m_wordWrap = false;
}
