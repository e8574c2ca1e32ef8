package jclass.bwt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jclass.base.Border;

//@Region Class: MyComboBox
/**
 * The combo box that SAComboBox drives: a ComboField with a drop button, which pops up a
 * ComboList in a ComboDialog below the field. Focus, key and mouse listeners go to the field,
 * which is the part that takes focus.
 */
public class MyComboBox
	extends JCContainer
	implements MyComponentInterface
{
	/**
	 * Only kept here; no method in this class reads it.
	 */
	Integer		m_id;
	int		style = 1;	// 0 plain field, 1 drop-down, 2 drop-down list (field read-only)
	boolean		list_poppedup;
	long		list_poppedup_time;

	ComboField	m_field;
	ComboList	m_list;
	ComboDialog	m_popup;
	DropButton	m_button = new DropButton();
	Bridge		m_bridge = new Bridge();
	Vector		m_comboBoxListeners = new Vector();
	int		m_visibleRows = 5;
	int		m_stringCase;		// 0 as typed, 2 upper
	boolean		m_arrowKeySpinning;
	long		m_hiddenTime;

	// Constructor
	//
	public MyComboBox(Integer id) {
		// The field and list are built before anything else, since the listeners below and
		// checkButton need them.
		m_id = id;
		m_field = new ComboField(this);
		m_list = new ComboList(this);
		add(m_field);
		add(m_button);
		// A pressed letter gets the string case before any listener (the completion) sees it
		m_field.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Only the first char of the cased string is kept: a letter whose case form is
				// longer keeps only its first letter.
				e.setKeyChar(toCase(String.valueOf(e.getKeyChar())).charAt(0));
			}
		});
		// The bridge calls the field's AWT 1.0 hooks after every other listener
		m_field.addKeyListener(m_bridge);
		// This adapter was added first, so it always runs before the bridge and before any
		// listener added later.
		m_field.addMouseListener(m_bridge);
		// A double-click or Enter in the list picks the item
		m_list.addActionListener(new JCActionListener() {
			public void actionPerformed(JCActionEvent e) {
				setTextAction(getSelectedItem());
				hidePopup();
			}
		});
		checkButton();
	} //MyComboBox()

	public ComboField getTextField() {
		return m_field;
	}

	public JCList getList() {
		return m_list;
	}

	//
	// focus and listeners
	//
	public void setFocus() {
		m_field.setFocus();
	}

	public void requestFocus() {
		m_field.requestFocus();
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		m_field.setEnabled(b);
		m_button.setEnabled(b);
	}

	public void addTextListener(TextListener l) {
		m_field.addTextListener(l);
	}

	public void addComboBoxListener(JCComboBoxListener l) {
		m_comboBoxListeners.addElement(l);
	}

	public void addFocusListener(FocusListener l) {
		m_field.addFocusListener(l);
	}

	public void removeFocusListener(FocusListener l) {
		m_field.removeFocusListener(l);
	}

	public void addKeyListener(KeyListener l) {
		// The bridge is taken off and put back so it stays last, and the field's AWT 1.0 hooks see
		// every listener's consume first.
		m_field.removeKeyListener(m_bridge);
		m_field.addKeyListener(l);
		m_field.addKeyListener(m_bridge);
	}

	public void removeKeyListener(KeyListener l) {
		m_field.removeKeyListener(l);
	}

	public void addMouseListener(MouseListener l) {
		// The bridge is re-added after the new listener for the same reason as in addKeyListener.
		m_field.removeMouseListener(m_bridge);
		m_field.addMouseListener(l);
		m_field.addMouseListener(m_bridge);
	}

	public void removeMouseListener(MouseListener l) {
		m_field.removeMouseListener(l);
	}

	//
	// layout
	//
	public void reshape(int x, int y, int w, int h) {
		super.reshape(x, y, w, h);
		doLayout();
	}

	public void doLayout() {
		int w = getSize().width, h = getSize().height;
		// The button is square, as wide as the box is high, or 0 wide when hidden. For a 120 x 20
		// box the field gets 0..100 and the button 100..120.
		int bw = m_button.isVisible() ? h : 0;
		m_field.setBounds(0, 0, w - bw, h);
		m_button.setBounds(w - bw, 0, bw, h);
	}

	// The drop button is shown only while there are items to drop down
	public void checkButton() {
		boolean show = getItemCount() > 0;
		if (show != m_button.isVisible()) {
			m_button.setVisible(show);
			doLayout();
		}
	} //checkButton()

	//
	// style
	//
	public void setStyle(int s) {
		style = s;
		// Only style 2 makes the field read-only; styles 0 and 1 stay editable.
		m_field.setEditable(s != 2);
	}

	public void setStringCase(int c) {
		m_stringCase = c;
	}

	public void setArrowKeySpinningAllowed(boolean b) {
		m_arrowKeySpinning = b;
	}

	public void setVisibleRows(int rows) {
		m_visibleRows = rows;
	}

	String toCase(String s) {
		return m_stringCase == 2 ? s.toUpperCase() : s;
	}

	//
	// text
	//
	public String getText() {
		return m_field.getText();
	}

	// null clears the field. Every call makes one text event, also when the text stays the same
	// (an AWT field makes none then), as SAComboBox's eat flag counts on it.
	public void setText(String s) {
		String t = toCase(s == null ? "" : s);
		// When the cased text equals the field's text, a text event is posted instead, since
		// setting the same text makes none.
		if (t.equals(m_field.getText()))
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
				new TextEvent(m_field, TextEvent.TEXT_VALUE_CHANGED));
		else
			m_field.setText(t);
	}

	// Sets the text of a picked item
	void setTextAction(String s) {
		if (s != null) {
			setText(s);
			m_field.setCaretPosition(s.length());
		}
	} //setTextAction()

	public void insert(String s, int pos) {
		m_field.insert(s, pos);
	}

	public int getCursorPosition() {
		return m_field.getCaretPosition();
	}

	public void setCursorPosition(int pos) {
		m_field.setCaretPosition(pos);
	}

	public int getSelectionStart() {
		return m_field.getSelectionStart();
	}

	public int getSelectionEnd() {
		return m_field.getSelectionEnd();
	}

	public void setSelectionStart(int pos) {
		m_field.setSelectionStart(pos);
	}

	public void setSelectionEnd(int pos) {
		m_field.setSelectionEnd(pos);
	}

	public String getSelectedText() {
		return m_field.getSelectedText();
	}

	// Selects a range of the text
	public void select(int start, int end) {
		m_field.select(start, end);
	}

	public void selectAll() {
		m_field.selectAll();
	}

	//
	// items
	//
	public int getItemCount() {
		return m_list.countItems();
	}

	public Object getItem(int index) {
		return m_list.getItem(index);
	}

	public String[] getItems() {
		String[] items = new String[getItemCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = String.valueOf(getItem(i));
		return items;
	}

	public void setItems(String[] items) {
		// The list is batched while it is cleared and refilled, and unbatched at the end. A null
		// array throws after batching has started.
		m_list.setBatched(true);
		m_list.clear();
		for (int i = 0; i < items.length; i++)
			m_list.addItem(items[i], i);
		m_list.setBatched(false);
	}

	// Removes the first item equal to the given one
	public void remove(String item) {
		for (int i = 0; i < getItemCount(); i++) {
			// Only the first match is removed; later duplicates stay.
			if (getItem(i).equals(item)) {
				m_list.deleteItem(i);
				return;
			}
		}
	} //remove()

	// Selects a list item and shows it in the field
	public void select(int index) {
		m_list.select(index);
		setText(String.valueOf(getItem(index)));
	}

	public int getSelectedIndex() {
		return m_list.getSelectedIndex();
	}

	public int[] getSelectedIndexes() {
		return m_list.getSelectedIndexes();
	}

	String getSelectedItem() {
		int i = getSelectedIndex();
		// With no selection this gives null, and setTextAction then leaves the field as it is.
		return i < 0 ? null : String.valueOf(getItem(i));
	}

	//
	// popup
	//
	// Pops the list up below the field, or down again when it is up
	void showListAction(Event e) {
		if (list_poppedup) {
			hidePopup();
			return;
		}
		// A press that took the focus from the list has just hidden it: leave it down
		if (getItemCount() == 0 || !isShowing() || System.currentTimeMillis() - m_hiddenTime < 250)
			return;
		JCComboBoxEvent ce = new JCComboBoxEvent(this);
		// A copy, so a listener that adds or removes listeners does not shift this loop, and the
		// end events go to the same set as the begin events.
		Vector l = (Vector)m_comboBoxListeners.clone();
		for (int i = 0; i < l.size(); i++)
			((JCComboBoxListener)l.elementAt(i)).comboBoxListDisplayBegin(ce);
		if (m_popup == null) {
			// The dialog is made once and kept; later pop-ups reuse it and its list.
			m_popup = new ComboDialog(this, m_field.getFrame());
			m_popup.setUndecorated(true);
			m_popup.add(m_list);
			m_popup.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent we) {
					// The close button is routed to the dialog's AWT 1.0 WINDOW_DESTROY handling.
					m_popup.handleEvent(new Event(m_popup, Event.WINDOW_DESTROY, null));
				}
			});
		}
		JCListComponent list = m_list.getList();
		// The list looks like the field unless its colours or font were set
		if (!m_list.bg_set)
			list.setBackground(m_field.getBackground());
		if (!m_list.fg_set)
			list.setForeground(m_field.getForeground());
		if (!m_list.fn_set)
			list.setFont(getFont());
		// The rows are clamped to 1..m_visibleRows. With 5 visible rows, 12 items give 5 rows and
		// 3 items give 3.
		int rows = Math.max(1, Math.min(m_visibleRows, getItemCount()));
		Point p = getLocationOnScreen();
		m_popup.setBounds(p.x, p.y + getSize().height, getSize().width,
				  rows * list.rowHeight() + list.frameHeight());
		int current = indexOf(getText());
		if (current >= 0)
			list.select(current, false);
		// The pointer is on the field or the button, not on the list
		m_list.exited = true;
		// The flag is set before the dialog shows, so a hide that happens while it opens finds the
		// list up.
		list_poppedup = true;
		list_poppedup_time = System.currentTimeMillis();
		m_popup.setVisible(true);
		list.requestFocus();
		if (current >= 0)
			list.makeVisible(current);
		for (int i = 0; i < l.size(); i++)
			((JCComboBoxListener)l.elementAt(i)).comboBoxListDisplayEnd(ce);
	} //showListAction()

	void hidePopup() {
		if (!list_poppedup)
			return;
		// The flag is cleared first, so a second call returns at once.
		list_poppedup = false;
		// showListAction reads this to ignore a press within 250 ms.
		m_hiddenTime = System.currentTimeMillis();
		// A pick or Escape in the list gives the focus back to the field
		if (m_list.getList().hasFocus())
			m_field.setFocus();
		m_popup.setVisible(false);
	} //hidePopup()

	int indexOf(String text) {
		for (int i = 0; i < getItemCount(); i++)
			if (String.valueOf(getItem(i)).equals(text))
				return i;
		return -1;
	}

	// Up and Down step through the items when spinning is allowed
	public boolean keyDown(Event event, int key) {
		int n = getItemCount(), i = getSelectedIndex();
		if (!m_arrowKeySpinning || n == 0 || (key != Event.UP && key != Event.DOWN))
			return false;
		// Indexes wrap around. With 4 items, Up from 0 or from no selection (-1) gives 3, and Down
		// from 3 gives 0.
		select(key == Event.UP ? (i <= 0 ? n - 1 : i - 1) : (i + 1) % n);
		return true;
	} //keyDown()

	// Calls the field's AWT 1.0 hooks, which AWT no longer calls once listeners are added, and
	// gives typed letters the string case
	class Bridge extends MouseAdapter implements KeyListener {
		boolean m_pressConsumed;

		public void keyPressed(KeyEvent e) {
			Event evt = JCComponent.toEvent(e);
			// Nothing is passed on once an earlier listener has consumed the press.
			if (!e.isConsumed() && evt != null && m_field.keyDown(evt, evt.key))
				e.consume();
			// Remembered for the keyTyped event that follows this press.
			m_pressConsumed = e.isConsumed();
		}

		// A key whose press was consumed (say, by the completion) types nothing
		public void keyTyped(KeyEvent e) {
			if (m_pressConsumed)
				e.consume();
			// The typed char is cased too, as it is the one the field inserts.
			e.setKeyChar(toCase(String.valueOf(e.getKeyChar())).charAt(0));
		}

		public void keyReleased(KeyEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			Event evt = JCComponent.toEvent(e);
			if (!e.isConsumed() && m_field.mouseDown(evt, evt.x, evt.y))
				e.consume();
		}
	} //Bridge

	// The drop button: a press takes the focus and pops the list up or down
	class DropButton extends Component {
		DropButton() {
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		}

		public void paint(Graphics g) {
			Color bg = getBackground() != null ? getBackground() : Color.lightGray;
			// The arrow is a quarter of the shorter side. For 20 x 20, s is 5 and the triangle
			// spans x 5..16 and y 8..15.
			int w = getSize().width, h = getSize().height, s = Math.min(w, h) / 4;
			g.setColor(bg);
			g.fillRect(0, 0, w, h);
			Border.draw(g, Border.SHADOW_OUT, 2, 0, 0, w, h, bg, getForeground());
			g.setColor(isEnabled() ? Color.black : Color.gray);
			g.fillPolygon(new int[] {w / 2 - s, w / 2 + s + 1, w / 2},
				      new int[] {h / 2 - s / 2, h / 2 - s / 2, h / 2 + s}, 3);
		}

		protected void processMouseEvent(MouseEvent e) {
			// Listeners run first; a press they consume opens no list.
			super.processMouseEvent(e);
			if (!e.isConsumed() && e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled()) {
				// As a press on the field would, ask for the focus first
				if (!m_field.isFocusOwner())
					MyComboBox.this.requestFocus();
				// showListAction never reads its event, so null is passed.
				showListAction(null);
			}
		}
	} //DropButton

} //MyComboBox
