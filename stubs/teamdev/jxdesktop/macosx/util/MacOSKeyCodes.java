package teamdev.jxdesktop.macosx.util;

import static java.awt.event.KeyEvent.*;

/**
 * Stand-in for the maker's macOS key table: the virtual key codes of a standard Apple keyboard
 * to Java key codes.
 */
public class MacOSKeyCodes
{
  /**
   * The Java key codes of the Mac key codes 0x00 to 0x33, the ANSI letters, digits and
   * punctuation, Return, Tab, Space and Delete, as characters.
   */
  private static final String MAIN_KEYS =
    "ASDFHGZXCV\0BQWERYT123465=97-80]OU[IP\nLJ\u00DEK;\\,/NM.\t \u00C0\b";

  /** Mac key codes of F1 to F20, in order. */
  private static final int[] FUNCTION_KEYS = {
    0x7A, 0x78, 0x63, 0x76, 0x60, 0x61, 0x62, 0x64, 0x65, 0x6D,
    0x67, 0x6F, 0x69, 0x6B, 0x71, 0x6A, 0x40, 0x4F, 0x50, 0x5A};

  /** Mac key codes of keypad 0 to 9, in order. */
  private static final int[] KEYPAD_DIGITS = {0x52, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5B, 0x5C};

  /** Pairs of a Mac key code and its Java key code, for the other keys. */
  private static final int[][] OTHER_KEYS = {
    {0x35, VK_ESCAPE}, {0x36, VK_META}, {0x37, VK_META}, {0x38, VK_SHIFT}, {0x39, VK_CAPS_LOCK},
    {0x3A, VK_ALT}, {0x3B, VK_CONTROL}, {0x3C, VK_SHIFT}, {0x3D, VK_ALT}, {0x3E, VK_CONTROL},
    {0x41, VK_DECIMAL}, {0x43, VK_MULTIPLY}, {0x45, VK_ADD}, {0x47, VK_CLEAR}, {0x4B, VK_DIVIDE},
    {0x4C, VK_ENTER}, {0x4E, VK_SUBTRACT}, {0x51, VK_EQUALS}, {0x72, VK_HELP}, {0x73, VK_HOME},
    {0x74, VK_PAGE_UP}, {0x75, VK_DELETE}, {0x77, VK_END}, {0x79, VK_PAGE_DOWN}, {0x7B, VK_LEFT},
    {0x7C, VK_RIGHT}, {0x7D, VK_DOWN}, {0x7E, VK_UP}};

  private final int[] javaKeyCodes = new int[128];

  public MacOSKeyCodes()
  {
    for (int i = 0; i < MAIN_KEYS.length(); i++) {
      javaKeyCodes[i] = MAIN_KEYS.charAt(i);
    }
    for (int i = 0; i < FUNCTION_KEYS.length; i++) {
      javaKeyCodes[FUNCTION_KEYS[i]] = i < 12 ? VK_F1 + i : VK_F13 + i - 12;
    }
    for (int i = 0; i < KEYPAD_DIGITS.length; i++) {
      javaKeyCodes[KEYPAD_DIGITS[i]] = VK_NUMPAD0 + i;
    }
    for (int i = 0; i < OTHER_KEYS.length; i++) {
      javaKeyCodes[OTHER_KEYS[i][0]] = OTHER_KEYS[i][1];
    }
  }

  /**
   * Maps a Mac virtual key code to a Java key code.
   *
   * @param code Mac virtual key code
   * @return the Java key code, VK_UNDEFINED for a key it doesn't know
   */
  public int toJavaKeyCode(int code)
  {
    return code >= 0 && code < javaKeyCodes.length ? javaKeyCodes[code] : VK_UNDEFINED;
  }
}
