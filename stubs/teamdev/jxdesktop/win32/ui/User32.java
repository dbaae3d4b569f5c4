package teamdev.jxdesktop.win32.ui;

import com.jniwrapper.Function;
import com.jniwrapper.IntegerParameter;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Windows user32 library: a plain simulated keyboard, not Windows. It keeps which
 * keys are down and which are toggled, the active keyboard layout and the keyboard type, which
 * the caller sets as the person at the keyboard would, and answers the keyboard functions from
 * them. It knows the US English layout 0x04090409, German 0x04070407 and Japanese 0x04110411,
 * which shares the US keys.
 */
public class User32
{
  public static final long US_LAYOUT = 0x04090409L;
  public static final long GERMAN_LAYOUT = 0x04070407L;
  public static final long JAPANESE_LAYOUT = 0x04110411L;

  /** US keys other than letters and digits: virtual key, scan code, unshifted character. */
  private static final int[][] US_KEYS = {
    {0x08, 0x0E, 8}, {0x09, 0x0F, 9}, {0x0D, 0x1C, 13}, {0x1B, 0x01, 27}, {0x20, 0x39, ' '},
    {0x10, 0x2A, 0}, {0x11, 0x1D, 0}, {0x12, 0x38, 0}, {0x14, 0x3A, 0},
    {0xBA, 0x27, ';'}, {0xBB, 0x0D, '='}, {0xBC, 0x33, ','}, {0xBD, 0x0C, '-'}, {0xBE, 0x34, '.'},
    {0xBF, 0x35, '/'}, {0xC0, 0x29, '`'}, {0xDB, 0x1A, '['}, {0xDC, 0x2B, '\\'}, {0xDD, 0x1B, ']'},
    {0xDE, 0x28, '\''}, {0xE2, 0x56, '\\'}};

  /** German keys that differ from the US ones; a negative character is a dead key's accent. */
  private static final int[][] GERMAN_KEYS = {
    {'Y', 0x2C, 'y'}, {'Z', 0x15, 'z'}, {0xBA, 0x1A, 0xFC}, {0xBB, 0x1B, '+'}, {0xBD, 0x35, '-'},
    {0xBF, 0x2B, '#'}, {0xC0, 0x27, 0xF6}, {0xDB, 0x0C, 0xDF}, {0xDC, 0x29, -'^'},
    {0xDD, 0x0D, -0xB4}, {0xDE, 0x28, 0xE4}, {0xE2, 0x56, '<'}};

  private static User32 instance;

  private final Map<Long, Map<Integer, int[]>> layouts = new HashMap<Long, Map<Integer, int[]>>();
  private final byte[] keyboardState = new byte[256];
  private long keyboardLayout = US_LAYOUT;
  private int keyboardType = 4;
  private int pendingAccent;

  private User32()
  {
    Map<Integer, int[]> usKeys = new HashMap<Integer, int[]>();
    putKeys(usKeys, "1234567890", 0x02);
    putKeys(usKeys, "QWERTYUIOP", 0x10);
    putKeys(usKeys, "ASDFGHJKL", 0x1E);
    putKeys(usKeys, "ZXCVBNM", 0x2C);
    putKeys(usKeys, US_KEYS);
    Map<Integer, int[]> germanKeys = new HashMap<Integer, int[]>(usKeys);
    putKeys(germanKeys, GERMAN_KEYS);
    layouts.put(Long.valueOf(US_LAYOUT), usKeys);
    layouts.put(Long.valueOf(JAPANESE_LAYOUT), usKeys);
    layouts.put(Long.valueOf(GERMAN_LAYOUT), germanKeys);
  }

  public static User32 getInstance()
  {
    if (instance == null) {
      instance = new User32();
    }
    return instance;
  }

  public void setKeyDown(int vk, boolean down)
  {
    keyboardState[vk] = (byte) (down ? keyboardState[vk] | 0x80 : keyboardState[vk] & 0x01);
  }

  public void setKeyToggled(int vk, boolean toggled)
  {
    keyboardState[vk] = (byte) (toggled ? keyboardState[vk] | 0x01 : keyboardState[vk] & 0x80);
  }

  public void setKeyboardLayout(long keyboardLayout)
  {
    this.keyboardLayout = keyboardLayout;
  }

  public void setKeyboardType(int keyboardType)
  {
    this.keyboardType = keyboardType;
  }

  public Function getFunction(final String name)
  {
    return new Function() {
      public void invoke(Parameter returnValue, Parameter... arguments)
      {
        IntegerParameter reply = (IntegerParameter) returnValue;
        if (name.equals("GetKeyboardState")) {
          byte[] state = ((Pointer) arguments[0]).getReferencedObject().getBytes();
          System.arraycopy(keyboardState, 0, state, 0, keyboardState.length);
        } else if (name.equals("GetKeyState") || name.equals("GetAsyncKeyState")) {
          int state = keyboardState[(int) ((IntegerParameter) arguments[0]).getValue()];
          reply.setValue(((state & 0x80) << 8) | (state & 0x01));
        } else if (name.equals("GetKeyboardType")) {
          reply.setValue(keyboardType);
        } else if (name.equals("GetKeyboardLayout")) {
          reply.setValue(keyboardLayout);
        } else if (name.equals("MapVirtualKeyExA")) {
          reply.setValue(findKey(arguments[0], arguments[2])[0]);
        } else if (name.equals("ToAsciiEx")) {
          byte[] buffer = ((Pointer.Void) arguments[3]).getReferencedObject().getBytes();
          reply.setValue(toAscii(findKey(arguments[0], arguments[5])[1], buffer));
        } else {
          throw new UnsupportedOperationException(name);
        }
      }
    };
  }

  /**
   * Writes the characters the key types into the buffer, one byte each: all the layouts'
   * characters are one byte in their code pages.
   *
   * @return the count of characters written, -1 for a dead key
   */
  private int toAscii(int character, byte[] buffer)
  {
    if (character < 0) {
      pendingAccent = -character;
      buffer[0] = (byte) pendingAccent;
      return -1;
    }
    if (character == 0) {
      return 0;
    }
    if (pendingAccent == 0) {
      buffer[0] = (byte) character;
      return 1;
    }
    buffer[0] = (byte) pendingAccent;
    pendingAccent = 0;
    if (character == ' ') {
      return 1;
    }
    buffer[1] = (byte) character;
    return 2;
  }

  /** Returns the scan code and character of the key in the layout, zeros for a key it lacks. */
  private int[] findKey(Parameter vk, Parameter layout)
  {
    Map<Integer, int[]> keys = layouts.get(Long.valueOf(((IntegerParameter) layout).getValue()));
    int[] key = keys == null ? null : keys.get(Integer.valueOf((int) ((IntegerParameter) vk).getValue()));
    return key == null ? new int[2] : key;
  }

  private static void putKeys(Map<Integer, int[]> keys, String row, int firstScanCode)
  {
    for (int i = 0; i < row.length(); i++) {
      char vk = row.charAt(i);
      keys.put(Integer.valueOf(vk), new int[] {firstScanCode + i, Character.toLowerCase(vk)});
    }
  }

  private static void putKeys(Map<Integer, int[]> keys, int[][] table)
  {
    for (int i = 0; i < table.length; i++) {
      keys.put(Integer.valueOf(table[i][0]), new int[] {table[i][1], table[i][2]});
    }
  }
}
