package com.jniwrapper;

/**
 * Stand-in for the native library's function handle. The stand-in library that gives the
 * function carries out its calls.
 */
public abstract class Function
{
  /** Calls the function; returnValue receives the reply and may be null. */
  public abstract void invoke(Parameter returnValue, Parameter... arguments);
}
