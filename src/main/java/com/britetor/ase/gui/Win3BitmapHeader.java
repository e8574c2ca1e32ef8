/*
 * Reads the 40-byte bitmap info header as little-endian fields, checks them, and derives the
 * extras that palette and pixel decoding rely on: row order, scan line size, pixel count and
 * palette entry count.
 */
package com.britetor.ase.gui;

import java.io.IOException;

class Win3BitmapHeader {
  int size;
  int width;
  int height;
  short planes;
  short bitsPerPixel;
  int compression;
  int sizeOfBitmap;
  int horzResolution;
  int vertResolution;
  int colorsUsed;
  int colorsImportant;
  //extras
  boolean topDown;
  int actualSizeOfBitmap;
  int scanLineSize;
  int actualColorsUsed;
  int noOfPixels;

  public Win3BitmapHeader() {}

  public void read(SwappedDataInputStream is) throws IOException, Exception {
    size = is.readInt();
    width = is.readInt();
    height = is.readInt();
    planes = is.readShort();
    bitsPerPixel = is.readShort();
    compression = is.readInt();
    sizeOfBitmap = is.readInt();
    horzResolution = is.readInt();
    vertResolution = is.readInt();
    colorsUsed = is.readInt();
    colorsImportant = is.readInt();

    // a negative height marks rows stored top-down
    topDown = (height < 0);
    if(topDown)
      height = -height;
    if(width < 0 || height < 0)
      throw new Exception("Invalid bitmap dimensions");
    if(bitsPerPixel <= 0 || bitsPerPixel > 32)
      throw new Exception("Unsupported bits-per-pixel value");
    if(sizeOfBitmap < 0 || colorsUsed < 0)
      throw new Exception("Invalid bitmap header");
    if(bitsPerPixel < 16 && colorsUsed > (1 << bitsPerPixel))
      throw new Exception("Invalid number of colors");

    long bitsPerRow;
    long pixels = (long)width * height;
    bitsPerRow = (long)width * bitsPerPixel;
    // Rows are padded to a multiple of 4 bytes: width 10 at 24 bits is 240 bits, and (240+31)/32*4
    // gives 32 bytes; at 1 bit it gives 4 bytes.
    long lineSize = (bitsPerRow + 31) / 32 * 4;
    // Products are taken in long so that oversized headers are rejected here instead of wrapping
    // when cast to int.
    if(pixels > Integer.MAX_VALUE || lineSize * height > Integer.MAX_VALUE)
      throw new Exception("Bitmap too large");
    noOfPixels = (int)pixels;
    scanLineSize = (int)lineSize;
    if(sizeOfBitmap != 0)
      actualSizeOfBitmap = sizeOfBitmap;
    else
      actualSizeOfBitmap = scanLineSize * height;
    // A zero colorsUsed means the full palette for the depth, so 8 bits gives 256 entries, while
    // 16 bits and up get none.
    if(colorsUsed != 0)
      actualColorsUsed = colorsUsed;
    else {
      if(bitsPerPixel < 16)
        actualColorsUsed = 1 << bitsPerPixel;
      else
        actualColorsUsed = 0;
    }
  }
}
