/*
 * Holds the color table that follows the bitmap header, sized from actualColorsUsed. It splits
 * each entry into the parallel r, g and b arrays that IndexColorModel takes.
 */
package com.britetor.ase.gui;

import java.io.IOException;
import java.io.InputStream;

class Win3ColorPalette {
  int noOfEntries;
  Win3ColorPaletteEntry[] paletteEntries;
  byte[] r, g, b;
  
  public Win3ColorPalette(Win3BitmapHeader bh) {
    noOfEntries = bh.actualColorsUsed;
    paletteEntries = new Win3ColorPaletteEntry[noOfEntries];
    r = new byte[noOfEntries];
    g = new byte[noOfEntries];
    b = new byte[noOfEntries];
  }
  
  public void read(InputStream is) throws IOException, Exception {
    // With no entries, nothing is read from the stream.
    if(noOfEntries <= 0) return;
    
    for(int i=0; i<noOfEntries; i++) {
      paletteEntries[i] = new Win3ColorPaletteEntry();
      paletteEntries[i].read(is);
      r[i] = paletteEntries[i].red;
      g[i] = paletteEntries[i].green;
      b[i] = paletteEntries[i].blue;
    }
  }
}
