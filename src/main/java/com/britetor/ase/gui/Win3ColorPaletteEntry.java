/*
 * Reads one 4-byte palette entry stored as blue, green, red and a reserved byte, throwing with es
 * if the stream ends partway.
 */
package com.britetor.ase.gui;

import java.io.IOException;
import java.io.InputStream;

class Win3ColorPaletteEntry {
  byte blue;
  byte green;
  byte red;
  byte reserved;
  String es = "Premature end of color palette entry";
  
  public Win3ColorPaletteEntry() {}
  
  public void read(InputStream is) throws IOException, Exception {
    int b;
    // read returns -1 only at end of stream; otherwise its 0-255 value is narrowed to a signed
    // byte.
    if((b = is.read()) == -1) throw new Exception(es);
    blue = (byte)b;
    if((b = is.read()) == -1) throw new Exception(es);
    green = (byte)b;
    if((b = is.read()) == -1) throw new Exception(es);
    red = (byte)b;
    if((b = is.read()) == -1) throw new Exception(es);
    reserved = (byte)b;
  }
}
