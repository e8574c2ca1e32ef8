package com.britetor.ase.gui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Hashtable;
import java.util.Vector;

import jclass.bwt.JCComboBoxEvent;
import jclass.bwt.JCComboBoxListener;
import jclass.bwt.MyComboBox;
import jclass.util.JCEnvironment;

// SAComboBox
public class SAComboBox extends SAControl {

    //
    // constructors / creators
    //
    public SAComboBox(Integer id, SAWindow parent) {
        // The constructor registers the combo in the static table only after the superclass has
        // registered it as a control, so both lookups find the same object by ID.
        super(id, parent);
        // The widget is created before setWhdl so that the window handle is the combo itself.
        m_combo = new MyComboBox(id);
        m_combo.getTextField().setBackground(SAGUIApp.getApp().getSystemWindowColor());
        setWhdl(m_combo);
        
        // Every listener here fires on the AWT thread; messages from the server are handled under
        // the tree lock in dispatch.
        m_combo.addTextListener(new TextHandler());
        m_combo.addComboBoxListener(new ComboBoxHandler());
        m_combo.addFocusListener(new FocusHandler());
        m_combo.addKeyListener(new KeyHandler());
        // clear the selection when the field loses the focus
        m_combo.addFocusListener(new SelectionRemover());
        
        // setup arrowkey spinning for JCCombobox
        m_combo.setArrowKeySpinningAllowed(true);
        
        // cache last text - do this to keep from sending duplicate text events
        m_lastText = m_combo.getText();
        
        // The entry stays until destroy removes it, so a combo that is never destroyed is never
        // collected.
        m_sacomboboxes.put(getID(), this);
    }
    
    public void destroy() {
        // Removal happens before the superclass teardown while m_id is still readable.
        if (m_id != null) m_sacomboboxes.remove(m_id);
        super.destroy();
    }

    public void setBounds(Rectangle r) {
        int os = JCEnvironment.getOS();
        //Adjust bounds as they are much bigger then the text
        if(os == 1){
            // The caller's Rectangle is changed in place, so the caller must not reuse it.
            r.y -= 3;
            r.height += 6;
        }else{
        	r.y -= 2;
            r.height += 4;
        }         
        super.setBounds(r);
    }
    
    public void setLocation(Point point) {
    
        int os = JCEnvironment.getOS();
        // The offset matches setBounds, but the height is not touched here; setSize applies the
        // growth on its own.
        if(os == 1)       	
            point.y -= 3;
        else
        	point.y -= 2;
        super.setLocation(point);
    }
    
    /**
     * The caller's Dimension is changed in place; calling this twice on the same object grows it
     * twice.
     */
    public void setSize(Dimension d) {
        int os = JCEnvironment.getOS();
        //Adjust bounds as they are much bigger then the text
        if(os == 1)          	
            d.height += 6;
        else
            d.height += 4;
        super.setSize(d);
    }
    
    public static void create(Msg msg) {
        Integer id = msg.nextIntegerArg();
        Integer form = msg.nextIntegerArg();
        // The form ID is also used as the parent window ID, so the form must already exist before
        // the create message arrives.
        SAComboBox ctrl = new SAComboBox(id, SAWindow.findSAWindow(form));
        ctrl.setStyle(msg);
        // The form must be set before addControl, since getForm() is read right after.
        ctrl.setForm(SAFormClient.findSAFormClient(form));
        ctrl.getForm().addControl(ctrl);
    }
    
    //
    // get / set methods
    //
    public void setDropdownSize(int span) {
        
        // The span in server units is made pixels first. This is integer division, so it truncates
        // before the double is formed: 50 pixels with an ascent of 12 give 4 rows, and 5 pixels
        // give 0, which is raised to 1 below.
        double d = getForm().getNativeY(span) / getForm().getWhdl().getFontMetrics(getForm().getWhdl().getFont()).getAscent();
        int visibleRows = (int)d;
        if (visibleRows <= 0) {
            visibleRows = 1;
        }
        m_combo.setVisibleRows(visibleRows);
    }
    
