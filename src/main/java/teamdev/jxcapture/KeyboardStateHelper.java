package teamdev.jxcapture;

import com.jniwrapper.Function;
import com.jniwrapper.Int;
import com.jniwrapper.Int16;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt32;
import com.jniwrapper.WideString;

import teamdev.jxdesktop.win32.system.Kernel32;
import teamdev.jxdesktop.win32.ui.User32;
import teamdev.jxdesktop.win32.ui.Wnd;

public class KeyboardStateHelper
{
  /** The singleton instance */
  private static KeyboardStateHelper instance;

  /**
   * Returns singleton instance of this class
   *
   * @return singleton instance of this class
   */
  public static KeyboardStateHelper getInstance()
  {
    if (instance == null) {
      instance = new KeyboardStateHelper();
    }
    return instance;
  }

  /**
   * Returns the status data for each virtual key on the keyboard.
   *
   * @return virtual keys states
   */
  public byte[] getKeyboardStateBytes()
  {
    warmUpKeyState();
    // One byte per virtual-key code (0-255). Bit 0x80 set means the key is down, which
    // KeyTranslator relies on when it edits the array.
    byte[] keyState = new byte[256];
    PrimitiveArray primitiveArray = new PrimitiveArray(keyState);
    Pointer ptr = new Pointer(primitiveArray);
    Function get = User32.getInstance().getFunction("GetKeyboardState");
    get.invoke(null, ptr);
    return primitiveArray.getBytes();
  }

  /**
   *
   * @param threadId thread whose keyboard layout is used, 0 for the
   *                 foreground window's thread
   * @return low word of keyboard layout handle
   */
  public static short getLayoutLowWord(long threadId)
  {
    // Keeps only the low 16 bits of the layout handle, which hold the language identifier.
    return (short) getKeyboardLayout(threadId).getValue();
  }

  public int getDefaultLocaleId()
  {
    return getLocaleId(0L);
  }

  public int getLocaleId(long threadId)
  {
    // The short is sign-extended, so low words from 0x8000 up become negative ints.
    UInt32 langId = new UInt32(shortToInt(getLayoutLowWord(threadId)));
    Int result = new Int();
    Pointer localeIdPtr;
    WideString localeId = new WideString(7);
    localeIdPtr = new Pointer(localeId);
    Function getLocaleInfo = Kernel32.getInstance().getFunction("GetLocaleInfoW");
    // 4100 = LOCALE_IDEFAULTANSICODEPAGE
    getLocaleInfo.invoke(result, langId, new UInt32(4100L), localeIdPtr, new Int(7L));
    // Returns a code page, not a locale: a reply such as "1252" parses to 1252. When
    // GetLocaleInfoW writes nothing (result 0), the system ANSI code page is used instead.
    return result.getValue() > 0 ? Integer.parseInt(localeId.getValue()) : getAnsiCodePage();
  }

  /**
   * Gets a bit-mask that represents all shift and control modifiers that are
   * currently active.
   *
   * @return current virtual keys state
   */
  public int getModifierMask()
  {
    // Uses the same AWT bits that translateKeyCode tests: Shift 0x40, Ctrl 0x80, Alt 0x200.
    int modifiers = 0;

    if (isKeyDown(16)) {
      modifiers |= 64;
    }

    if (isKeyDown(17)) {
      modifiers |= 128;
    }

    if (isKeyDown(18)) {
      modifiers |= 512;
    }

    return modifiers;
  }

  /**
   * Determines whether a virtual key is currently down.
   *
   * @param vkCode code of the key to be checked
   *
   * @return <code>true</code> if the key is pressed,
   *         <code>false</code> otherwise
   */
  public boolean isKeyDown(int vkCode)
  {
    Function getAsyncKeyState = User32.getInstance().getFunction("GetAsyncKeyState");
    Int16 keyState = new Int16();
    getAsyncKeyState.invoke(keyState, new Int(vkCode));
    // Bit 0x8000 of the 16-bit reply means the key is down at the moment of the call, whatever the
    // message order.
    return (keyState.getValue() & 0x8000) != 0L;
  }

  /**
   * Queries the key state once before the keyboard state is read.
   */
  private void warmUpKeyState()
  {
    isToggleKeyOn(0);
  }

  public static int getKeyboardType(long nTypeFlag)
  {
    UInt32 result = new UInt32();
    User32.getInstance().getFunction("GetKeyboardType").invoke(result, new UInt32(nTypeFlag));
    return (int) result.getValue();
  }

  public static Pointer.Void getKeyboardLayout(long idThread)
  {
    Pointer.Void result = new Pointer.Void();
    UInt32 id;
    if (idThread == 0L)
    {
      // Thread 0 means the foreground window's thread, not the calling one, so the layout follows
      // the application that has focus.
      id = new UInt32(Wnd.getForegroundWindow().getThreadId());
    } else {
      id = new UInt32(idThread);
    }
    User32.getInstance().getFunction("GetKeyboardLayout").invoke(result, id);
    return result;
  }

  public boolean isJapaneseKeyboard()
  {
    return (getLayoutLowWord(0L) == 0x411) && (getKeyboardType(0L) == 7);
  }

  private static boolean isToggleKeyOn(int vkCode)
  {
    Function GetKeyState = User32.getInstance().getFunction("GetKeyState");
    Int16 keyState = new Int16();
    GetKeyState.invoke(keyState, new Int(vkCode));
    // The low bit reports the toggle state, for example Caps Lock being on.
    return (keyState.getValue() & 0x1) != 0L;
  }

  private int getAnsiCodePage()
  {
    UInt reply = new UInt();
    Kernel32.getInstance().getFunction("GetACP").invoke(reply);
    return (int) reply.getValue();
  }

  private int shortToInt(short paramShort)
  {
    return 0x0 | paramShort;
  }
}
