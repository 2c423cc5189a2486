/*
 * Stores a fixed-size grid of bytes addressed by (x, y), kept in rows indexed [y][x], so x picks
 * the column and y the row. The set methods narrow ints to a byte and turn booleans into 1 or 0.
 * toString draws cells holding 0 or 1 and leaves every other value blank.
 */
package com.google.matrix;

/**
 * A class which wraps a 2D array of bytes. The default usage is signed. If you want to use it as a non-signed byte, use 0xFF mask when calling {@link #set} or
 * {@link #get}.
 */
public final class ByteMatrix {

  // 二维数组存储数据，[height][width]
  private final byte[][] bits;
  private final int width;
  private final int height;

  /**
   * 通过给定的宽、高来创建生成一个该类实例，并且多维数组的规格为 【高】【宽】
   */
  public ByteMatrix(int width, int height) {
    bits = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public byte get(int x, int y) {
    return bits[y][x];
  }

  /**
   * Returns the live backing rows, so writes through them show up in get and toString.
   */
  public byte[][] getBits() {
    return bits;
  }

  public void set(int x, int y, int value) {
    // The cast keeps only the low 8 bits: 255 is stored as -1 and 256 as 0.
    bits[y][x] = (byte) value;
  }

  public void set(int x, int y, boolean value) {
    bits[y][x] = (byte) (value ? 1 : 0);
  }

  public void fill(byte value) {
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        bits[y][x] = value;
      }
    }
  }

  @Override
  public String toString() {
    final StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        switch (bits[y][x]) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
          default:
            result.append("  ");
            break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }
}
