/*
 * Inherits all behavior from CustomPatternAdapter and adds none of its own.
 */
package com.britetor.ase.gui;

class TimePatternAdapter extends CustomPatternAdapter {

}
