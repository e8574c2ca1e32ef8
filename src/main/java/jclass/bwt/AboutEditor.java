/*
 * About editor for BWT, set up with the library's version number.
 */
package jclass.bwt;

import jclass.beans.JCAboutEditor;

public class AboutEditor extends jclass.beans.JCAboutEditor {
	public AboutEditor() {
		super();
		init("BWT", JCVersion.getVersionNumber());
	}
}
