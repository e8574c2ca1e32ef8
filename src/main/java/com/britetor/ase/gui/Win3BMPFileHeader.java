/*
 * Reads the 14-byte BMP file header as little-endian fields and rejects streams whose first two
 * bytes are not the BM signature. bitmapOffset tells Win3BMPFile where the pixel data starts.
 */
package com.britetor.ase.gui;

import java.io.IOException;

class Win3BMPFileHeader {
  short fileType = 0x4D42; //should be BM
  int fileSize;
  short reserved1;
  short reserved2;
  int bitmapOffset;
  
  public Win3BMPFileHeader() {}
  
  public void read(SwappedDataInputStream is) throws IOException, Exception {
    fileType = is.readShort();
    if(fileType != 0x4D42)
      throw new Exception("Not a Win 3 BMP file");
      
    fileSize = is.readInt();
    reserved1 = is.readShort();
    reserved2 = is.readShort();
    bitmapOffset = is.readInt();
  }
}
