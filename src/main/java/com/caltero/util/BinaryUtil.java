package com.caltero.util;

/**
 * A collection of functions which assist with binary data manipulation
 * ---- i.e. bytes, arrays, etc.
 */
public class BinaryUtil {
  // constants
  public final static int BIG_ENDIAN = 0;
  public final static int LITTLE_ENDIAN = 1;

  /**
   * Provides a way to interpret a group of bytes as a single long integer
   * @param buff is a byte array - assumed ordered low to high
   *        (for BIG_ENDIAN), with [0] representing the high order byte
   * @param order (0=big endian, 1=little endian)
   * @return a long which is made up of the bytes in the buffer array
   */
  public static long convertToLong (byte[] buff, int order) {
    long value = 0; // return value

    if (buff != null) { // exit if there were no bytes supplied
      if (order == BinaryUtil.BIG_ENDIAN) {
        for (int j = 0; j < buff.length; j++) {
          value = value * 256 + (buff[j] & 0xff);
        }
      }
      else { // order = LITTLE_ENDIAN
        for (int j = buff.length - 1; j > -1; j--) {
          value = value * 256 + (buff[j] & 0xff);
        }
      }
    }

    return value;
  }

  /**
   * extracts a sub-array from an array
   * @param buff is the original byte array
   * @param start is the position (inclusive) of the starting byte
   * @param stop is the position (exclusive) of ending byte
   * @return a subset of the original byte array
   */
  public static byte[] subArray (byte[] buff, int start, int stop) {
    byte[] ret = null;

    if (stop > start) {
      ret = new byte[stop - start];
      int j = 0;
      while ((j + start) < stop) {
        ret[j] = buff[j + start];
        j++;
      }
    }

    return ret;
  } // end sub array
}
