package com.jniwrapper;

/**
 * Stand-in for the native library's unsigned 32-bit integer.
 */
public class UInt extends IntegerParameter
{
  public UInt()
  {
    this(0L);
  }

  public UInt(long value)
  {
    super(4, false, value);
  }
}
