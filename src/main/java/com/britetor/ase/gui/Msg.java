/*
 * Carries one protocol message as an integer type, an integer subtype and an ordered list of
 * argument objects, together with the constant tables that give those integers and the flag words
 * their meaning. A sender builds a Msg, then calls the addArg overloads in a fixed order;
 * composite values are flattened into plain int elements, so a Rectangle becomes four entries and
 * an int array becomes a length followed by its elements. A receiver calls firstArg and then the
 * matching next*Arg methods in the same order, all advancing one shared cursor over the list.
 * Nothing records which overload wrote an element beyond its Java class, so a read sequence that
 * differs from the write sequence yields a ClassCastException or silently misaligned values.
 * toString turns the type and subtype into readable names and appends the arguments, for logging.
 */
package com.britetor.ase.gui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Final, so the argument layout can't be altered by subclassing. Each instance holds mutable
 * state: the type and subtype can be reset, arguments are only ever appended, and a read cursor
 * moves forward as arguments are read, so one instance is meant to be filled completely before it
 * is read.
 */
public final class Msg {
    /**
     * Widget type codes come in 37 pairs from 0 to 73: every _CMD value is even and its _RSP
     * partner is that value plus one, so (type & 1) is 1 exactly for the response codes in this
     * table. For example, SALISTBOX_CMD is 14 and SALISTBOX_RSP is 15. A new widget kind must take
     * the next free even/odd pair, and toString needs a matching case for each new value.
     */
    public static final int SAWINDOW_CMD = 0;
    public static final int SAWINDOW_RSP = 1;
    public static final int SAFRAMESHELL_CMD = 2;
    public static final int SAFRAMESHELL_RSP = 3;
    public static final int SACONTROLSHELL_CMD = 4;
    public static final int SACONTROLSHELL_RSP = 5;
    public static final int SAPUSHBUTTON_CMD = 6;
    public static final int SAPUSHBUTTON_RSP = 7;
    public static final int SAFORMCLIENT_CMD = 8;
    public static final int SAFORMCLIENT_RSP = 9;
    public static final int SALABEL_CMD = 10;
    public static final int SALABEL_RSP = 11;
    public static final int SAENTRYFIELD_CMD = 12;
    public static final int SAENTRYFIELD_RSP = 13;
    public static final int SALISTBOX_CMD = 14;
    public static final int SALISTBOX_RSP = 15;
    public static final int SACHECKBOX_CMD = 16;
    public static final int SACHECKBOX_RSP = 17;
    public static final int SARADIOBUTTONSET_CMD = 18;
    public static final int SARADIOBUTTONSET_RSP = 19;
    public static final int SASLIDER_CMD = 20;
    public static final int SASLIDER_RSP = 21;
    public static final int SAMULTILINEEDIT_CMD = 22;
    public static final int SAMULTILINEEDIT_RSP = 23;
    public static final int SAGROUPBOX_CMD = 24;
    public static final int SAGROUPBOX_RSP = 25;
    public static final int SACOMBOBOX_CMD = 26;
    public static final int SACOMBOBOX_RSP = 27;
    public static final int SATABLE_CMD = 28;
    public static final int SATABLE_RSP = 29;
    public static final int SAIMAGE_CMD = 30;
    public static final int SAIMAGE_RSP = 31;
    public static final int SATREE_CMD = 32;
    public static final int SATREE_RSP = 33;
    public static final int SATREENODE_CMD = 34;
    public static final int SATREENODE_RSP = 35;
    public static final int SACONTROL_CMD = 36;
    public static final int SACONTROL_RSP = 37;
    public static final int SASHELL_CMD = 38;
    public static final int SASHELL_RSP = 39;
    public static final int SACLIENT_CMD = 40;
    public static final int SACLIENT_RSP = 41;
    public static final int SAFONT_CMD = 42;
    public static final int SAFONT_RSP = 43;
    public static final int SATABMANAGERCLIENT_CMD = 44;
    public static final int SATABMANAGERCLIENT_RSP = 45;
    public static final int SASUBFORM_CMD = 46;
    public static final int SASUBFORM_RSP = 47;
    public static final int SAPAGESHELL_CMD = 48;
    public static final int SAPAGESHELL_RSP = 49;
    public static final int SAMENU_CMD = 50;
    public static final int SAMENU_RSP = 51;
    public static final int SAMENUBAR_CMD = 52;
    public static final int SAMENUBAR_RSP = 53;
    public static final int SAPOPUPMENU_CMD = 54;
    public static final int SAPOPUPMENU_RSP = 55;
    public static final int SATOOLBAR_CMD = 56;
    public static final int SATOOLBAR_RSP = 57;
    public static final int SAGUIAPP_CMD = 58;
    public static final int SAGUIAPP_RSP = 59;
    public static final int SAMESSAGEBOXDLG_CMD = 60;
    public static final int SAMESSAGEBOXDLG_RSP = 61;
    public static final int SACANVASCLIENT_CMD = 62;
    public static final int SACANVASCLIENT_RSP = 63;
    public static final int SACANVAS_CMD = 64;
    public static final int SACANVAS_RSP = 65;
    public static final int SAWINDOWCANVAS_CMD = 66;
    public static final int SAWINDOWCANVAS_RSP = 67;
    public static final int SAHYPERTEXT_CMD = 68;
    public static final int SAHYPERTEXT_RSP = 69;
    public static final int SACLOCK_CMD = 70;
    public static final int SACLOCK_RSP = 71;
    public static final int SACLOCKCLIENT_CMD = 72;
    public static final int SACLOCKCLIENT_RSP = 73;
    
    /**
     * Subtypes fall into four ranges that do not overlap: queries 0 to 15, setters and commands
     * 101 to 179, canvas drawing 500 to 531, and events 1000 to 1036. The range a subtype falls in
     * tells which group it belongs to. These query values are contiguous.
     */
    public static final int SYNC_CREATE = 0;
    public static final int CACHE_IMAGE = 1;
    public static final int GET_SYS_COLORS = 2;
    public static final int GET_CHAR_WIDTHS = 3;
    public static final int GET_BOUNDS = 4;
    public static final int IS_ENABLED = 5;
    public static final int GET_LOCATION = 6;
    public static final int GET_SIZE = 7;
    public static final int IS_VISIBLE = 8;
    public static final int GET_STATE = 9;
    public static final int GET_SELECTED = 10;
    public static final int GET_VALUE = 11;
    public static final int GET_SELECTION = 12;
    public static final int GET_TEXT = 13;
    public static final int GET_DESKTOP_ID = 14;
    public static final int GET_PROTOCOL_VERSION = 15;
    
