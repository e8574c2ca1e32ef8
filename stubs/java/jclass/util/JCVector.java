/*
 * Stand-in for the JClass utility library (jclass.util), which no registry serves: a small
 * replacement written from this project's callers, not the real library.
 */
package jclass.util;

import java.util.Vector;

public class JCVector extends Vector {
    public JCVector() {
    }

    public JCVector(int capacity) {
	super(capacity);
    }

    /** Sets the element at index, growing the vector with nulls as far as needed. */
    public void setElementAt(int index, Object obj) {
	if (index >= size())
	    setSize(index + 1);
	setElementAt(obj, index);
    }

    public void removeElementsAt(int start, int count) {
	removeRange(start, Math.min(size(), start + count));
    }
}
