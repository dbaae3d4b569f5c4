package teamdev.jxdesktop.macosx.carbon;

/**
 * Stand-in for the maker's Carbon event constants.
 */
public class CarbonEventConstants
{
  /**
   * Returns a four-character code as its 32-bit value, e.g. "kcod" as 0x6B636F64.
   *
   * @param code four-character code
   * @return its value
   */
  public static long toHex(String code)
  {
    long value = 0;
    for (int i = 0; i < 4; i++) {
      value = (value << 8) | (code.charAt(i) & 0xFF);
    }
    return value;
  }
}