    /**
     * The command range has gaps: 102, 104, 106 and other values are not assigned, while
     * neighbours such as 109 and 110 both are. Before adding a code, check every value already
     * declared here, because a reused number can't be told apart by switch statements such as the
     * one in toString.
     */
    public static final int SET_BOUNDS = 101;
    public static final int SET_ENABLED = 103;
    public static final int SET_LOCATION = 105;
    public static final int SET_SIZE = 107;
    public static final int SET_VISIBLE = 109;
    public static final int REPAINT = 110;
    public static final int DESTROY = 111;
    public static final int CREATE = 112;
    public static final int SET_LABEL = 113;
    public static final int ADD_ITEMS = 114;
    public static final int REMOVE_ITEMS = 115;
    public static final int SET_STYLE = 116;
    public static final int ACTIVATE = 117;
    public static final int SET_DEFAULT = 118;
    public static final int SET_DISPLAY_TYPE = 119;
    public static final int SET_IMAGE = 120;
    public static final int SET_INVERTED = 121;
    public static final int SET_TOOL_TIP = 122;
    public static final int SET_STATE = 123;
    public static final int SET_SELECTED = 125;
    public static final int SET_BUTTON_LIST = 127;
    public static final int SET_NUM_TICKS = 129;
    public static final int SET_TICK_LABELS = 130;
    public static final int SET_VALUE = 131;
    public static final int INSERT_TEXT = 134;
    public static final int SET_INPUT_LENGTH = 135;
    public static final int SET_PATTERN = 136;
    public static final int SET_SELECTION = 137;
    public static final int SET_TEXT = 138;
    public static final int ADD_COLUMN = 139;
    public static final int ADD_ROW = 140;
    public static final int REMOVE_COLUMN = 141;
    public static final int REMOVE_ROW = 142;
    public static final int SET_CELL = 143;
    public static final int SET_ROW = 144;
    public static final int REMOVE_ALL = 145;
    public static final int SET_EXPANDED = 146;
    public static final int SET_ATTACHMENTS = 147;
    public static final int ADD_CLIENT = 148;
    public static final int REMOVE_CLIENT = 149;
    public static final int SET_COORDINATES = 150;
    public static final int SET_FONT_METRICS = 151;
    public static final int ADD_SHELL = 152;
    public static final int ADD_ITEM = 153;
    public static final int REMOVE_ITEM = 154;
    public static final int POPUP = 155;
    public static final int ADD_MENU = 156;
    public static final int ADD_TOOLBAR = 157;
    public static final int SET_TITLE = 158;
    public static final int SET_HSBAR = 159;
    public static final int SET_VSBAR = 160;
    public static final int MOVE_PAGE = 161;
    public static final int SORT = 162;
    public static final int SET_BATCHED = 163;
    public static final int EXIT = 164;
    public static final int SET_ICON = 166;
    public static final int SET_DROPDOWN_SIZE = 169;
    public static final int REQUEST_FOCUS = 171;
    public static final int PAGE_CHANGE_REQUEST = 172;
    public static final int SHOW_URL = 173;
    public static final int SET_STRINGS = 174;
    public static final int SET_MANDATORY = 175;
    public static final int SET_TIME = 176;
    public static final int SET_WAIT_POINTER = 177;
    public static final int PLAY_TONE = 178;
    public static final int SET_DISTANCE = 179;
    
    /**
     * Drawing subtypes start at 500, clear of the command range. Within the range, 518, 521, 523
     * and 525 to 527 are unassigned.
     */
    public static final int DRAW_RECT = 500;
    public static final int DRAW_STRING = 501;
    public static final int DRAW_TEXTBOX = 502;
    public static final int CLEAR_RECT = 503;
    public static final int CLEAR_EOL = 504;
    public static final int CLEAR_EOC = 505;
    public static final int CLEAR_CANVAS = 506;
    public static final int DRAW_ELLIPSE = 507;
    public static final int DRAW_POLYGON = 508;
    public static final int DRAW_LINES = 509;
    public static final int DRAW_POINT = 510;
    public static final int SET_FOREGROUND = 511;
    public static final int SET_BACKGROUND = 512;
    public static final int SET_FONT = 513;
    public static final int SET_LINE_STYLE = 514;
    public static final int SET_DRAW_MODE = 515;
    public static final int SET_FILL_MODE = 516;
    public static final int SET_CP = 517;
    public static final int MOVE_CP = 519;
    public static final int SET_CANVAS_SIZE = 520;
    public static final int SET_VIEWPORT_POS = 522;
    public static final int SET_VIEWPORT_SIZE = 524;
    public static final int ADD_MOUSE_ZONE = 528;
    public static final int CLEAR_MOUSE_ZONES = 529;
    public static final int DRAW_IMAGE = 530;
    public static final int DRAW_IMAGE_RECT = 531;
    
    /**
     * Each SADT flag is a separate bit, so they combine with bitwise OR. For example,
     * SADTTextCenterVert | SADTTextCenterHorz gives 0x3, and a test such as (flags & SADTHalfTone)
     * != 0 picks one bit out.
     */
    public static final int SADTTextCenterVert = 0x00000001;
    public static final int SADTTextCenterHorz = 0x00000002;
    public static final int SADTClearBackground = 0x00000004;
    public static final int SADTDefaultColors = 0x00000008;
    public static final int SADTHalfTone = 0x00000010;

    /**
     * Line styles are plain enumerated values, not bits. Exactly one of them is meant to be
     * chosen, so they are compared with == rather than masked.
     */
    public static final int SALineSolid = 0;
    public static final int SALineDashed = 1;
    public static final int SALineDoubleDashed = 2;

    /**
     * Drawing modes are also enumerated. SADrawXOR is 0, so a zero-initialised mode field already
     * holds XOR, not SADraw.
     */
    public static final int SADrawXOR = 0;
    public static final int SADrawAND = 1;
    public static final int SADrawNOT = 2;
    public static final int SADraw = 3;

    /**
     * The two polygon fill rules, again as enumerated values 0 and 1 rather than flag bits.
     */
    public static final int SAEvenOddRule = 0;
    public static final int SAWindingRule = 1;
    
    /**
     * Event subtypes occupy 1000 to 1036 with no gaps, above every other subtype range. A subtype
     * of 1000 or more therefore identifies an event rather than a command or query.
     */
    public static final int EVENT_BUTTON_PUSHED = 1000;
    public static final int EVENT_FOCUS_IN = 1001;
    public static final int EVENT_FOCUS_OUT = 1002;
    public static final int EVENT_KEY_PRESSED = 1003;
    public static final int EVENT_KEY_RELEASED = 1004;
    public static final int EVENT_CLOSE = 1005;
    public static final int EVENT_TEXT_CHANGED = 1006;
    public static final int EVENT_ACTIVATE = 1007;
    public static final int EVENT_RESIZE = 1008;
    public static final int EVENT_POSITION = 1009;
    public static final int EVENT_LISTBOX_SELECT = 1010;
    public static final int EVENT_LISTBOX_ACCEPT = 1011;
    public static final int EVENT_MENU_SELECT = 1012;
    public static final int EVENT_TABLE_ACCEPT = 1013;
    public static final int EVENT_TABLE_SELECT = 1014;
    public static final int EVENT_TREE_ACCEPT = 1015;
    public static final int EVENT_TREE_SELECT = 1016;
    public static final int EVENT_TREE_EXPAND = 1017;
    public static final int EVENT_TREE_COLLAPSE = 1018;
    public static final int EVENT_PAINT = 1019;
    public static final int EVENT_SCROLLTRACK = 1020;
    public static final int EVENT_VIEWPORT_RESIZE = 1021;
    public static final int EVENT_VIEWPORT_MOVED = 1022;
    public static final int EVENT_MOUSE_PRESS = 1023;
    public static final int EVENT_MOUSE_RELEASE = 1024;
    public static final int EVENT_MOUSE_DBL_CLICK = 1025;
    public static final int EVENT_MOUSE_MOVE = 1026;
    public static final int EVENT_MOUSE_DRAG = 1027;
    public static final int EVENT_MOUSE_DRAG_BEGIN = 1028;
    public static final int EVENT_MOUSE_DRAG_END = 1029;
    public static final int EVENT_TOOLBAR_SELECT = 1030;
    public static final int EVENT_PAGE_CHANGE = 1031;
    public static final int EVENT_BOX_CHECKED = 1032;
    public static final int EVENT_WINDOW_ICONIFIED = 1033;
    public static final int EVENT_WINDOW_DEICONIFIED = 1034;
    public static final int EVENT_RADIO_BUTTON_SELECTED = 1035;
    public static final int EVENT_USER_KILL = 1036;
    
