/*
 * Plain data holder for one control's attachments, filled field by field in
 * SAFormClient.setAttachments and then handed to SAFormLayout.
 */
package com.britetor.ase.gui;

public class SAFormConstraint {
	public SAControl control;
	public int       left;
	public int       right;
	public int       top;
	public int       bottom;
	public int       width;
	public int       height;

	public int       leftOffset;
	public int       rightOffset;
	public int       topOffset;
	public int       bottomOffset;

	public boolean   leftPercent;
	public boolean   rightPercent;
	public boolean   topPercent;
	public boolean   bottomPercent;

	public static final int DLG_UNSET = -32767;
}
