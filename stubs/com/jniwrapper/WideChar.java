package com.jniwrapper;

/**
 * Stand-in for the native library's 16-bit wide character.
 */
public class WideChar extends UInt16
{
}