    /**
     * Entry pattern kinds are a single enumerated choice from 0 to 6. They are kept separate from
     * the SAPATT_ bit flags below, which combine.
     */
    public static final int SAPATTERN_NONE = 0;
    public static final int SAPATTERN_INTEGER = 1;
    public static final int SAPATTERN_REAL = 2;
    public static final int SAPATTERN_TIME = 3;
    public static final int SAPATTERN_DATE = 4;
    public static final int SAPATTERN_PASSWD = 5;
    public static final int SAPATTERN_CUSTOM = 6;
    
    /**
     * Character-class bits sit in the lowest three bits, and the two fill bits sit at 0x4000 and
     * 0x8000, so all five can share one word without collisions. For example, SAPATT_NUMERIC |
     * SAPATT_ALPHABETIC | SAPATT_FILL_ALL is 0x8003.
     */
    public static final int SAPATT_NUMERIC = 0x01;
    public static final int SAPATT_ALPHABETIC = 0x02;
    public static final int SAPATT_ANY = 0x04;
    public static final int SAPATT_FILL_REVERSE = 0x4000;
    public static final int SAPATT_FILL_ALL = 0x8000;
    
    /**
     * Control style flags take one bit each, from 0x1 up to 0x04000000, and combine with OR. The
     * alignment choices LEFT, CENTER and RIGHT are separate bits rather than one enumerated field,
     * so nothing in this class stops two of them being set together.
     */
    public static final int SACS_RADIOSTYLE = 0x00000001;
    public static final int SACS_DEFAULT = 0x00000002;
    public static final int SACS_HORIZONTAL = 0x00000004;
    public static final int SACS_VERTICAL = 0x00000008;
    public static final int SACS_HORZ_SCROLL_BAR = 0x00000010;
    public static final int SACS_VERT_SCROLL_BAR = 0x00000020;
    public static final int SACS_READONLY = 0x00000040;
    public static final int SACS_DISPLAY_LIST = 0x00000080;
    public static final int SACS_NO_WORD_WRAP = 0x00000100;
    public static final int SACS_FIELDBORDER = 0x00000200;
    public static final int SACS_RAISED = 0x00000400;
    public static final int SACS_LOWERED = 0x00000800;
    public static final int SACS_12_HOUR = 0x00001000;
    public static final int SACS_24_HOUR = 0x00002000;
    public static final int SACS_CAPSONLY = 0x00004000;
    public static final int SACS_NOFORMAT = 0x00008000;
    public static final int SACS_ALIGN_LEFT = 0x00010000;
    public static final int SACS_ALIGN_CENTER = 0x00020000;
    public static final int SACS_ALIGN_RIGHT = 0x00040000;
    public static final int SACS_AUTO_SIZE = 0x00080000;
    public static final int SACS_SNAPTOINCREMENT = 0x00100000;
    public static final int SACS_SCALE = 0x00200000;
    public static final int SACS_SORTASCENDING = 0x00400000;
    public static final int SACS_SORTDESCENDING = 0x00800000;
    public static final int SACS_MULTISELECT = 0x01000000;
    public static final int SACS_CLIP = 0x02000000;
    public static final int SACS_IME_ROMAN = 0x04000000;
    
    /**
     * The extended control flags reuse bit positions 0 to 9 that the SACS_ flags also use. For
     * example, SAXCS_HIDDEN and SACS_RADIOSTYLE are both 0x1, so the two sets must be carried in
     * separate words.
     */
    public static final int SAXCS_HIDDEN = 0x00000001;
    public static final int SAXCS_DISABLED = 0x00000002;
    public static final int SAXCS_INVALID = 0x00000004;
    public static final int SAXCS_MANDATORY = 0x00000008;
    public static final int SAXCS_ACCEPT = 0x00000010;
    public static final int SAXCS_CANCEL = 0x00000020;
    public static final int SAXCS_HELPBUTTON = 0x00000040;
    public static final int SAXCS_INDEX = 0x00000080;
    public static final int SAXCS_IMAGEBUTTON = 0x00000100;
    public static final int SAXCS_NOSYNC = 0x00000200;
    
    /**
     * SASS_STYLE masks the low 16 bits, which hold every flag from SASS_TITLE (0x1) through
     * SASS_STATUS (0x8000). For example, (SASS_TITLE | SASS_CENTER) & SASS_STYLE is 0x1, because
     * SASS_CENTER lies above the mask.
     */
    public static final int SASS_STYLE = 0x0000FFFF;
    public static final int SASS_NONE = 0x00000000;
    public static final int SASS_TITLE = 0x00000001;
    public static final int SASS_BORDER_THIN = 0x00000002;
    public static final int SASS_BORDER_DIALOG = 0x00000004;
    public static final int SASS_BORDER_RESIZE = 0x00000008;
    public static final int SASS_BORDER_ETCHED = 0x00000010;
    public static final int SASS_BORDER_IN = 0x00000020;
    public static final int SASS_BORDER_OUT = 0x00000040;
    public static final int SASS_SYSMENU = 0x00000080;
    public static final int SASS_MINMAX = 0x00000100;
    public static final int SASS_MINIMIZE = 0x00000200;
    public static final int SASS_MENU = 0x00000400;
    public static final int SASS_TOOLBAR = 0x00000800;
    public static final int SASS_VSCROLL = 0x00001000;
    public static final int SASS_HSCROLL = 0x00002000;
    public static final int SASS_INVISIBLE = 0x00004000;
    public static final int SASS_STATUS = 0x00008000;
    /**
     * From SASS_AUTOSIZE upward the shell flags use bits 16 to 23, which are outside SASS_STYLE.
     * These are the same bit positions the SAFF_ flags below start at, so SASS_AUTOSIZE equals
     * SAFF_CLIPTOPARENT.
     */
    public static final int SASS_AUTOSIZE = 0x00010000;
    public static final int SASS_AUTOPOS = 0x00020000;
    public static final int SASS_POPUP = 0x00040000;
    public static final int SASS_TASKLIST = 0x00080000;
    public static final int SASS_CENTER = 0x00100000;
    public static final int SASS_SYSMODAL = 0x00200000;
    public static final int SASS_APPMODAL = 0x00400000;
    public static final int SASS_ICONIZED = 0x00800000;
    /**
     * 0x80000000 is the int sign bit, so any style word containing SASS_USER is negative (it
     * equals Integer.MIN_VALUE). Test for it with & and a != 0 check; a > 0 comparison is wrong
     * for this flag.
     */
    public static final int SASS_USER = 0x80000000;
    
    /**
     * SATS_TABS_RIGHT and its alias SATS_HARDBOUND are both 0, so they can only be detected as the
     * absence of the other bits. A mask test such as (style & SATS_TABS_RIGHT) != 0 is never true;
     * compare against the other bits instead.
     */
    public static final int SATS_TABS_RIGHT     = 0x00000000;
    public static final int SATS_HARDBOUND      = SATS_TABS_RIGHT;
    public static final int SATS_TABS_LEFT      = 0x00000001;
    public static final int SATS_TABS_TOP       = 0x00000002;
    public static final int SATS_TABS_BOTTOM    = 0x00000004;
    public static final int SATS_SPIRALBOUND    = 0x00000008;
    
