/*
 * Defines one flat set of int key codes for keyboard input and turns AWT key events into them.
 * Ctrl letters take 1..26 and Alt letters 256..281. Navigation, editing and function keys, with
 * their modifier variants, take the values 282..395, and no constant is 0. mapKeyEvent packs the
 * Alt, Ctrl and Shift flags of a KeyEvent into a small bit set and picks a branch for each
 * combination. It returns one of these constants, the raw AWT code of a plain or Shift letter, or
 * 0 when the key has no mapping.
 */
package com.britetor.ase.gui;

import java.awt.event.KeyEvent;

/**
 *  This defines the values for application programmer available keyboard
 *  event keycode.
 */
public final class SAKeyCode
{
	/** Ctrl-A */
	public final static int CtrlA	= 1;
	/** Ctrl-B */
	public final static int CtrlB	= 2;
	/** Ctrl-C */
	public final static int CtrlC	= 3;
	/** etc */
	public final static int CtrlD	= 4;
	/**
	 * The Ctrl letters must stay consecutive and in alphabetical order, because mapKeyEvent
	 * computes them as CtrlA plus the letter's offset from VK_A rather than naming each constant.
	 */
	public final static int CtrlE	= 5;
	public final static int CtrlF	= 6;
	public final static int CtrlG	= 7;
	public final static int CtrlH	= 8;
	public final static int CtrlI	= 9;
	public final static int CtrlJ	= 10;
	public final static int CtrlK	= 11;
	public final static int CtrlL	= 12;
	public final static int CtrlM	= 13;
	public final static int CtrlN	= 14;
	public final static int CtrlO	= 15;
	public final static int CtrlP	= 16;
	public final static int CtrlQ	= 17;
	public final static int CtrlR	= 18;
	public final static int CtrlS	= 19;
	public final static int CtrlT	= 20;
	public final static int CtrlU	= 21;
	public final static int CtrlV	= 22;
	public final static int CtrlW	= 23;
	public final static int CtrlX	= 24;
	public final static int CtrlY	= 25;
	public final static int CtrlZ	= 26;

	/** Alt-A */
	public final static int AltA	= 256;
	/** etc */
	public final static int AltB	= 257;
	/**
	 * This block must also stay consecutive, because mapKeyEvent adds the letter's offset to AltA;
	 * for example, Alt-Q gives 256 + 16 = 272.
	 */
	public final static int AltC	= 258;
	public final static int AltD	= 259;
	public final static int AltE	= 260;
	public final static int AltF	= 261;
	public final static int AltG	= 262;
	public final static int AltH	= 263;
	public final static int AltI	= 264;
	public final static int AltJ	= 265;
	public final static int AltK	= 266;
	public final static int AltL	= 267;
	public final static int AltM	= 268;
	public final static int AltN	= 269;
	public final static int AltO	= 270;
	public final static int AltP	= 271;
	public final static int AltQ	= 272;
	public final static int AltR	= 273;
	public final static int AltS	= 274;
	public final static int AltT	= 275;
	public final static int AltU	= 276;
	public final static int AltV	= 277;
	public final static int AltW	= 278;
	public final static int AltX	= 279;
	public final static int AltY	= 280;
	public final static int AltZ	= 281;

	/** Non-Ctrl or Alt keys */
	public final static int Home	= 282;
	/** etc */
	public final static int End	= 283;
	public final static int Up	= 284;
	public final static int Down	= 285;
	public final static int Left	= 286;
	public final static int Right	= 287;
	public final static int PageUp	= 288;
	public final static int PageDown	= 289;
	public final static int Insert	= 290;
	public final static int Delete	= 291;

	/** Shift- keys */
	public final static int ShiftHome	= 292;
	/* etc */
	public final static int ShiftEnd	= 293;
	/**
	 * Within each group the keys are not in the same order: PageDown comes before PageUp here and
	 * in the Alt group, but after it in the plain and Ctrl groups. Adding a fixed difference
	 * between groups would therefore pair the wrong keys, so mapKeyEvent names each constant.
	 */
	public final static int ShiftUp	= 294;
	public final static int ShiftDown	= 295;
	public final static int ShiftLeft	= 296;
	public final static int ShiftRight	= 297;
	public final static int ShiftPageDown	= 298;
	public final static int ShiftPageUp	= 299;
	public final static int ShiftInsert	= 300;
	public final static int ShiftDelete	= 301;

