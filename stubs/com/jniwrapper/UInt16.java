package com.jniwrapper;

/**
 * Stand-in for the native library's unsigned 16-bit integer.
 */
public class UInt16 extends IntegerParameter
{
  public UInt16()
  {
    super(2, false, 0L);
  }
}