    /**
     * SAFF_ flags use bits 16 to 22 and leave the low 16 bits free. A value can therefore carry
     * both SAFF_ flags and low-word style bits, but not alongside the SASS_ flags that occupy the
     * same high bits.
     */
    public static final int SAFF_CLIPTOPARENT = 0x00010000;
    public static final int SAFF_CENTERWIN = 0x00020000;
    public static final int SAFF_STARTONBLANK = 0x00040000;
    public static final int SAFF_STICKYSIZE = 0x00080000;
    public static final int SAFF_STICKYPOS = 0x00100000;
    public static final int SAFF_NOSYNCFORM = 0x00200000;
    public static final int SAFF_NOSYNCFIELDS = 0x00400000;
    
    /**
     * Push-button display types are enumerated 0 to 2, one choice per button.
     */
    public static final int SAPUSHBUTTON_TEXT = 0;
    public static final int SAPUSHBUTTON_IMAGE = 1;
    public static final int SAPUSHBUTTON_MIXED = 2;
    
    /**
     * Coordinate systems are enumerated 0 to 2. DLG_UNSET is a large negative sentinel placed well
     * away from ordinary coordinate values.
     */
    public static final int CT_PIXEL = 0;
    public static final int CT_CHARCELL = 1;
    public static final int CT_DIALOG = 2;
    public static final int DLG_UNSET = -32767;
    
    /**
     * Font styles are numbered 0 to 2. No combined bold-and-italic value is declared here.
     */
    public static final int SAFONT_STANDARD = 0;
    public static final int SAFONT_BOLD = 1;
    public static final int SAFONT_ITALIC = 2;
    
    /**
     * Position selectors from 0 to 6, each naming one fixed place relative to a list or tree. They
     * are enumerated, not flags.
     */
    public static final int SAPOSFIRST = 0;
    public static final int SAPOSLAST = 1;
    public static final int SAPOSPREV = 2;
    public static final int SAPOSCURRENT = 3;
    public static final int SAPOSNEXT = 4;
    public static final int SAPOSFIRSTCHILD = 5;
    public static final int SAPOSLASTCHILD = 6;
    
    /**
     * Dialog result codes are enumerated 0 to 9. SADLG_OK is 0, so an unset int result reads as
     * OK.
     */
    public static final int SADLG_OK = 0;
    public static final int SADLG_CANCEL = 1;
    public static final int SADLG_YES = 2;
    public static final int SADLG_NO = 3;
    public static final int SADLG_ENTER = 4;
    public static final int SADLG_RETRY = 5;
    public static final int SADLG_ABORT = 6;
    public static final int SADLG_IGNORE = 7;
    public static final int SADLG_NONE = 8;
    public static final int SADLG_ERROR = 9;
    
    /**
     * SAMBS_ values are single bits split into groups (icons, buttons, default button) that
     * combine into one word. For example, SAMBS_QUERY | SAMBS_YES | SAMBS_NO | SAMBS_DEFBUTTON2 is
     * 0xA060. The query icon sits at 0x8000, above the button and default-button bits.
     */
    public static final int SAMBS_ERROR = 0x00000001;
    public static final int SAMBS_WARNING = 0x00000002;
    public static final int SAMBS_INFORMATION = 0x00000004;
    public static final int SAMBS_QUERY = 0x00008000;
    
    /**
     * Button bits run from 0x8 to 0x800 and sit between the icon bits and the default-button bits,
     * so all three groups share one word with no overlap.
     */
    public static final int SAMBS_OK = 0x00000008;
    public static final int SAMBS_CANCEL = 0x00000010;
    public static final int SAMBS_YES = 0x00000020;
    public static final int SAMBS_NO = 0x00000040;
    public static final int SAMBS_ENTER = 0x00000080;
    public static final int SAMBS_ABORT = 0x00000100;
    public static final int SAMBS_RETRY = 0x00000200;
    public static final int SAMBS_IGNORE = 0x00000400;
    public static final int SAMBS_HELP = 0x00000800;
    
    /**
     * Default-button bits run from 0x1000 to 0x4000, directly below SAMBS_QUERY, and each marks a
     * different button as the default.
     */
    public static final int SAMBS_DEFBUTTON1 = 0x00001000;
    public static final int SAMBS_DEFBUTTON2 = 0x00002000;
    public static final int SAMBS_DEFBUTTON3 = 0x00004000;
    
    /**
     * Three independent option bits that can be ORed together, for example SAFD_MULTI_SELECT |
     * SAFD_TRIM_PATH gives 0x5.
     */
    public static final int SAFD_MULTI_SELECT = 0x01;
    public static final int SAFD_SAVE_ASE = 0x02;
    public static final int SAFD_TRIM_PATH = 0x04;
    
    
    /** Direction of message disposition... **/
    
    /** Message comes from client destined for central manager **/
    public static final int CLIENT_TO_MASTER = 0;
    /** Messaget comes from central manager destined for client **/
    public static final int MASTER_TO_CLIENT = 1;
    /** Message comes from a particular menu manager destined for central manager **/
    public static final int SLAVE_TO_MASTER = 2;
    /** Message comes from central manager destined for particular menu manager **/
    public static final int MASTER_TO_SLAVE = 3;

    /** Message comes from client connected to alternate port destined for central manager */
    public static final int ADMIN_TO_MASTER = 4;
    /** Message comes from central manager destined for client connected to alternate port */
    public static final int MASTER_TO_ADMIN = 5;
    
    /** Message types for m_type data member... **/
    public static final int CM_START_APP_CMD  = 0;
    /**
     * These type codes restart at 0 within each prefix group, and reuse numbers already taken by
     * the widget type codes. For example, CM_START_APP_CMD, MC_START_APP_RSP, SM_CLIENT_EXITED_CMD
     * and MS_START_APP_CMD are all 0. toString knows only the widget table, so it labels any type
     * 0 as SAWINDOW_CMD and any type 3 as SAFRAMESHELL_RSP.
     */
    public static final int MC_START_APP_RSP  = 0;
    public static final int SM_CLIENT_EXITED_CMD = 0;
    public static final int SM_START_APP_RSP = 1;
    public static final int SM_KILL_CLIENT_RSP = 2;
    public static final int SM_CLIENT_INFO_CMD = 3;
    public static final int MS_START_APP_CMD = 0;
    public static final int MS_KILL_CLIENT_CMD = 1;
    public static final int MS_CLIENT_INFO_RSP = 2;

    /**
     * ERR_SUCCESS is the only zero code, so a result can be tested for failure with !=
     * ERR_SUCCESS.
     */
    public static final int ERR_SUCCESS                     = 0;
    public static final int ERR_FAILURE                     = 1;
    public static final int ERR_BAD_MESSAGE_TYPE            = 2;
    public static final int ERR_BAD_MESSAGE_SUBTYPE         = 3;
    
    /** Valid types which may be part of the argument list. */

    public static final byte TYPE_INT = 1;
    /**
     * These byte tags are numbered 1 to 5, so 0 is left free. Their names match the five element
     * kinds the addArg overloads store: Integer, Boolean, String, SAId and byte[].
     */
    public static final byte TYPE_BOOL = 2;
    public static final byte TYPE_STRING = 3;
    public static final byte TYPE_ID = 4;
    public static final byte TYPE_BYTE_ARRAY = 5;

    public static final int PROTOCOL_VERSION = 8;

    /** Message type. */
    
    private int m_type;

    /** Message subtype. */
    
    private int m_subtype;

    /** Current argument index used to read arguments from this message. */
    
    private int m_argsIndex;

    /** The argument list. */
    
    private Vector m_args;

    /** Default argument value. This value is inserted into the argument
        list for null Integer objects.
        */
    
    private static final int DEF_INT_ARG = -1;

    /** Constructor. Initializes the Msg object with the specified type and
    subtype.
    @param type         Message type to be encoded.
    @param subtype      Message subtype  to be encoded.
    */
    