    public void addItems(Msg msg) {
        
        // get current list
        Vector v = new Vector();
        String[] sarray = m_combo.getItems();
        for (String str : sarray) {
            v.addElement(str);
        }
        
        // now merge with incoming list to accomodate any positioning
        // indicators
        int itemCount = msg.nextIntArg();
        // Entries are inserted one by one into the growing list, so each index counts positions
        // after the earlier insertions. A negative index appends to the end; an index past the end
        // throws.
        while (itemCount > 0) {
            int index = msg.nextIntArg();
            if (index < 0) {
                index = v.size();
            }
            String sItem = msg.nextStringArg();
            v.insertElementAt(sItem, index);
            itemCount--;
        }   
        sarray = new String[v.size()];
        v.copyInto(sarray);  
        m_combo.setItems(sarray);
        // throw out the extra button if there is one
        m_combo.checkButton();
    }
    
    public Msg getSelected() {
        
        // Reply format: a count, then that many selected indexes; null from the widget is sent as
        // a count of 0.
        Msg msg = new Msg(Msg.SACOMBOBOX_RSP, Msg.GET_SELECTED);
        
        int[] sel = m_combo.getSelectedIndexes();
        if (sel == null) {
            msg.addArg(0);
        }
        else {
            msg.addArg(sel.length);
            for (int i = 0; i < sel.length; i++) {
                msg.addArg(sel[i]);
            }
        }
        return msg;
    }
    
    public Msg getSelection() {
        
        Msg msg = new Msg(Msg.SACOMBOBOX_RSP, Msg.GET_SELECTION);
        
        msg.addArg(m_combo.getSelectionStart());
        msg.addArg(m_combo.getSelectionEnd());
        msg.addArg(m_combo.getSelectedText());
        
        return msg;
    }
    
    public Msg getText() {
        
        Msg msg = new Msg(Msg.SACOMBOBOX_RSP, Msg.GET_TEXT);
        
        String sText = m_combo.getText();
        msg.addArg(sText);
        
        return msg;
    }
    
    public void insertText(Msg msg) {
        
        String text = msg.nextStringArg();
        // Text goes in at the cursor, and the selection is not replaced.
        m_combo.insert(text, m_combo.getCursorPosition());
        m_combo.checkButton();
    }

    public void removeItems(Msg msg) {
        
        int count = msg.nextIntArg();
        int indexes[] = new int[count];
        
        int i;
        // grab the list of indexes
        for (i = 0; i < indexes.length; i++) {
            indexes[i] = msg.nextIntArg();
        }
        // delete the items in reverse order
        for (i = indexes.length - 1; i >= 0; i--) {
            m_combo.getList().deleteItem(indexes[i]);
        }
        // throw out the button if necessary
        m_combo.checkButton();
    }
    
    public void setInputLength(Msg msg) {
        
        m_inputLength = msg.nextIntArg();
    }
    
    public void setMandatory(Msg msg) {
        m_isMandatory = msg.nextBooleanArg();
        if (m_isMandatory) {
            m_combo.getTextField().setBackground(SAGUIApp.getApp().getMandatoryColor());
        }
        else {
            m_combo.getTextField().setBackground(SAGUIApp.getApp().getSystemWindowColor());
        }
    }
    
    public void setSelected(Msg msg) {
        
        // These flags make the text listener skip the change caused by each select, so the server
        // is not echoed its own update; with no index there is no change, and no flag is set.
        // m_eatNextItemEvent is set but not read in this file.
        m_eatNextItemEvent = true;
        
        // process the selections to be set
        int count = msg.nextIntArg();
        int indexes[] = new int[count];
        int i;
        for (i = 0; i < indexes.length; i++) {
            indexes[i] = msg.nextIntArg();
        }
        // select the individual items
        for (i = 0; i < indexes.length; i++) {
            m_eatNextTextEvent = true;
            m_combo.select(indexes[i]);
        }
    }
    
    public void setSelection(Msg msg) {
        
        int start = msg.nextIntArg();
        int finish = msg.nextIntArg();
        m_combo.setSelectionStart(start);
        m_combo.setSelectionEnd(finish);
    }
    
    public void setStyle(Msg msg) {
        
        int flags = msg.nextIntArg();
        // Flag bits are tested with > 0, which holds for these low bits.
        if ((flags & Msg.SACS_HORZ_SCROLL_BAR) > 0) {
            m_combo.getList().setScrollbarDisplay(4);
        }
        if ((flags & Msg.SACS_CAPSONLY) > 0) {
            // either upper or lower case
            m_combo.setStringCase(2);
        }
        else {	
            m_combo.setStringCase(0);
        }
        if ((flags & Msg.SACS_READONLY) > 0) {
            m_isReadOnly = true;
            // When read-only is set, the style is changed to 2; clearing the flag sets the
            // drop-down style 1 the combo starts with.
            m_combo.setStyle(2);
        }
        else {
            m_isReadOnly = false;
            m_combo.setStyle(1);
        }
       
    }
    
