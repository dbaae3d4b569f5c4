package com.jniwrapper;

/**
 * Stand-in for the native library's signed 32-bit integer.
 */
public class Int extends IntegerParameter
{
  public Int()
  {
    this(0L);
  }

  public Int(long value)
  {
    super(4, true, value);
  }
}