	/** Alt- non-letter keys */
	public final static int AltHome	= 302;
	/* etc */
	public final static int AltEnd	= 303;
	public final static int AltUp	= 304;
	public final static int AltDown	= 305;
	public final static int AltLeft	= 306;
	public final static int AltRight	= 307;
	public final static int AltPageDown	= 308;
	public final static int AltPageUp	= 309;
	public final static int AltInsert	= 310;
	public final static int AltDelete	= 311;

	/** Ctrl- non-letter keys */
	public final static int CtrlHome	= 312;
	/* etc */
	public final static int CtrlEnd	= 313;
	public final static int CtrlUp	= 314;
	public final static int CtrlDown	= 315;
	public final static int CtrlLeft	= 316;
	public final static int CtrlRight	= 317;
	public final static int CtrlPageUp	= 318;
	public final static int CtrlPageDown	= 319;
	public final static int CtrlInsert	= 320;
	public final static int CtrlDelete	= 321;

	/** Shift-Ctrl- non-letter keys */
	public final static int ShiftCtrlLeft	= 322;
	/**
	 * Only these four keys have a Shift-Ctrl code; the Shift+Ctrl branch of mapKeyEvent returns 0
	 * for every other key.
	 */
	public final static int ShiftCtrlRight	= 323;
	public final static int ShiftCtrlHome	= 324;
	public final static int ShiftCtrlEnd	= 325;

	/** Function keys: */
	public final static int Fn1	= 326;
	/**
	 * Each modifier's function-key block holds twelve consecutive values, which mapKeyEvent
	 * reaches by offset from VK_F1; for example, plain F3 gives 326 + 2 = 328.
	 */
	public final static int Fn2	= 327;
	public final static int Fn3	= 328;
	public final static int Fn4	= 329;
	public final static int Fn5	= 330;
	public final static int Fn6	= 331;
	public final static int Fn7	= 332;
	public final static int Fn8	= 333;
	public final static int Fn9	= 334;
	public final static int Fn10	= 335;
	public final static int Fn11	= 336;
	public final static int Fn12	= 337;

	/** Shift-function keys: */
	public final static int ShiftFn1	= 338;
	public final static int ShiftFn2	= 339;
	public final static int ShiftFn3	= 340;
	public final static int ShiftFn4	= 341;
	public final static int ShiftFn5	= 342;
	public final static int ShiftFn6	= 343;
	public final static int ShiftFn7	= 344;
	public final static int ShiftFn8	= 345;
	public final static int ShiftFn9	= 346;
	public final static int ShiftFn10	= 347;
	public final static int ShiftFn11	= 348;
	public final static int ShiftFn12	= 349;

	/** Ctrl-function keys: */
	public final static int CtrlFn1	= 350;
	public final static int CtrlFn2	= 351;
	public final static int CtrlFn3	= 352;
	public final static int CtrlFn4	= 353;
	public final static int CtrlFn5	= 354;
	public final static int CtrlFn6	= 355;
	public final static int CtrlFn7	= 356;
	public final static int CtrlFn8	= 357;
	public final static int CtrlFn9	= 358;
	public final static int CtrlFn10	= 359;
	public final static int CtrlFn11	= 360;
	public final static int CtrlFn12	= 361;

	/** Alt-function keys: */
	public final static int AltFn1	= 362;
	public final static int AltFn2	= 363;
	public final static int AltFn3	= 364;
	public final static int AltFn4	= 365;
	public final static int AltFn5	= 366;
	public final static int AltFn6	= 367;
	public final static int AltFn7	= 368;
	public final static int AltFn8	= 369;
	public final static int AltFn9	= 370;
	public final static int AltFn10	= 371;
	public final static int AltFn11	= 372;
	public final static int AltFn12	= 373;

	/** Return */
	public final static int Enter	= 374;

	/** Shift-Return */
	public final static int ShiftEnter	= 375;

	/** Ctrl-Return */
	public final static int CtrlEnter	= 376;

	/** Alt-Return */
	public final static int AltEnter	= 377;

	/** Escape */
	public final static int Escape	= 378;

	/** Backspace */
	public final static int Backspace	= 379;