    public void setText(Msg msg) {
        
        m_eatNextItemEvent = true;
        m_eatNextTextEvent = true;
        
        String text = msg.nextStringArg();
        m_combo.setText(text);
        // throw out the button if necessary
        m_combo.checkButton();
    }

    //
    // handlers
    //
    private class TextHandler implements TextListener {
        
        public void textValueChanged(TextEvent e) {
            
            String text = m_combo.getText();
            // An input length of -1 means no limit. The limit counts bytes in the platform default
            // charset, not characters, so multibyte text is cut sooner.
            if (m_inputLength > -1) {
                // check the input length for really long entries
                if (text.getBytes().length > m_inputLength) {
                    // too long, chop off the last characters
                    while (text.getBytes().length > m_inputLength) {
                    	text = text.substring(0, text.length() - 1);
                    }
                    // save the cursor position
                    int cursor = m_combo.getCursorPosition();
                    // The setText fires this listener again; the trimmed text then fits, so that
                    // second pass is what reports the change or uses up the eat flag.
                    m_combo.setText(text);
                    m_combo.setCursorPosition(cursor);
                    Toolkit.getDefaultToolkit().beep();
                    // Returning here leaves m_eatNextTextEvent untouched for the pass that
                    // follows.
                    return;
                }
            }
            if (m_eatNextTextEvent) {
                m_eatNextTextEvent = false;
                return;
            }
            sendEventTextChanged(text);
        }
    }
    
    private class ComboBoxHandler implements JCComboBoxListener {
        
        public void comboBoxListDisplayBegin(JCComboBoxEvent e) { 
            // The server is told that the list is opening only when begForFocus grants focus to
            // this control.
            if (SAGUIApp.getApp().begForFocus(getID())) {
                Msg msg = new Msg(Msg.SAWINDOW_RSP, Msg.EVENT_FOCUS_IN);
                msg.addArg(getID());
                SAMessenger.sendToServer(msg);
            }
        }
        public void comboBoxListDisplayEnd(JCComboBoxEvent e) { }
    }
    
    private class SelectionRemover implements FocusListener
    {
        public void focusLost(FocusEvent e) {
            // A start of -1 and an end of 0 clear the selection when focus leaves.
            m_combo.setSelectionStart(-1);
            m_combo.setSelectionEnd(0);
        }
        public void focusGained(FocusEvent e) { }
    }
    
    private class KeyHandler implements KeyListener {
        
        public void keyTyped(KeyEvent ke) { }
        
