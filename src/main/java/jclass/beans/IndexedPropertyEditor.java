/*
 * Edits an array-valued property: non-null elements are listed by their toString labels in an
 * outliner, Add and Remove rebuild the array one element longer or shorter, and the splitter's
 * right side holds an editor for the selected element. setValue stores the array, and
 * setArrayValue rebuilds the nodes and the objects vector that ties each node to its array index.
 * A selection hands the matching element to the one editor made by launchPropertySheet, and that
 * editor's changes come back through propertyChange into the array. Listeners are told of changes
 * with a null property name.
 */
package jclass.beans;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.beans.PropertyEditor;

import jclass.bwt.JCContainer;
import jclass.bwt.JCItemEvent;
import jclass.bwt.JCItemListener;
import jclass.bwt.JCOutliner;
import jclass.bwt.JCOutlinerFolderNode;
import jclass.bwt.JCOutlinerNode;
import jclass.bwt.JCSplitterWindow;
import jclass.util.JCVector;

public class IndexedPropertyEditor extends JCContainer
	implements PropertyEditor, java.awt.event.ActionListener, JCItemListener,
		   java.beans.PropertyChangeListener
{
    private java.beans.PropertyChangeSupport support;

    public IndexedPropertyEditor() {
	super();
	support = new java.beans.PropertyChangeSupport(this);
	setLayout(new java.awt.GridLayout(1,1));

	JCSplitterWindow splitter = new JCSplitterWindow();
	add(splitter);
	Container pane = new Panel();
	splitter.add(pane);
	pane.setLayout(new java.awt.BorderLayout());
	outliner = new JCOutliner();
	pane.add(outliner, "Center");
	outliner.setScrollbarDisplay(0);
	outliner.setPreferredSize(200, 100);
	outliner.setVisibleRows(2);
	outliner.addItemListener(this);
	Container buttons = new Panel();
	buttons.setLayout(new java.awt.FlowLayout());
	pane.add(buttons, "South");
	Button b=null;
	buttons.add(b=new Button("Add"));
	// Both buttons report to actionPerformed, which tells them apart by label, the default action
	// command of an AWT Button.
	b.addActionListener(this);
	buttons.add(b=new Button("Remove"));
	b.addActionListener(this);

	// This field, not the local pane above, is the splitter's right side, where
	// launchPropertySheet places the element editor.
	splitter.add(this.pane = new Panel());
    }

    /**
     * Three times the outliner's width and twice its height, e.g. 600×200 for its preferred
     * 200×100. The fixed size covers calls made before both parts exist.
     */
    public java.awt.Dimension preferredSize() {
	if (outliner != null && this.pane != null) {
	    java.awt.Dimension d = outliner.preferredSize();
	    return new Dimension(d.width*3, d.height*2);
	} else {
	    return new java.awt.Dimension(500,200);
	}
    }

    /**
     * Stores the new array and rebuilds the tree but fires no event, so callers must fire one. On
     * failure the error is reported and target keeps the new value.
     */
    public void setValue(Object value) {
	try {
	    target = value;
	    setArrayValue();
	    outliner.folderChanged(outliner.getRootNode());
	    outliner.repaint();
	} catch (Exception e){
	    BeanError.raise("Error setting new value in IndexedPropertyEditor");
	    e.printStackTrace(System.out);
	}
    }
    /**
     * Each call starts a new objects vector and root folder, dropping all old nodes, and a null
     * target leaves the folder empty. Null elements get no node, and each node is stored at its
     * element's index, so objects.indexOf(node) gives back the array position.
     */
    protected void setArrayValue() {
	objects = new JCVector();
	JCOutlinerFolderNode folder = new JCOutlinerFolderNode("Indexed Property");
	outliner.setRootNode(folder);
	if (target == null) return;
	for (int i=0;i<java.lang.reflect.Array.getLength(target);i++) {
	    Object o = java.lang.reflect.Array.get(target,i);
	    if (o == null) continue;
	    JCOutlinerNode node = new JCOutlinerNode(o.toString());
	    objects.setElementAt(i,node);
	    folder.addNode(node);
	}
    }
    /**
     * Copies into a new array one longer, with index clamped to 0..length: {a,b,c} with index 1
     * gives {a, new, b, c}. A null target throws, and the error is reported through BeanError.
     */
    protected void addItem(int index) {
	try {
	    Class c = target.getClass().getComponentType();
	    int count = java.lang.reflect.Array.getLength(target);
	    Object n = java.lang.reflect.Array.newInstance(c,count+1);
	    if (index <0) index=0;
	    if (index > count) index=count;
	    for(int i=0;i<index;i++)
		java.lang.reflect.Array.set(n,i,java.lang.reflect.Array.get(target,i));
	    try {
		// Needs a public no-argument constructor; otherwise, and for primitive types, the slot
		// keeps its default of null or zero.
		java.lang.reflect.Array.set(n,index,c.newInstance());
	    } catch (Exception e) {
		//leave null value
	    }
	    for(int i=index+1;i<java.lang.reflect.Array.getLength(n);i++)
		java.lang.reflect.Array.set(n,i,java.lang.reflect.Array.get(target,i-1));
	    setValue(n);
	} catch (Exception e) {
	    BeanError.raise("Error adding a new item in IndexedPropertyEditor");
	}

    }
    /**
     * Copies into a new array one shorter and skips the element at index: {a,b,c} with index 1
     * gives {a,c}. Index 3, the highest that actionPerformed allows, drops the last element and
     * gives {a,b}. An empty array stays empty.
     */
    protected void removeItem(int index) {
	try {
	    int count = java.lang.reflect.Array.getLength(target) - 1;
	    if (count < 0) count = 0;
	    int length=java.lang.reflect.Array.getLength(target);
	    Object n = java.lang.reflect.Array.newInstance(
							   target.getClass().getComponentType(),
							   count
							   );
	    for(int i=0;(i<index) && (i<count);i++)
		java.lang.reflect.Array.set(n,i,java.lang.reflect.Array.get(target,i));
	    for(int i=index+1;i<length;i++)
		java.lang.reflect.Array.set(n,i-1,java.lang.reflect.Array.get(target,i));
	    setValue(n);
	} catch (Exception e) {
	    BeanError.raise("Error removing an item from IndexedPropertyEditor");
	}

    }
    /**
     * Deselections are ignored. The element is found by comparing toString labels, so when labels
     * repeat the first match opens; with no match the loop stops at length and nothing is
     * launched.
     */
    public void itemStateChanged(JCItemEvent e) {
	if (e.getStateChange() != java.awt.event.ItemEvent.SELECTED) return;
	Object newTarget = e.getItem();
	if (target == null) return;
	int length=java.lang.reflect.Array.getLength(target);
	int i;
	for(i=0;i<length;i++)
	    if (java.lang.reflect.Array.get(target,i) != null
		&& java.lang.reflect.Array.get(target,i).toString().equals(newTarget.toString())) {
		break;
	    }
	if ((i >= 0) && (i<length)) {
	    launchPropertySheet(java.lang.reflect.Array.get(target,i));
	}
    }
    public void actionPerformed(java.awt.event.ActionEvent e) {
	JCOutlinerNode selectedNode = outliner.getSelectedNode();
	int length=target == null ? 0 : java.lang.reflect.Array.getLength(target);
	// A negative index, meaning no node was found, becomes 0, so with nothing selected Add inserts
	// at the front and Remove drops the first element.
	int index=objects.indexOf(selectedNode);
	if (index <0) index=0;
	if (index >length) index=length;
	Object oldValue = target;
	if (e.getActionCommand().equals("Add")) {
	    addItem(index);
	} else if (e.getActionCommand().equals("Remove")) {
	    removeItem(index);
	}
	// The old and new arrays are different objects, so the event is sent. If add or remove failed,
	// target is unchanged and PropertyChangeSupport sends nothing.
	support.firePropertyChange(null,oldValue,target);
    }
    // An edit in the element editor is stored into the array at the selected element, so values
    // that cannot change in place (an Integer, a Color) are kept too. Selecting an element passes
    // its own value to the editor, which stores nothing. After Add or Remove no element is
    // selected, and an edit has no place to go.
    public void propertyChange(java.beans.PropertyChangeEvent e) {
	JCOutlinerNode selectedNode = outliner.getSelectedNode();
	int index=objects.indexOf(selectedNode);
	Object value=ed.getValue();
	if (selectedNode == null || index <0
	    || java.util.Objects.equals(value,java.lang.reflect.Array.get(target,index))) return;
	java.lang.reflect.Array.set(target,index,value);
	selectedNode.setLabel(String.valueOf(value));
	// The old value is null because the same array was changed in place; equal old and new values
	// would make the event be dropped.
	support.firePropertyChange(null,null,target);
    }
    public Object getValue() {
	return target;
    }

    public boolean isPaintable() {
	return true;
    }
    public void paintValue(java.awt.Graphics gfx, java.awt.Rectangle box) {
    }
    public String getJavaInitializationString() {
	return null;
    }
    public String getAsText() {
	return null;
    }
    public void setAsText(String text) throws IllegalArgumentException {
	throw new IllegalArgumentException(text);
    }
    public String[] getTags() {
	return null;
    }
    public java.awt.Component getCustomEditor() {
	return this;
    }
    public boolean supportsCustomEditor() {
	return true;
    }
    public void addPropertyChangeListener(java.beans.PropertyChangeListener l) {
	support.addPropertyChangeListener(l);
    }
    public void removePropertyChangeListener(java.beans.PropertyChangeListener l) {
	support.removePropertyChangeListener(l);
    }
    protected Object         	target;
    protected JCOutliner  	outliner;
    protected JCVector      	objects;
    protected java.awt.Panel 	pane;
    java.beans.PropertyEditor 	ed;

    void launchPropertySheet(Object newTarget) {
	try {
	    setCursor(Frame.WAIT_CURSOR);
	    // The editor type depends on the class of the first element selected; later selections
	    // only pass their value to it.
	    if (ed == null) {
		ed = java.beans.PropertyEditorManager.findEditor(newTarget.getClass());
		if (ed == null || !ed.supportsCustomEditor()) ed = new JCPropertyEditor();
		// The value is loaded before this editor registers as a listener, so the first load does
		// not come back through propertyChange.
		ed.setValue(newTarget);
		ed.addPropertyChangeListener(this);
		if (ed.getCustomEditor() instanceof Frame) {
		    // do nothing;
		} else {
		    pane.removeAll();
		    pane.setLayout(new java.awt.GridLayout(1,1));
		    pane.add(ed.getCustomEditor());
		    validate();

		}
	    } else {
		ed.setValue(newTarget);
	    }
	} catch (Exception e) {
	    e.printStackTrace(System.out);
	    BeanError.raise("Error launching property sheet for item in array");
	}
	// This sits outside the try, so the wait cursor is reset even after an error.
	setCursor(Frame.DEFAULT_CURSOR);
    }

}