    public Msg(int type, int subtype)
    {
        // Any int is accepted for type and subtype without checking, so a message can carry codes
        // from any of the tables above or codes none of them define.
        m_type = type;
        m_subtype = subtype;
        // The read cursor starts at the first argument, so a freshly built message can be read
        // without calling firstArg.
        m_argsIndex = 0;
        // Each element is an Integer, a Boolean, a String, an SAId or a byte[], or null when a
        // null String, SAId or byte[] was added. Dimension, Point, Rectangle, Integer and int[]
        // values never appear as elements; they are converted to Integer entries on the way in.
        m_args = new Vector();
    }

    /** Retrieves the number of arguments stored in the message.
        @return The number of arguments contained inthe message.
    */
    
    public final int getArgCount()
    {
        // Counts stored elements, not addArg calls. For example, adding one Rectangle and one
        // int[] of length 3 gives 4 + 1 + 3 = 8.
        return m_args.size();
    }

    /** Retrieves the message type as stored in the message.
        @return The message type.
    */
    
    public final int getType()
    {
        return m_type;
    }

    /** Sets the message type for the message.
        @param type The message type.
    */
    
    public final void setType(int type)
    {
        // Only the number changes; the argument list and the read cursor are left as they are.
        m_type = type;
    }

    /** Retrieves the message subtype as stored in the message.
        @return The message subtype.
    */

    public final int getSubtype()
    {
        return m_subtype;
    }

    /** Sets the message subtype for the message.
        @param subtype The message subtype.
    */
    
    public final void setSubtype(int subtype)
    {
        // Like setType, this leaves the arguments and the read cursor untouched.
        m_subtype = subtype;
    }

    /** Retrieves a formatted string for the message. This is typically used
        for logging purposes.
        @return  A formatted String object containing the message
        description.
    */
    
