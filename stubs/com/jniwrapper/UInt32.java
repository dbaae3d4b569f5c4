package com.jniwrapper;

/**
 * Stand-in for the native library's unsigned 32-bit integer.
 */
public class UInt32 extends IntegerParameter
{
  public UInt32()
  {
    this(0L);
  }

  public UInt32(long value)
  {
    super(4, false, value);
  }
}