        public void keyPressed(KeyEvent ke) {
            
            switch (ke.getKeyCode()) {
                // In a read-only combo, Delete and Backspace clear the whole text. Otherwise the
                // selected range, if any, is removed.
                case KeyEvent.VK_DELETE:
                    if (m_isReadOnly) {
                        m_combo.setText(null);
                        sendEventTextChanged(m_combo.getText());
                    }
                    else {
                        String[] sarray = getUnselectedTextParts();
                        m_combo.setText(sarray[0].concat(sarray[1]));
                        // position cursor at the former first deletion point
                        m_combo.setCursorPosition(sarray[0].length());
                        sendEventTextChanged(m_combo.getText());
                    }
                    ke.consume();
                    break;
                case KeyEvent.VK_BACK_SPACE:
                    if (m_isReadOnly) {
                        m_combo.setText(null);
                        sendEventTextChanged(m_combo.getText());
                    }
                    else {
                        //remove last character
                        String[] sarray = getUnselectedTextParts();
                        // With no selection, sarray[0] is the whole text, so this drops the last
                        // character, not the one before the cursor.
                        int textlength = sarray[0].length();
                        int finlength = sarray[1].length();
                        int cursorpos = 0;
                        String text = null;

                        // A range selected in the middle goes alone; a selected tail (the
                        // completion) goes with the character before it. When the prefix has
                        // exactly one character, it is dropped entirely and the cursor goes to 0.
                        if (finlength > 0 && m_combo.getSelectionStart() < m_combo.getSelectionEnd()) {
                            cursorpos = textlength;
                            text = sarray[0];
                        }
                        else if (textlength > 1) {
                            cursorpos = textlength - 1;
                            text = sarray[0].substring(0, cursorpos);
                        }
                        else {
                            text = new String();
                        }
                        if (finlength > 0) {
                            text = text.concat(sarray[1]);
                        }
                        // autoSelect reports the change itself when it succeeds, including when
                        // the text is empty and it clears the field.
                        if (!autoSelect(text)) {
                            m_combo.setText(text);
                            m_combo.setCursorPosition(cursorpos);
                            sendEventTextChanged(text);
                        }
                    }
                    ke.consume();
                    break;
                    
                case KeyEvent.VK_TAB:
                	m_combo.selectAll();
                    
                    break;
                
                case KeyEvent.VK_UP:
                    //get list and selected item
                    int upitemcount = m_combo.getItemCount();
                    int upselitem =  m_combo.getSelectedIndex();

                    //determine index of next item
                    if (upselitem <= 0) {
                        upselitem = upitemcount - 1;
                    }
                    else if (upselitem > upitemcount) {
                        upselitem = 0;
                    }
                    else {
                        upselitem = upselitem - 1;
                    }
                    //make the selection
                    if (upitemcount != 0) {
                        m_combo.select(upselitem);
                        m_combo.selectAll();
                        sendEventTextChanged(m_combo.getText());
                        ke.consume();
                    }
                    break;
                
                case KeyEvent.VK_DOWN:
                    // get list and selected item
                    int downitemcount = m_combo.getItemCount();
                    int downselitem =  m_combo.getSelectedIndex();

                    // determine index of next item
                    if ((downselitem >= 0) && (downselitem <= downitemcount)) {
                        if (downitemcount != 0) {
                            // Down wraps with a modulo: with 3 items, index 2 goes to 0. No
                            // selection (-1) goes to 0.
                            downselitem = (downselitem + 1) % downitemcount;
                        }
                    }
                    else {
                        downselitem = 0;
                    }

                    // make the selection
                    if (downitemcount != 0) {
                        m_combo.select(downselitem);
                        // select all text in the textfield portion of the combobox
                        m_combo.selectAll();
                        sendEventTextChanged(m_combo.getText());
                        ke.consume();
                    }
                    break;

                default:
                    // Keys with no character, such as function keys, pass through untouched.
                    if (ke.getKeyChar() != (char)0) {
                        keyTypedOnKeyPressed(ke);
                    }
                    break;
            }
        }
        
        public void keyReleased(KeyEvent ke) { }
        
        private void keyTypedOnKeyPressed(KeyEvent ke) {

            if (Character.isISOControl(ke.getKeyChar())) {
                return;
            }

            Character key = new Character(ke.getKeyChar());
            String[] sarray = getUnselectedTextParts();
            String text = sarray[0].concat(key.toString()).concat(sarray[1]);
            
            // The typed key is consumed only when an item matched, because autoSelect already
            // wrote that item's text; otherwise the field inserts the key as usual.
            if (autoSelect(text)) {
                // a matching item was selected, so drop the typed key
                ke.consume();                
            }
        }
    }

    //
    // other methods
    //
    public boolean isFixedHeight() {
        return false;
    }
    
    public void setSASizePos(int x, int y, int width, int height) {
    	// The height sent by the server is replaced by the fixed 12 units, and the requested
    	// height is used instead for the dropdown row count.
    	setBounds(new Rectangle(getForm().getNativeX(x), getForm().getNativeY(y),
                                getForm().getNativeX(width), getForm().getNativeY(12)));
        setDropdownSize(height);
    }
    
    public Dimension getSAPreferredSize() {
        return new Dimension(0, 12);
    }
    
    //
    // statics
    //
    public static SAComboBox findSAComboBox(Integer id) {
        return (SAComboBox)m_sacomboboxes.get(id);
    }
    
