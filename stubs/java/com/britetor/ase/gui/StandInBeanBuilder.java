package com.britetor.ase.gui;

import java.awt.Frame;
import java.awt.Rectangle;
import java.beans.Beans;
import java.beans.PropertyEditor;

/**
 * A plain stand-in for the bean builder, the host program that loads the bean editors by class
 * name. It prints the About editor's text and shows the indexed property editor for a String[]
 * and for a Rectangle[], each in a frame.
 */
public class StandInBeanBuilder {
	public static void main(String[] args) throws Exception {
		System.out.println(((PropertyEditor)Beans.instantiate(null, "jclass.bwt.AboutEditor")).getAsText());
		Object[] values = { new String[] { "north", "south", "east" },
				    new Rectangle[] { new Rectangle(0, 0, 10, 20), new Rectangle(5, 5, 30, 40) } };
		for (int i = 0; i < values.length; i++) {
			PropertyEditor editor = (PropertyEditor)Beans.instantiate(null, "jclass.beans.IndexedPropertyEditor");
			editor.setValue(values[i]);
			Frame frame = new Frame(values[i].getClass().getSimpleName());
			frame.add(editor.getCustomEditor());
			frame.pack();
			frame.setLocation(0, 300 * i);
			frame.setVisible(true);
		}
	}
}