    public String toString()
    {
        // Produces "TYPE(SUBTYPE) arg arg ...". For example, an SALABEL_CMD/SET_TEXT message with
        // arguments "Hi" and 5 prints as "SALABEL_CMD(SET_TEXT) Hi 5". The read cursor is neither
        // used nor moved, so logging a message partway through reading it is harmless.
        int i;
        String s = new String();

        // Type names come only from the widget _CMD/_RSP table. Because the switch matches by
        // value alone, other type tables that reuse the same numbers print under these widget
        // names.
        switch (m_type)
        {
            case SAWINDOW_CMD:
                s = s + "SAWINDOW_CMD";
                break;

            case SAWINDOW_RSP:
                s = s + "SAWINDOW_RSP";
                break;

            case SAFRAMESHELL_CMD:
                s = s + "SAFRAMESHELL_CMD";
                break;

            case SAFRAMESHELL_RSP:
                s = s + "SAFRAMESHELL_RSP";
                break;

            case SACONTROLSHELL_CMD:
                s = s + "SACONTROLSHELL_CMD";
                break;

            case SACONTROLSHELL_RSP:
                s = s + "SACONTROLSHELL_RSP";
                break;

            case SAPUSHBUTTON_CMD:
                s = s + "SAPUSHBUTTON_CMD";
                break;

            case SAPUSHBUTTON_RSP:
                s = s + "SAPUSHBUTTON_RSP";
                break;

            case SAFORMCLIENT_CMD:
                s = s + "SAFORMCLIENT_CMD";
                break;

            case SAFORMCLIENT_RSP:
                s = s + "SAFORMCLIENT_RSP";
                break;

            case SALABEL_CMD:
                s = s + "SALABEL_CMD";
                break;

            case SALABEL_RSP:
                s = s + "SALABEL_RSP";
                break;

            case SAENTRYFIELD_CMD:
                s = s + "SAENTRYFIELD_CMD";
                break;

            case SAENTRYFIELD_RSP:
                s = s + "SAENTRYFIELD_RSP";
                break;

            case SALISTBOX_CMD:
                s = s + "SALISTBOX_CMD";
                break;

            case SALISTBOX_RSP:
                s = s + "SALISTBOX_RSP";
                break;

            case SACHECKBOX_CMD:
                s = s + "SACHECKBOX_CMD";
                break;

            case SACHECKBOX_RSP:
                s = s + "SACHECKBOX_RSP";
                break;

            case SARADIOBUTTONSET_CMD:
                s = s + "SARADIOBUTTONSET_CMD";
                break;

            case SARADIOBUTTONSET_RSP:
                s = s + "SARADIOBUTTONSET_RSP";
                break;

            case SASLIDER_CMD:
                s = s + "SASLIDER_CMD";
                break;

            case SASLIDER_RSP:
                s = s + "SASLIDER_RSP";
                break;

            case SAMULTILINEEDIT_CMD:
                s = s + "SAMULTILINEEDIT_CMD";
                break;

            case SAMULTILINEEDIT_RSP:
                s = s + "SAMULTILINEEDIT_RSP";
                break;

            case SAGROUPBOX_CMD:
                s = s + "SAGROUPBOX_CMD";
                break;

            case SAGROUPBOX_RSP:
                s = s + "SAGROUPBOX_RSP";
                break;

            case SACOMBOBOX_CMD:
                s = s + "SACOMBOBOX_CMD";
                break;

            case SACOMBOBOX_RSP:
                s = s + "SACOMBOBOX_RSP";
                break;

            case SATABLE_CMD:
                s = s + "SATABLE_CMD";
                break;

            case SATABLE_RSP:
                s = s + "SATABLE_RSP";
                break;

            case SAIMAGE_CMD:
                s = s + "SAIMAGE_CMD";
                break;

            case SAIMAGE_RSP:
                s = s + "SAIMAGE_RSP";
                break;

            case SATREE_CMD:
                s = s + "SATREE_CMD";
                break;

            case SATREE_RSP:
                s = s + "SATREE_RSP";
                break;

            case SATREENODE_CMD:
                s = s + "SATREENODE_CMD";
                break;

            case SATREENODE_RSP:
                s = s + "SATREENODE_RSP";
                break;
                
            case SACONTROL_CMD:
                s = s + "SACONTROL_CMD";
                break;

            case SACONTROL_RSP:
                s = s + "SACONTROL_RSP";
                break;

            case SASHELL_CMD:
                s = s + "SASHELL_CMD";
                break;

            case SASHELL_RSP:
                s = s + "SASHELL_RSP";
                break;
                
            case SACLIENT_CMD:
                s = s + "SACLIENT_CMD";
                break;
                
            case SACLIENT_RSP:
                s = s + "SACLIENT_RSP";
                break;
                
            case SAFONT_CMD:
                s = s + "SAFONT_CMD";
                break;
                
            case SAFONT_RSP:
                s = s + "SAFONT_RSP";
                break;
                
            case SATABMANAGERCLIENT_CMD:
                s = s + "SATABMANAGERCLIENT_CMD";
                break;
                
            case SATABMANAGERCLIENT_RSP:
                s = s + "SATABMANAGERCLIENT_RSP";
                break;
                
            case SASUBFORM_CMD:
                s = s + "SASUBFORM_CMD";
                break;
                
            case SASUBFORM_RSP:
                s = s + "SASUBFORM_RSP";
                break;
                
            case SAPAGESHELL_CMD:
                s = s + "SAPAGESHELL_CMD";
                break;
                
            case SAPAGESHELL_RSP:
                s = s + "SAPAGESHELL_RSP";
                break;
                
            case SAMENU_CMD:
                s = s + "SAMENU_CMD";
                break;
                
            case SAMENU_RSP:
                s = s + "SAMENU_RSP";
                break;
                
            case SAMENUBAR_CMD:
                s = s + "SAMENUBAR_CMD";
                break;
                
            case SAMENUBAR_RSP:
                s = s + "SAMENUBAR_RSP";
                break;
                
            case SAPOPUPMENU_CMD:
                s = s + "SAPOPUPMENU_CMD";
                break;
                
            case SAPOPUPMENU_RSP:
                s = s + "SAPOPUPMENU_RSP";
                break;
                
            case SATOOLBAR_CMD:
                s = s + "SATOOLBAR_CMD";
                break;
                
            case SATOOLBAR_RSP:
                s = s + "SATOOLBAR_RSP";
                break;
                
            case SAGUIAPP_CMD:
                s = s + "SAGUIAPP_CMD";
                break;
                
            case SAGUIAPP_RSP:
                s = s + "SAGUIAPP_RSP";
                break;
                
            case SAMESSAGEBOXDLG_CMD:
                s = s + "SAMESSAGEBOXDLG_CMD";
                break;
                
            case SAMESSAGEBOXDLG_RSP:
                s = s + "SAMESSAGEBOXDLG_RSP";
                break;
                                
            case SACANVASCLIENT_CMD:
                s = s + "SACANVASCLIENT_CMD";
                break;
                
            case SACANVASCLIENT_RSP:
                s = s + "SACANVASCLIENT_RSP";
                break;
                
            case SACANVAS_CMD:
                s = s + "SACANVAS_CMD";
                break;
                
            case SACANVAS_RSP:
                s = s + "SACANVAS_RSP";
                break;
                
            case SAWINDOWCANVAS_CMD:
                s = s + "SAWINDOWCANVAS_CMD";
                break;
                
            case SAWINDOWCANVAS_RSP:
                s = s + "SAWINDOWCANVAS_RSP";
                break;
                
            case SAHYPERTEXT_CMD:
                s = s + "SAHYPERTEXT_CMD";
                break;
                
            case SAHYPERTEXT_RSP:
                s = s + "SAHYPERTEXT_RSP";
                break;
                
            case SACLOCK_CMD:
                s = s + "SACLOCK_CMD";
                break;
                
            case SACLOCK_RSP:
                s = s + "SACLOCK_RSP";
                break;
            
            case SACLOCKCLIENT_CMD:
                s = s + "SACLOCKCLIENT_CMD";
                break;
                
            case SACLOCKCLIENT_RSP:
                s = s + "SACLOCKCLIENT_RSP";
                break;
                
                                
            // A type with no matching case still prints, as for example "unknown(99)", so toString
            // never fails on an unexpected code.
            default:
                s = s + "unknown(" + m_type + ")";
                break;
        }

        s = s + "(";

        // A single switch covers all four subtype ranges. This works because queries, commands,
        // drawing and events were given non-overlapping numbers.
        switch (m_subtype)
        {
            case SYNC_CREATE:
                s = s + "SYNC_CREATE";
                break;

            case CACHE_IMAGE:
                s = s + "CACHE_IMAGE";
                break;

            case GET_SYS_COLORS:
                s = s + "GET_SYS_COLORS";
                break;

            case GET_CHAR_WIDTHS:
                s = s + "GET_CHAR_WIDTHS";
                break;

            case GET_BOUNDS:
                s = s + "GET_BOUNDS";
                break;

            case IS_ENABLED:
                s = s + "IS_ENABLED";
                break;

            case GET_LOCATION:
                s = s + "GET_LOCATION";
                break;

            case GET_SIZE:
                s = s + "GET_SIZE";
                break;

            case IS_VISIBLE:
                s = s + "IS_VISIBLE";
                break;

            case GET_STATE:
                s = s + "GET_STATE";
                break;

            case GET_SELECTED:
                s = s + "GET_SELECTED";
                break;

            case GET_VALUE:
                s = s + "GET_VALUE";
                break;

            case GET_SELECTION:
                s = s + "GET_SELECTION";
                break;

            case GET_TEXT:
                s = s + "GET_TEXT";
                break;
                
            case GET_DESKTOP_ID:
                s = s + "GET_DESKTOP_ID";
                break;

            case SET_BOUNDS:
                s = s + "SET_BOUNDS";
                break;

            case SET_ENABLED:
                s = s + "SET_ENABLED";
                break;

            case SET_LOCATION:
                s = s + "SET_LOCATION";
                break;

            case SET_SIZE:
                s = s + "SET_SIZE";
                break;

            case SET_VISIBLE:
                s = s + "SET_VISIBLE";
                break;

            case REPAINT:
                s = s + "REPAINT";
                break;

            case DESTROY:
                s = s + "DESTROY";
                break;

            case CREATE:
                s = s + "CREATE";
                break;

            case SET_LABEL:
                s = s + "SET_LABEL";
                break;

            case ADD_ITEMS:
                s = s + "ADD_ITEMS";
                break;

            case REMOVE_ITEMS:
                s = s + "REMOVE_ITEMS";
                break;

            case SET_STYLE:
                s = s + "SET_STYLE";
                break;

            case ACTIVATE:
                s = s + "ACTIVATE";
                break;

            case SET_DEFAULT:
                s = s + "SET_DEFAULT";
                break;

            case SET_DISPLAY_TYPE:
                s = s + "SET_DISPLAY_TYPE";
                break;

            case SET_IMAGE:
                s = s + "SET_IMAGE";
                break;

            case SET_INVERTED:
                s = s + "SET_INVERTED";
                break;

            case SET_TOOL_TIP:
                s = s + "SET_TOOL_TIP";
                break;

            case SET_STATE:
                s = s + "SET_STATE";
                break;

            case SET_SELECTED:
                s = s + "SET_SELECTED";
                break;

            case SET_BUTTON_LIST:
                s = s + "SET_BUTTON_LIST";
                break;

            case SET_NUM_TICKS:
                s = s + "SET_NUM_TICKS";
                break;

            case SET_TICK_LABELS:
                s = s + "SET_TICK_LABELS";
                break;

            case SET_VALUE:
                s = s + "SET_VALUE";
                break;

            case INSERT_TEXT:
                s = s + "INSERT_TEXT";
                break;

            case SET_INPUT_LENGTH:
                s = s + "SET_INPUT_LENGTH";
                break;

            case SET_PATTERN:
                s = s + "SET_PATTERN";
                break;

            case SET_SELECTION:
                s = s + "SET_SELECTION";
                break;

            case SET_TEXT:
                s = s + "SET_TEXT";
                break;

            case ADD_COLUMN:
                s = s + "ADD_COLUMN";
                break;

            case ADD_ROW:
                s = s + "ADD_ROW";
                break;

            case REMOVE_COLUMN:
                s = s + "REMOVE_COLUMN";
                break;

            case REMOVE_ROW:
                s = s + "REMOVE_ROW";
                break;

            case SET_CELL:
                s = s + "SET_CELL";
                break;

            case SET_ROW:
                s = s + "SET_ROW";
                break;

            case REMOVE_ALL:
                s = s + "REMOVE_ALL";
                break;

            case SET_EXPANDED:
                s = s + "SET_EXPANDED";
                break;

            case SET_ATTACHMENTS:
                s = s + "SET_ATTACHMENTS";
                break;

            case ADD_CLIENT:
                s = s + "ADD_CLIENT";
                break;

            case REMOVE_CLIENT:
                s = s + "REMOVE_CLIENT";
                break;

            case SET_COORDINATES:
                s = s + "SET_COORDINATES";
                break;

            case SET_FONT_METRICS:
                s = s + "SET_FONT_METRICS";
                break;
                
            case ADD_SHELL:
                s = s + "ADD_SHELL";
                break;
                
            case ADD_ITEM:
                s = s + "ADD_ITEM";
                break;
                
            case REMOVE_ITEM:
                s = s + "REMOVE_ITEM";
                break;
                
            case POPUP:
                s = s + "POPUP";
                break;
                
            case ADD_MENU:
                s = s + "ADD_MENU";
                break;
                
            case ADD_TOOLBAR:
                s = s + "ADD_TOOLBAR";
                break;
                
            case SET_TITLE:
                s = s + "SET_TITLE";
                break;
                
            case SET_HSBAR:
                s = s + "SET_HSBAR";
                break;
                
            case SET_VSBAR:
                s = s + "SET_VSBAR";
                break;
                
            case MOVE_PAGE:
                s = s + "MOVE_PAGE";
                break;
                
            case SORT:
                s = s + "SORT";
                break;
                
            case SET_BATCHED:
                s = s + "SET_BATCHED";
                break;
                
            case EXIT:
                s = s + "EXIT";
                break;
                
            case SET_ICON:
                s = s + "SET_ICON";
                break;
                
            case SET_DROPDOWN_SIZE:
                s = s + "SET_DROWPDOWN_SIZE";
                break;
                
            case REQUEST_FOCUS:
                s = s + "REQUEST_FOCUS";
                break;
                
            case PAGE_CHANGE_REQUEST:
                s = s + "PAGE_CHANGE_REQUEST";
                break;
                
            case PLAY_TONE:
                s = s + "PLAY_TONE";
                break;
                
            case DRAW_RECT:
                s = s + "DRAW_RECT";
                break;
                
            case DRAW_STRING:
                s = s + "DRAW_STRING";
                break;

            case EVENT_BUTTON_PUSHED:
                s = s + "EVENT_BUTTON_PUSHED";
                break;

            case EVENT_FOCUS_IN:
                s = s + "EVENT_FOCUS_IN";
                break;
                
            case EVENT_FOCUS_OUT:
                s = s + "EVENT_FOCUS_OUT";
                break;
                
            case EVENT_KEY_PRESSED:
                s = s + "EVENT_KEY_PRESSED";
                break;
                
            case EVENT_KEY_RELEASED:
                s = s + "EVENT_KEY_RELEASED";
                break;
                
            case EVENT_CLOSE:
                s = s + "EVENT_CLOSE";
                break;
                
            case EVENT_TEXT_CHANGED:
                s = s + "EVENT_TEXT_CHANGED";
                break;
                
            case EVENT_ACTIVATE:
                s = s + "EVENT_ACTIVATE";
                break;
                
            case EVENT_RESIZE:
                s = s + "EVENT_RESIZE";
                break;
                
            case EVENT_POSITION:
                s = s + "EVENT_POSITION";
                break;
                
            case EVENT_LISTBOX_SELECT:
                s = s + "EVENT_LISTBOX_SELECT";
                break;
                
            case EVENT_LISTBOX_ACCEPT:
                s = s + "EVENT_LISTBOX_ACCEPT";
                break;
                
            case EVENT_MENU_SELECT:
                s = s + "EVENT_MENU_SELECT";
                break;
                
            case EVENT_TABLE_ACCEPT:
                s = s + "EVENT_TABLE_ACCEPT";
                break;
                
            case EVENT_TABLE_SELECT:
                s = s + "EVENT_TABLE_SELECT";
                break;
                
            case EVENT_TREE_ACCEPT:
                s = s + "EVENT_TREE_ACCEPT";
                break;
                
            case EVENT_TREE_SELECT:
                s = s + "EVENT_TREE_SELECT";
                break;
                
            case EVENT_TREE_EXPAND:
                s = s + "EVENT_TREE_EXPAND";
                break;
                
            case EVENT_TREE_COLLAPSE:
                s = s + "EVENT_TREE_COLLAPSE";
                break;
                
            case EVENT_PAINT:
                s = s + "EVENT_PAINT";
                break;
                
            case EVENT_SCROLLTRACK:
                s = s + "EVENT_SCROLLTRACK";
                break;
                
            case EVENT_VIEWPORT_RESIZE:
                s = s + "EVENT_VIEWPORT_RESIZE";
                break;
                
            case EVENT_VIEWPORT_MOVED:
                s = s + "EVENT_VIEWPORT_MOVED";
                break;
                
            case EVENT_MOUSE_PRESS:
                s = s + "EVENT_MOUSE_PRESS";
                break;
                
            case EVENT_MOUSE_RELEASE:
                s = s + "EVENT_MOUSE_RELEASE";
                break;
                
            case EVENT_MOUSE_DBL_CLICK:
                s = s + "EVENT_MOUSE_DBL_CLICK";
                break;
                
            case EVENT_MOUSE_MOVE:
                s = s + "EVENT_MOUSE_MOVE";
                break;
                
            case EVENT_MOUSE_DRAG:
                s = s + "EVENT_MOUSE_DRAG";
                break;
                
            case EVENT_MOUSE_DRAG_BEGIN:
                s = s + "EVENT_MOUSE_DRAG_BEGIN";
                break;
                
            case EVENT_MOUSE_DRAG_END:
                s = s + "EVENT_MOUSE_DRAG_END";
                break;
                
            case EVENT_TOOLBAR_SELECT:
                s = s + "EVENT_TOOLBAR_SELECT";
                break;
                
            case EVENT_PAGE_CHANGE:
                s = s + "EVENT_PAGE_CHANGE";
                break;
                
            case EVENT_BOX_CHECKED:
                s = s + "EVENT_BOX_CHECKED";
                break;
                
            // An unmatched subtype prints as "unknown(n)", mirroring the type switch above.
            default:
                s = s + "unknown(" + m_subtype + ")";
                break;
        }

        s = s + ")";

        // Each element is appended through ordinary string conversion, preceded by a space.
        // Integers print in decimal, Booleans as true or false, a null element as "null", and a
        // byte[] in Java's default Object form rather than its contents.
        for (i = 0; i < m_args.size(); ++i)
        {
            s = s + " " + m_args.elementAt(i);
        }

        return s;
    }

