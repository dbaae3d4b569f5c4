package com.jniwrapper;

/**
 * Stand-in for the native library's wide string: a buffer of 16-bit characters.
 */
public class WideString extends Parameter
{
  public WideString(int maxLength)
  {
    super(new byte[2 * maxLength]);
  }

  /** Returns the text up to its terminating 0. */
  public String getValue()
  {
    byte[] memory = getBytes();
    StringBuilder text = new StringBuilder();
    for (int i = 0; i + 1 < memory.length; i += 2) {
      char c = (char) ((memory[i] & 0xFF) | (memory[i + 1] & 0xFF) << 8);
      if (c == 0) {
        break;
      }
      text.append(c);
    }
    return text.toString();
  }
}