    public static void dispatch(Msg msg) {
        
        Msg reqmsg = null;
        
        try {
            
            msg.firstArg();
            Integer id = null;
            SAComboBox ctrl = null;
            
            // Subtype 112 creates the control; every other subtype starts with the ID of an
            // existing control and throws if that ID is unknown.
            if (msg.getSubtype() == Msg.CREATE) {
                create(msg);
            }
            else {
                
                // get the data control
                id = msg.nextIntegerArg();
                ctrl = findSAComboBox(id);
                
                synchronized (ctrl.getWhdl().getTreeLock()) {
                    // process the message
                    switch (msg.getSubtype()) {
                        
                        case Msg.GET_SELECTED: reqmsg = ctrl.getSelected();
                            break;
                        case Msg.GET_SELECTION: reqmsg = ctrl.getSelection();
                            break;
                        case Msg.GET_TEXT: reqmsg = ctrl.getText();
                            break;
                        case Msg.ADD_ITEMS: ctrl.addItems(msg);
                            break;
                        case Msg.REMOVE_ITEMS: ctrl.removeItems(msg);
                            break;
                        case Msg.SET_STYLE: ctrl.setStyle(msg);
                            break;
                        case Msg.SET_SELECTED: ctrl.setSelected(msg);
                            break;
                        case Msg.SET_INPUT_LENGTH: ctrl.setInputLength(msg);
                            break;
                        case Msg.SET_SELECTION: ctrl.setSelection(msg);
                            break;
                        case Msg.SET_TEXT: ctrl.setText(msg);
                            break;
                        case Msg.SET_MANDATORY: ctrl.setMandatory(msg);
                            break;
                        case Msg.INSERT_TEXT: ctrl.insertText(msg);
                        	break;
                        	
                        default:
                            // An unknown subtype gets a reply carrying 3. The finally block sends
                            // the reply even when handling throws.
                            reqmsg = new Msg(Msg.SACOMBOBOX_RSP, msg.getSubtype());
                            reqmsg.addArg(Msg.ERR_BAD_MESSAGE_SUBTYPE);
                            break;
                            
                    }
                }
            }
        }
        finally {
            if (reqmsg != null) SAMessenger.sendToServer(reqmsg);
        }
    }
    
    //
    // privates
    //
    protected String[] getUnselectedTextParts() {
        
        String text = m_combo.getText();
        String[] sarray = new String[2];
        int selStart = m_combo.getSelectionStart();
        int selEnd = m_combo.getSelectionEnd();

        // process the selection for this string
        if (selStart < 0 || selStart >= text.length()) {
            sarray[0] = text;
            sarray[1] = new String();
        }
        else {
            sarray[0] = text.substring(0, selStart);
            if (selEnd < 0 || selEnd >= text.length()) {
                sarray[1] = new String();
            }
            else {
                sarray[1] = text.substring(selEnd);
            }
        }
        return sarray;
    }
    
    /**
     * Selects a string from the list that matches the given prefix.
     * Also selects from the current text position until the end of the string
     * as determined by the selected list choice on return.
     * An empty or null prefix clears the text.
     * 
     * @param   prefix  match string (returned selection will have same prefix)
     *
     * @return  true    list item matching prefix string found, or text cleared
     */
    protected boolean autoSelect(String prefix) {
        
        if (prefix == null || prefix.length() == 0) {
            m_combo.setText(null);
            sendEventTextChanged(m_combo.getText());
            return true;
        }
        
        String sarray[] = m_combo.getItems();
        int selection = sarray.length;
        
        for (int i = 0; i < sarray.length; i++) {
            // The match is the first item in list order, and it is case-sensitive.
            if (sarray[i].startsWith(prefix)) { 
                selection = i; 
                break;
            }
        }
        if (selection >= sarray.length) {
            return false;
        }
        
        // select and position the text cursor
        m_combo.select(selection);

        // The part not typed yet is selected so the next key overwrites it; on an exact match the
        // cursor goes to the end.
        if (prefix.length() < sarray[selection].length()) {
            m_combo.select(prefix.length(), sarray[selection].length());
        }
        else {
            m_combo.setCursorPosition(prefix.length());
        }
        
        sendEventTextChanged(m_combo.getText());
        return true;
    }
    
    protected void sendEventTextChanged(String newValue) {
        if (newValue == null) {
            newValue = new String();
        }
        // cache this value for next time
        if (m_lastText.equals(newValue)) {
            return;
        }
        m_lastText = newValue;
        Msg msg = new Msg(Msg.SACOMBOBOX_RSP, Msg.EVENT_TEXT_CHANGED);
        msg.addArg(getID());
        msg.addArg(newValue);
        SAMessenger.sendToServer(msg);
    }
    
    
    //
    // member variables
    //
    protected String m_lastText = new String();
    protected int m_inputLength = -1;
    protected boolean m_isMandatory = false;
    protected boolean m_isReadOnly = false;
    protected boolean m_eatNextItemEvent = false;
    protected boolean m_eatNextTextEvent = false;
    protected MyComboBox m_combo;
    private static Hashtable m_sacomboboxes = new Hashtable();

}
