/*
 * Decodes Windows BMP pixel data from a stream into arrays and wraps them as an AWT
 * MemoryImageSource. read must run first. It parses the file header, the bitmap header and the
 * palette in that order through one SwappedDataInputStream, then skips to the pixel data offset.
 * It then unpacks each scan line either into byteData as palette indices (1, 4 or 8 bits per
 * pixel) or into intData as ARGB ints (above 8 bits). makeImageSource pairs that array with an
 * IndexColorModel built from the palette, or with the default RGB model.
 */
package com.britetor.ase.gui;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.io.InputStream;

class Win3BMPFile {
  public void read(InputStream is) throws IOException, Exception {
    SwappedDataInputStream sdis = new SwappedDataInputStream(is);
    fileHeader = new Win3BMPFileHeader();
    fileHeader.read(sdis);
    bitmapHeader = new Win3BitmapHeader();
    bitmapHeader.read(sdis);
    palette = new Win3ColorPalette(bitmapHeader);
    palette.read(sdis);

    // Bytes between the end of the palette and bitmapOffset are skipped; an offset at or before
    // the current position skips nothing.
    long pad = fileHeader.bitmapOffset - sdis.curPos();
    if(pad > 0) {
      sdis.skip(pad);
    }

    int scanLineSize = bitmapHeader.scanLineSize;
    int lineStart, outIndex;

    // Above 8 bits each pixel is unpacked as 3 bytes, so a row must hold width*3 bytes: 16 bits at
    // width 10 gives 20-byte rows, under 30, and is rejected; 24 bits gives 32 bytes and passes.
    if(bitmapHeader.bitsPerPixel > 8 &&
      scanLineSize < (long)bitmapHeader.width * 3)
      throw new Exception("Unsupported bits-per-pixel value");

    if(bitmapHeader.bitsPerPixel > 8)
      intData = new int[bitmapHeader.width * bitmapHeader.height];
    else
      byteData = new byte[bitmapHeader.width * bitmapHeader.height];

    rawData = new byte[scanLineSize * bitmapHeader.height];
    lineStart = 0;
    // rows are stored bottom-up, unless the header says top-down
    outIndex = bitmapHeader.topDown ? 0 : (bitmapHeader.height - 1) * bitmapHeader.width;
    // i only counts rows; outIndex picks the output row, moving up from the last row for bottom-up
    // files.
    for(int i=bitmapHeader.height - 1; i>=0; i--) {
      int bytesRead = sdis.read(rawData, lineStart, scanLineSize);
      if(bytesRead < scanLineSize)
        throw new Exception("Scan line ended prematurely after " +
          bytesRead + " bytes");
      if(bitmapHeader.bitsPerPixel > 8)
        unpack(rawData, lineStart, intData, outIndex,
          bitmapHeader.width);
      else
        unpack(rawData, lineStart, bitmapHeader.bitsPerPixel,
          byteData, outIndex, bitmapHeader.width);

      // lineStart advances by the padded row size, so the padding bytes after each row's pixels
      // are never unpacked.
      lineStart += scanLineSize;
      outIndex += bitmapHeader.topDown ? bitmapHeader.width : -bitmapHeader.width;
    }
  }

  /**
   * Reads count pixels as blue, green, red byte triples into opaque ARGB ints: bytes 0x10 0x20
   * 0x30 give 0xFF302010.
   */
  void unpack(byte[] rawData, int rawIndex,
    int[] data, int outIndex, int count) {
    int offset = outIndex;
    int i = rawIndex;
    int shift_16 = 16;
    int shift_8 = 8;
    int mask = 0xFF;
    int blue, green, red;

    for(int c=0; c<count; c++) {
      blue = (rawData[i++] & mask);
      green = (rawData[i++] & mask) << shift_8;
      red = (rawData[i++] & mask) << shift_16;
			
      data[offset] = 0xFF000000;
      data[offset] |= blue;
      data[offset] |= green;
      data[offset] |= red;

      offset++;
    }
  }
  
  void unpack(byte[] rawData, int rawIndex, int bitsPerPixel,
    byte[] data, int outIndex, int count) throws Exception {

    int offset = outIndex, i = rawIndex;
    int mask, pixPerByte;
    switch(bitsPerPixel) {
      case 1:
        mask = 0x01;
        pixPerByte = 8;
        break;
      case 4:
        mask = 0x0F;
        pixPerByte = 2;
        break;
      case 8:
        mask = 0xFF;
        pixPerByte = 1;
        break;
      default:
        throw new Exception("Unsupported bits-per-pixel value");
    }

    int done = 0;
    while(true) {
      // pixels are packed from the most significant bits down
      int shift = 8 - bitsPerPixel;
      // Each byte yields pixPerByte pixels: at 4 bits, 0xA3 gives 0xA then 0x3, and mask clears
      // the sign extension of >>. Stopping at count leaves any unused low bits of the last byte
      // unread.
      for(int j=0; j<pixPerByte; j++) {
        data[offset++] = (byte)((rawData[i] >> shift) & mask);
        if(++done == count)
          return;
        shift -= bitsPerPixel;
      }
      i++;
    }
  }

  public MemoryImageSource makeImageSource() {
    ColorModel cm;
    // Palette indices need an IndexColorModel of bitsPerPixel bits; without palette entries the
    // ARGB ints use the default RGB model.
    if(palette.noOfEntries > 0)
      cm = new IndexColorModel(bitmapHeader.bitsPerPixel,
        palette.noOfEntries, palette.r, palette.g, palette.b);
    else
      cm = ColorModel.getRGBdefault();
		
    MemoryImageSource retVal;
    if(bitmapHeader.bitsPerPixel > 8)
      retVal = new MemoryImageSource(bitmapHeader.width,
        bitmapHeader.height,
        cm, intData, 0, bitmapHeader.width);
    else
      retVal = new MemoryImageSource(bitmapHeader.width,
        bitmapHeader.height,
        cm, byteData, 0, bitmapHeader.width);
		
    return retVal;
  }

  Win3BMPFileHeader fileHeader;
  Win3BitmapHeader bitmapHeader;
  Win3ColorPalette palette;
  byte[] rawData;
  byte[] byteData;
  int[] intData;
}
