/*
 * Stand-in for the JClass BWT widget library (jclass.bwt), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.bwt;

/** One row of a JCTextAreaComponent: length characters of its text from start_pos on. */
class TextLine {
    int start_pos, length;

    TextLine(JCTextAreaComponent owner, int row, char[] text, int start, int length) {
	start_pos = start;
	this.length = length;
    }
}