    /** Initializes the Msg object for reading arguments from the message.
    After this method is called, the first argument can be retrieved using
    nextArg.
    */
    
    public final void firstArg()
    {
        // Rewinds the shared cursor to element 0 so the arguments can be read again from the
        // start. Reading advances the cursor and nothing else resets it, so a second pass over a
        // message that has already been read needs this call first.
        m_argsIndex = 0;
    }

    /** Adds the specified boolean value as a argument to the arg list.
        @param b The boolean value to be added.
    */
    
    public final void addArg(boolean b)
    {
        // Stored as a Boolean element, which only nextBooleanArg can read back. Reading this slot
        // with nextIntArg throws ClassCastException.
        m_args.addElement(new Boolean(b));
    }

    /** Adds the specified byte array as a argument to the arg list.
        @param ab The byte array value to be added.
    */
    
    public final void addArg(byte[] ab)
    {
        // The array reference is stored, not a copy, so changes made to the array after this call
        // show up when it is read or printed. A null array is stored as a null element.
        m_args.addElement(ab);
    }

    /** Adds the specified int value as a argument to the arg list.
        @param i The int value to be added.
    */
    
    public final void addArg(int i)
    {
        // Every integer written by the composite overloads passes through here, so each such
        // element is an Integer that nextIntArg can read back.
        m_args.addElement(new Integer(i));
    }

    /** Adds the specified Dimension object to the argument list.
        @param dim Dimension object from which the values will be taken.
    */
    
