package com.jniwrapper.util;

/**
 * Stand-in for the native library's set of bit flags.
 */
public class FlagSet
{
  private final long flags;

  public FlagSet(long flags)
  {
    this.flags = flags;
  }

  public boolean contains(long flag)
  {
    return (flags & flag) == flag;
  }
}
