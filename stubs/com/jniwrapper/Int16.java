package com.jniwrapper;

/**
 * Stand-in for the native library's signed 16-bit integer.
 */
public class Int16 extends IntegerParameter
{
  public Int16()
  {
    super(2, true, 0L);
  }
}