    public final void addArg(Dimension dim)
    {
        // Written as two int elements, width then height, which is exactly the order
        // nextDimensionArg reads them in. A null Dimension throws NullPointerException here,
        // before anything is added.
        addArg(dim.width);
        addArg(dim.height);
    }

    /** Adds the specified Integer value to the argument list. If the specified
    value is null, <code>DEF_INT_ARG</code> will be added.
    @param i The Integer value to be added.
    */
    
    public final void addArg(Integer i)
    {
        // A null Integer is written as DEF_INT_ARG (-1) instead of a null element, so it does not
        // round-trip. nextIntegerArg later returns Integer -1 rather than null, and a real -1
        // can't be told apart from a null.
        if (i != null)
        {
            addArg(i.intValue());
        }
        else
        {
            // Insert the default int argument
            addArg(DEF_INT_ARG);
        }
    }

    /** Adss the specified Point obect to the argument list.
        @param pt Point object from which the values will be taken.
    */
    
    public final void addArg(Point pt)
    {
        // Written as x then y, matching nextPointArg. Because both are plain ints, a Point and a
        // Dimension written to the same slot look identical on the wire.
        addArg(pt.x);
        addArg(pt.y);
    }

    /** Adss the specified Rectangle object to the argument list.
        @param r Rectangle object from which the values will be taken.
    */
    
    public final void addArg(Rectangle r)
    {
        // Written as four ints in the order x, y, width, height. For example, new Rectangle(10,
        // 20, 300, 40) appends 10, 20, 300, 40. nextRectangleArg must read them in the same order,
        // and the message could equally be read back as two Points.
        addArg(r.x);
        addArg(r.y);
        addArg(r.width);
        addArg(r.height);
    }

    /** Adds the specified SAId object as an argument to the argument list.
    @param id   SAId value to be added as an argument.
    */
    
    public final void addArg(SAId id)
    {
        // Stored as a single element without conversion, and null is allowed. nextIdArg hands back
        // the same reference.
        m_args.addElement(id);
    }

    /** Adds the specified String object to the argument list.
        @param s The String object to be added.
    */
    
    public void addArg(String s)
    {
        // Unlike the other overloads this one is not final. A null String is stored as a null
        // element, which nextStringArg returns as null.
        m_args.addElement(s);
    }

    /** Adds the specified Integer array to the argument list.
        @param ai The Integer array to be added.
    */
    
    public final void addArg(int[] ai)
    {
        int i;

        // A null array is written as a count of 0 with no elements, so it reads back through
        // nextIntArrayArg as an empty array, not null.
        if (ai == null)
        {
            // Take care of a null array.
            addArg(0);
        }
        else
        {
            // Add the array length as the first argument then add each element
            // of the array.
            addArg(ai.length);

            // The count written just before this loop is what nextIntArrayArg uses to size its
            // result. For example, {7, 9} becomes the three elements 2, 7, 9, and getArgCount
            // grows by 3.
            for (i = 0; i < ai.length; ++i)
            {
                addArg(ai[i]);
            }
        }
    }

    /** Retrieves the next argument.
    @return  Next argument in the message; if the last argument has already
                 been read, an ArrayIndexOutOfBoundsException is thrown.
    */
    
    public final Object nextArg()
    {
        // Returns the element at the cursor, then moves the cursor on. The post-increment is
        // evaluated before elementAt runs, so even when elementAt throws
        // ArrayIndexOutOfBoundsException past the end, the cursor has already advanced. Every
        // typed reader below goes through here, so each consumes exactly one element per call.
        return m_args.elementAt(m_argsIndex++);
    }

    /** Retrieves the next argument as a boolean value.
        @return  boolean The next argument in the message.
    */
    
    public final boolean nextBooleanArg()
    {
        // Casts and unboxes the element. An element written as an int throws ClassCastException,
        // and a null element throws NullPointerException.
        return ((Boolean)nextArg()).booleanValue();
    }

    /** Retrieves the next argument as a byte array.
        @return  byte[] The next argument in the message.
    */
    
    public final byte[] nextByteArrayArg()
    {
        // Returns the very array that was added, not a copy, or null when null was added. An
        // element of any other kind throws ClassCastException.
        return ((byte[])nextArg());
    }

    /** Retrieves the next argument as an int value.
        @return  int The next argument int value.
    */
    
    public final int nextIntArg()
    {
        // Requires an Integer element, which every int-based writer produces. A String or Boolean
        // in this slot throws ClassCastException, and a null element throws NullPointerException.
        return ((Integer)nextArg()).intValue();
    }

    /** Retrieves the next argument in the message as a Dimension object.
        @return Dimension object containing the next 2 arguments in the
            message.
    */
    
    public final Dimension nextDimensionArg()
    {
        // Consumes two elements in the same width-then-height order addArg(Dimension) wrote them.
        Dimension d = new Dimension();

        d.width = nextIntArg();
        d.height = nextIntArg();

        return d;
    }

    /** Retrieves the next argument as an Integer object.
        @return Next argument int value.
    */
    
    public final Integer nextIntegerArg()
    {
        // Returns the stored Integer without unboxing. Because addArg(Integer) turns null into -1,
        // this returns Integer -1, not null, for a value that was null when written.
        return ((Integer)nextArg());
    }

    /** Retrieves the next argument in the message as a Point object.
        @return Point object containing the next 2 arguments in the message.
    */
    
    public final Point nextPointArg()
    {
        // Consumes two int elements, x then y.
        Point p = new Point();

        p.x = nextIntArg();
        p.y = nextIntArg();

        return p;
    }

    /** Retrieves the next argument in the message as a Rectangle object.
        @return Rectangle object containing the next 4 arguments in the
            message.
    */
    
    public final Rectangle nextRectangleArg()
    {
        // Consumes four int elements in the order x, y, width, height. If fewer than four remain,
        // ArrayIndexOutOfBoundsException is thrown partway through, and the elements already read
        // stay consumed.
        Rectangle r = new Rectangle();

        r.x = nextIntArg();
        r.y = nextIntArg();
        r.width = nextIntArg();
        r.height = nextIntArg();

        return r;
    }

    /** Retrieves the next argument as a SAId object.
        @return The next message argument.
    */
    
    public final SAId nextIdArg()
    {
        // Casts the element straight to SAId. A null element comes back as null, and an element of
        // another kind throws ClassCastException.
        return ((SAId)nextArg());
    }

    /** Retrieves the next argument as a string.
        @return  String The next argument in the message.
    */
    
    public final String nextStringArg()
    {
        // Returns a null element as null, and throws ClassCastException if the slot holds an
        // Integer or any other non-String.
        return (String)nextArg();
    }

    /** Retrieves the next argument an int[] object. The first argument
        of the array is taken as the lenght of the array and is used by
        the method to construct the array. The array elements follow the array
            length.
        @return The int[] object contained in the next set of
            arguments.
    */
    
    public final int[] nextIntArrayArg()
    {
        int i;
        int count;
        int[] result;

        // Get the next count argument to determine how many elements follow
        count = nextIntArg();
        // The array is sized from the count element alone. A negative count, such as the -1 that
        // addArg(Integer) writes for null, makes new int[count] throw NegativeArraySizeException.
        // A count of 0 gives an empty array and reads nothing more.
        result = new int[count];

        // Get each element of the array
        for (i = 0; i < count; ++i)
        {
            // Reads exactly count further ints. If the message holds fewer,
            // ArrayIndexOutOfBoundsException is thrown after the cursor has already moved past the
            // count and the elements read so far.
            result[i] = nextIntArg();
        }

        return result;
    }

}
