package teamdev.jxdesktop.win32.hook.data;

import static java.awt.event.KeyEvent.*;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's Windows key tables: Windows virtual keys of a standard keyboard to
 * Java key codes, with the punctuation keys whose Java key code depends on the keyboard layout
 * kept apart in a dynamic key map that the caller fills.
 */
public class WindowsKeyCodes
{
  /**
   * Ranges of virtual keys whose Java key code is the same number: Backspace, Tab, Shift
   * to Kana, Kanji, Escape to the arrows, digits, letters, the numeric keypad, Num Lock, Scroll
   * Lock, Alphanumeric to Hiragana and Roman.
   */
  private static final int[][] SAME_CODES = {
    {0x08, 0x09}, {0x10, 0x15}, {0x19, 0x19}, {0x1B, 0x28}, {0x30, 0x39}, {0x41, 0x5A},
    {0x60, 0x6F}, {0x90, 0x91}, {0xF0, 0xF2}, {0xF5, 0xF5}};

  /** Pairs of a virtual key and its Java key code, for the keys whose codes differ. */
  private static final int[][] OTHER_CODES = {
    {0x0D, VK_ENTER}, {0x2C, VK_PRINTSCREEN}, {0x2D, VK_INSERT}, {0x2E, VK_DELETE},
    {0x5B, VK_WINDOWS}, {0x5C, VK_WINDOWS}, {0x5D, VK_CONTEXT_MENU}, {0xA0, VK_SHIFT},
    {0xA1, VK_SHIFT}, {0xA2, VK_CONTROL}, {0xA3, VK_CONTROL}, {0xA4, VK_ALT}, {0xA5, VK_ALT},
    {0xF3, VK_HALF_WIDTH}, {0xF4, VK_FULL_WIDTH}, {0xF6, VK_KANA}};

  /** VK_OEM_1 to VK_OEM_8, VK_OEM_PLUS, VK_OEM_COMMA, VK_OEM_MINUS, VK_OEM_PERIOD, VK_OEM_102. */
  private static final int[] DYNAMIC_KEYS = {
    0xBA, 0xBB, 0xBC, 0xBD, 0xBE, 0xBF, 0xC0, 0xDB, 0xDC, 0xDD, 0xDE, 0xDF, 0xE2};

  private static final String CHARACTERS = ";=+#<>[]\\'`-,./!$&()*:@^_{}\"\u00A1\u20AC";
  private static final int[] CHARACTER_KEY_CODES = {
    VK_SEMICOLON, VK_EQUALS, VK_PLUS, VK_NUMBER_SIGN, VK_LESS, VK_GREATER, VK_OPEN_BRACKET,
    VK_CLOSE_BRACKET, VK_BACK_SLASH, VK_QUOTE, VK_BACK_QUOTE, VK_MINUS, VK_COMMA, VK_PERIOD,
    VK_SLASH, VK_EXCLAMATION_MARK, VK_DOLLAR, VK_AMPERSAND, VK_LEFT_PARENTHESIS,
    VK_RIGHT_PARENTHESIS, VK_ASTERISK, VK_COLON, VK_AT, VK_CIRCUMFLEX, VK_UNDERSCORE, VK_BRACELEFT,
    VK_BRACERIGHT, VK_QUOTEDBL, VK_INVERTED_EXCLAMATION_MARK, VK_EURO_SIGN};

  /** The spacing accents that dead keys type, in the order of DEAD_KEY_CODES. */
  private static final String ACCENTS =
    "`\u00B4^~\u00AF\u02D8\u02D9\u00A8\u02DA\u02DD\u02C7\u00B8\u02DB\u037A\u309B\u309C";
  private static final int[] DEAD_KEY_CODES = {
    VK_DEAD_GRAVE, VK_DEAD_ACUTE, VK_DEAD_CIRCUMFLEX, VK_DEAD_TILDE, VK_DEAD_MACRON, VK_DEAD_BREVE,
    VK_DEAD_ABOVEDOT, VK_DEAD_DIAERESIS, VK_DEAD_ABOVERING, VK_DEAD_DOUBLEACUTE, VK_DEAD_CARON,
    VK_DEAD_CEDILLA, VK_DEAD_OGONEK, VK_DEAD_IOTA, VK_DEAD_VOICED_SOUND, VK_DEAD_SEMIVOICED_SOUND};

  private static final Map<Integer, Integer> keyMap = new HashMap<Integer, Integer>();
  private static final Map<Integer, Integer> charToVirtualKeyMap = new HashMap<Integer, Integer>();
  private static final Map<Integer, Integer> charToDeadVKTable = new HashMap<Integer, Integer>();

  static
  {
    for (int i = 0; i < SAME_CODES.length; i++) {
      for (int vk = SAME_CODES[i][0]; vk <= SAME_CODES[i][1]; vk++) {
        keyMap.put(Integer.valueOf(vk), Integer.valueOf(vk));
      }
    }
    // F1 to F24
    for (int i = 0; i < 24; i++) {
      keyMap.put(Integer.valueOf(0x70 + i), Integer.valueOf(i < 12 ? VK_F1 + i : VK_F13 + i - 12));
    }
    for (int i = 0; i < OTHER_CODES.length; i++) {
      keyMap.put(Integer.valueOf(OTHER_CODES[i][0]), Integer.valueOf(OTHER_CODES[i][1]));
    }
    for (int i = 0; i < CHARACTER_KEY_CODES.length; i++) {
      charToVirtualKeyMap.put(Integer.valueOf(CHARACTERS.charAt(i)), Integer.valueOf(CHARACTER_KEY_CODES[i]));
    }
    for (int i = 0; i < DEAD_KEY_CODES.length; i++) {
      charToDeadVKTable.put(Integer.valueOf(ACCENTS.charAt(i)), Integer.valueOf(DEAD_KEY_CODES[i]));
    }
  }

  private final Map<Integer, Integer> dynamicKeyMap = new HashMap<Integer, Integer>();

  public WindowsKeyCodes()
  {
    for (int i = 0; i < DYNAMIC_KEYS.length; i++) {
      dynamicKeyMap.put(Integer.valueOf(DYNAMIC_KEYS[i]), Integer.valueOf(VK_UNDEFINED));
    }
  }

  /**
   * Maps a Windows virtual key to a Java key code.
   *
   * @param vk virtual key code
   * @return the Java key code, VK_UNDEFINED for a key it doesn't know
   */
  public int toJavaKeyCode(int vk)
  {
    Integer keyCode = dynamicKeyMap.get(Integer.valueOf(vk));
    if (keyCode == null) {
      keyCode = keyMap.get(Integer.valueOf(vk));
    }
    return keyCode == null ? VK_UNDEFINED : keyCode.intValue();
  }

  /**
   * Returns the keys whose Java key code depends on the keyboard layout, each mapped to its
   * Java key code; the caller fills it in.
   *
   * @return the dynamic key map of this instance
   */
  public Map getDynamicKeyMap()
  {
    return dynamicKeyMap;
  }

  public Map getCharToVirtualKeyMap()
  {
    return charToVirtualKeyMap;
  }

  public Map getCharToDeadVKTable()
  {
    return charToDeadVKTable;
  }
}
