package com.jniwrapper;

/**
 * Stand-in for the native library's base of all parameter types: a value held in a block of
 * memory of a fixed length, little-endian as on the hosts the library runs on.
 */
public abstract class Parameter
{
  private final byte[] memory;

  protected Parameter(byte[] memory)
  {
    this.memory = memory;
  }

  public int getLength()
  {
    return memory.length;
  }

  /** Returns the memory of this value itself, so what is written into it is read back from it. */
  public byte[] getBytes()
  {
    return memory;
  }
}
