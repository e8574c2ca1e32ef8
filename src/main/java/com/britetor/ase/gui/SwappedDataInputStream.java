/*
 * Wraps an input stream to read little-endian shorts and ints while counting the bytes consumed.
 * Each read, skip and reset updates pos, so a reader can tell how far it is from an offset given
 * in a header.
 */
package com.britetor.ase.gui;

import java.io.IOException;
import java.io.InputStream;

public class SwappedDataInputStream extends InputStream {
  InputStream is;
  /**
   * Bytes consumed so far; mark saves it in markPos and reset restores it, keeping it in step with
   * the wrapped stream.
   */
  long pos;
  long markPos;

  public SwappedDataInputStream(InputStream is) {
    this.is = is;
  }
  
  public long curPos() {
    return pos;
  }
  
  public int read() throws IOException {
    int retVal = is.read();
    if (retVal >= 0)
      pos += 1;
    else
      return -1;
    
    return retVal;
  }
  
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }
  public int read(byte[] b, int off, int len) throws IOException {
    int retVal = is.read(b, off, len);
    if(retVal >= 0)
      pos += retVal;
    else
      return -1;
    
    return retVal;
  }
  public short readShort() throws IOException {
    short retVal = 0;
    byte[] buf = new byte[2];
    if(read(buf, 0, 2) >= 2) {
      // Low byte comes first and the high byte keeps its sign: bytes 0x34 0x12 give 0x1234, and
      // 0xFF 0xFF give -1.
      retVal = buf[1];
      retVal <<= 8;
      retVal |= buf[0] & 0xFF;
      
      return retVal;
    }
    else
      throw new IOException();
  }
  
  public int readInt() throws IOException {
    int retVal = 0;
    byte[] buf = new byte[4];
    if(read(buf, 0, 4) >= 4) {
      // Bytes 0x78 0x56 0x34 0x12 assemble to 0x12345678.
      retVal = buf[3] & 0xFF;
      retVal <<= 8;
      retVal |= buf[2] & 0xFF;
      retVal <<= 8;
      retVal |= buf[1] & 0xFF;
      retVal <<= 8;
      retVal |= buf[0] & 0xFF;
      return retVal;
    }
    else
      throw new IOException();
  }

  //Pass through methods
  public int available() throws IOException {
    return is.available();
  }
  
  public void close() throws IOException {
    is.close();
  }
  
  public void mark(int readlimit) {
    is.mark(readlimit);
    markPos = pos;
  }
  
  public boolean markSupported() {
    return is.markSupported();
  }
  
  public void reset() throws IOException {
    is.reset();
    pos = markPos;
  }
  
  public long skip(long n) throws IOException {
    // pos grows by the count the wrapped stream reports, which can be less than n.
    long temp = is.skip(n);
    pos += temp;
    return temp;
  }
}