	/** Alt-Backspace */
	public final static int AltBackspace	= 380;

	/** Tab */
	public final static int Tab	= 381;

	/** Shift-Tab */
	public final static int ShiftTab	= 382;

	/** Lock keys */
	public final static int CapsLock	= 383;
	/**
	 * The lock keys are mapped only when no modifier is held.
	 */
	public final static int ScrollLock	= 384;
	public final static int NumLock	= 385;

	/** Alt-, Alt-. */
	public final static int AltLT	= 386;
	public final static int AltGT	= 387;

	/** Scrolling */
	public final static int ScrollPageUp	= 388;
	/**
	 * mapKeyEvent never returns the scrolling codes.
	 */
	public final static int ScrollPageDown	= 389;
	public final static int ScrollPageRight	= 390;
	public final static int ScrollPageLeft	= 391;
	public final static int ScrollLineUp	= 392;
	public final static int ScrollLineDown	= 393;
	public final static int ScrollLineRight	= 394;
	public final static int ScrollLineLeft	= 395;
	

	/** This method maps a <code>java.awt.event.KeyEvent</code>
	 * into a value defined by this class.
	 */
	public static int mapKeyEvent(KeyEvent e)
	{
		// This is the virtual key, which the same physical key reports whatever modifiers are
		// down; the modifiers are read separately below.
		int keyCode = e.getKeyCode();
		// Alt adds 1, Ctrl adds 2 and Shift adds 4, so each of the eight combinations gets its own
		// value 0..7; for example, Ctrl+Shift is 2 | 4 = 6.
		int modifier = 0;
		if (e.isAltDown())
			modifier |= 1;
		if (e.isControlDown())
			modifier |= 2;
		if (e.isShiftDown())
			modifier |= 4;
		switch (modifier)
		{
			case 0:
			// Besides 0, only 7 (all three modifiers held) reaches the default label, so it is
			// mapped exactly as if no modifier were down.
			default:
				// Plain letters return the AWT code itself, 65..90 for VK_A..VK_Z. That range
				// falls between the Ctrl block ending at 26 and the Alt block starting at 256, so
				// it clashes with no constant here.
				if (keyCode >= e.VK_A && keyCode <= e.VK_Z)
					return keyCode;
				// The offset arithmetic relies on VK_F1 through VK_F12 being consecutive in
				// KeyEvent; for example, F12 gives Fn1 + 11 = 337.
				if (keyCode >= e.VK_F1 && keyCode <= e.VK_F12)
					return Fn1 + keyCode - e.VK_F1;
				switch (keyCode)
				{
					case KeyEvent.VK_ENTER:
						return Enter;
					case KeyEvent.VK_BACK_SPACE:
						return Backspace;
					case KeyEvent.VK_TAB:
						return Tab;
					case KeyEvent.VK_ESCAPE:
						return Escape;
					case KeyEvent.VK_UP:
						return Up;
					case KeyEvent.VK_DOWN:
						return Down;
					case KeyEvent.VK_LEFT:
						return Left;
					case KeyEvent.VK_RIGHT:
						return Right;
					case KeyEvent.VK_PAGE_UP:
						return PageUp;
					case KeyEvent.VK_PAGE_DOWN:
						return PageDown;
					case KeyEvent.VK_HOME:
						return Home;
					case KeyEvent.VK_END:
						return End;
					case KeyEvent.VK_DELETE:
						return Delete;
					case KeyEvent.VK_INSERT:
						return Insert;
					case KeyEvent.VK_CAPS_LOCK:
						return CapsLock;
					case KeyEvent.VK_SCROLL_LOCK:
						return ScrollLock;
					case KeyEvent.VK_NUM_LOCK:
						return NumLock;
				}
				// Any other key falls out of the switch to the final return of 0.
				break;
			// Alt+Ctrl (3) and Alt+Shift (5) yield 0 for every key.
			case 3:
			case 5:
				return 0;
			case 4:
				// A Shift letter returns the same code as the plain letter, so callers cannot tell
				// A from Shift-A by this value.
				if (keyCode >= e.VK_A && keyCode <= e.VK_Z)
					return keyCode;
				if (keyCode >= e.VK_F1 && keyCode <= e.VK_F12)
					return ShiftFn1 + keyCode - e.VK_F1;
				switch (keyCode)
				{
					case KeyEvent.VK_ENTER:
						return ShiftEnter;
					case KeyEvent.VK_TAB:
						return ShiftTab;
					case KeyEvent.VK_UP:
						return ShiftUp;
					case KeyEvent.VK_DOWN:
						return ShiftDown;
					case KeyEvent.VK_LEFT:
						return ShiftLeft;
					case KeyEvent.VK_RIGHT:
						return ShiftRight;
					case KeyEvent.VK_PAGE_UP:
						return ShiftPageUp;
					case KeyEvent.VK_PAGE_DOWN:
						return ShiftPageDown;
					case KeyEvent.VK_HOME:
						return ShiftHome;
					case KeyEvent.VK_END:
						return ShiftEnd;
					case KeyEvent.VK_DELETE:
						return ShiftDelete;
					case KeyEvent.VK_INSERT:
						return ShiftInsert;
				}
				break;
			case 1:
				// For example, Alt-D gives 256 + 3 = 259.
				if (keyCode >= e.VK_A && keyCode <= e.VK_Z)
					return AltA + keyCode - e.VK_A;
				if (keyCode >= e.VK_F1 && keyCode <= e.VK_F12)
					return AltFn1 + keyCode - e.VK_F1;
				switch (keyCode)
				{
					case KeyEvent.VK_ENTER:
						return AltEnter;
					case KeyEvent.VK_UP:
						return AltUp;
					case KeyEvent.VK_DOWN:
						return AltDown;
					case KeyEvent.VK_LEFT:
						return AltLeft;
					case KeyEvent.VK_RIGHT:
						return AltRight;
					case KeyEvent.VK_PAGE_UP:
						return AltPageUp;
					case KeyEvent.VK_PAGE_DOWN:
						return AltPageDown;
					case KeyEvent.VK_HOME:
						return AltHome;
					case KeyEvent.VK_END:
						return AltEnd;
					case KeyEvent.VK_BACK_SPACE:
						return AltBackspace;
					case KeyEvent.VK_DELETE:
						return AltDelete;
					case KeyEvent.VK_INSERT:
						return AltInsert;
					// Only Alt is down in this branch, so comma and period map to AltLT and AltGT
					// by key position alone.
					case KeyEvent.VK_COMMA:
						return AltLT;
					case KeyEvent.VK_PERIOD:
						return AltGT;
				}
				break;
			case 2:
				// For example, Ctrl-C gives 1 + 2 = 3, the same value as the constant CtrlC.
				if (keyCode >= e.VK_A && keyCode <= e.VK_Z)
					return CtrlA + keyCode - e.VK_A;
				if (keyCode >= e.VK_F1 && keyCode <= e.VK_F12)
					return CtrlFn1 + keyCode - e.VK_F1;
				switch (keyCode)
				{
					case KeyEvent.VK_ENTER:
						return CtrlEnter;
					case KeyEvent.VK_UP:
						return CtrlUp;
					case KeyEvent.VK_DOWN:
						return CtrlDown;
					case KeyEvent.VK_LEFT:
						return CtrlLeft;
					case KeyEvent.VK_RIGHT:
						return CtrlRight;
					case KeyEvent.VK_PAGE_UP:
						return CtrlPageUp;
					case KeyEvent.VK_PAGE_DOWN:
						return CtrlPageDown;
					case KeyEvent.VK_HOME:
						return CtrlHome;
					case KeyEvent.VK_END:
						return CtrlEnd;
					case KeyEvent.VK_DELETE:
						return CtrlDelete;
					case KeyEvent.VK_INSERT:
						return CtrlInsert;
				}
				break;
			// Only the four keys with a Shift-Ctrl code are handled; function keys and letters
			// with Ctrl+Shift yield 0.
			case 6:
				switch (keyCode)
				{
					case KeyEvent.VK_RIGHT:
						return ShiftCtrlRight;
					case KeyEvent.VK_LEFT:
						return ShiftCtrlLeft;
					case KeyEvent.VK_HOME:
						return ShiftCtrlHome;
					case KeyEvent.VK_END:
						return ShiftCtrlEnd;
				}
				break;
		}
		// Every defined constant is nonzero, so callers can treat 0 as a key with no mapping.
		return 0;
	}
}
