/*
 * Holds two byte arrays in final fields and returns the same array references from its getters, so
 * callers share and can modify them.
 */
package com.google.matrix;

/**
 * bytes 首位元组 bytes 次位元组
 *
 */
final class BytePair {

  private final byte[] firstBytes;
  private final byte[] secondBytes;

  BytePair(byte[] firstBytes, byte[] secondBytes) {
    this.firstBytes = firstBytes;
    this.secondBytes = secondBytes;
  }

  public byte[] getFirstBytes() {
    return firstBytes;
  }

  public byte[] getSecondBytes() {
    return secondBytes;
  }

}
