/*
 * Wraps a string so that it prints as itself through toString.
 */
package com.britetor.ase.gui;

public class SAId {
    SAId(String string) {
	this.string = string;
    }

    public String toString() {
	return string;
    }

    String string;
}
