/*
 * Converts between a form's font-based coordinate units and native pixels, axis by axis.
 */
package com.britetor.ase.gui;

import java.awt.Font;

public interface SACoordSys {
    
    void setFontMetrics(Font f);
    
    void setCoordinates(int xMode, int yMode);
    
    int getCoordSysX(int x);
    
    int getCoordSysY(int y);
    
    
    int getNativeX(int x);
    
    int getNativeY(int y);
}
