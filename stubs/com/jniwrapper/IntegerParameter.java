package com.jniwrapper;

/**
 * Stand-in for the native library's integer types: a signed or unsigned integer of a given
 * number of bytes.
 */
public abstract class IntegerParameter extends Parameter
{
  private final boolean signed;

  protected IntegerParameter(int length, boolean signed, long value)
  {
    super(new byte[length]);
    this.signed = signed;
    setValue(value);
  }

  public long getValue()
  {
    byte[] memory = getBytes();
    long value = 0;
    for (int i = memory.length - 1; i >= 0; i--) {
      value = (value << 8) | (memory[i] & 0xFF);
    }
    int unusedBits = 64 - 8 * memory.length;
    return signed ? (value << unusedBits) >> unusedBits : value;
  }

  public void setValue(long value)
  {
    byte[] memory = getBytes();
    for (int i = 0; i < memory.length; i++) {
      memory[i] = (byte) (value >> (8 * i));
    }
  }
}
