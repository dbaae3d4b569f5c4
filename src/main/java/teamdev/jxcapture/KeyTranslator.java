package teamdev.jxcapture;

import com.jniwrapper.Function;
import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt16;
import com.jniwrapper.WideChar;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import teamdev.jxdesktop.win32.hook.data.WindowsKeyCodes;
import teamdev.jxdesktop.win32.system.Kernel32;
import teamdev.jxdesktop.win32.ui.User32;

public class KeyTranslator
{
  private static Map keyMapCache = new HashMap();
  private WindowsKeyCodes keyCodes;

  /**
   * Maps a Windows virtual key to a Java key code. The modifiers argument uses the AWT down-mask
   * bits (0x40 Shift, 0x200 Alt), the same bits getModifierMask builds.
   */
  public int translateKeyCode(int vk, int modifiers)
  {
    // Some native keys map to different Java key codes depending on the
    // keyboard type or the active modifiers.
    switch (vk)
    {
      case 21:
        if (KeyboardStateHelper.getInstance().isJapaneseKeyboard())
          return KeyEvent.VK_KANA_LOCK;
        break;
      case 28:
        // Alt is tested before Shift, so with both held this returns VK_ALL_CANDIDATES.
        if ((modifiers & InputEvent.ALT_DOWN_MASK) != 0) return KeyEvent.VK_ALL_CANDIDATES;

        if ((modifiers & InputEvent.SHIFT_DOWN_MASK) != 0) return KeyEvent.VK_PREVIOUS_CANDIDATE;

        break;
      case 240:
        if ((modifiers & InputEvent.ALT_DOWN_MASK) != 0) return KeyEvent.VK_CODE_INPUT;

        break;
    }
    // The dynamic key map is filled once per keyboard layout, from that layout, and the map of the
    // layout active at this call is used.
    Long layout = new Long(KeyboardStateHelper.getKeyboardLayout(0L).getValue());
    keyCodes = (WindowsKeyCodes) keyMapCache.get(layout);
    if (keyCodes == null) {
      keyCodes = new WindowsKeyCodes();
      populateDynamicKeys(keyCodes);
      keyMapCache.put(layout, keyCodes);
    }

    return keyCodes.toJavaKeyCode(vk);
  }

  /**
   * Translates a virtual key code into a scan code using the given
   * keyboard layout.
   *
   * @param vKey virtual key code to translate
   * @param hkl handle of keyboard layout used to translate key
   *
   * @return the scan code of the key
   */
  public long mapVirtualKey(long vKey, Pointer.Void hkl)
  {
    UInt reply = new UInt();
    // Map type 0 translates a virtual key to a scan code. The reply is 0 when there is no
    // translation.
    Function mapVirtualKeyExA = User32.getInstance().getFunction("MapVirtualKeyExA");
    mapVirtualKeyExA.invoke(reply, new UInt(vKey), new UInt(0L),  hkl);
    return reply.getValue();
  }

  /**
   * Translates the specified virtual-key code and keyboard state
   * to the corresponding character or characters.
   *
   * @param wVirtKey virtual key code to be translated
   * @param wScanCode hardware scan code of key to be translated
   * @param keyboardState key boardState array of 256 bytes
   * @param charsBufferPointer buffer that receives translated chars
   * @param flags if menu is active
   * @param hKL keyboard layout to use to translate the code
   *
   * @return number of characters translated
   */
  private int toAscii(int wVirtKey, long wScanCode, byte[] keyboardState, Pointer.Void charsBufferPointer, int flags, Pointer.Void hKL)
  {
    Int reply = new Int();
    Function toAsciiExFunction = User32.getInstance().getFunction("ToAsciiEx");
    toAsciiExFunction.invoke(reply,
            new Parameter[] {
        new UInt(wVirtKey), new UInt(wScanCode), new Pointer(new PrimitiveArray(keyboardState)),
        charsBufferPointer, new Int(flags), hKL});
    // ToAsciiEx returns a negative value for a dead key, 0 for no character, and 1 or 2 for the
    // number of characters written.
    return (int)reply.getValue();
  }

  /**
   * Maps each key of the dynamic key map to the Java key code of the
   * character that the key produces under the current keyboard layout.
   *
   * @param keyMapObject key codes whose dynamic key map is filled in
   */
  private void populateDynamicKeys(WindowsKeyCodes keyMapObject)
  {
    Pointer.Void hkl = KeyboardStateHelper.getKeyboardLayout(0L);
    long spaceScanCode = mapVirtualKey(32L, hkl);

    Map keyMap = keyMapObject.getDynamicKeyMap();
    Iterator dynamicKeysIterator = keyMap.keySet().iterator();
    while (dynamicKeysIterator.hasNext()) {
      int vk = ((Integer)dynamicKeysIterator.next()).intValue();

      // A fresh state is read for every key, so these edits don't carry over to the next one.
      // Setting bit 0x80 marks vk as down. Clearing it on Ctrl, Shift and Alt (17, 16, 18) yields
      // the unmodified character.
      byte[] keyboardState = KeyboardStateHelper.getInstance().getKeyboardStateBytes();
      keyboardState[vk] = (byte)(keyboardState[vk] | 0xFFFFFF80);
      keyboardState[17] = (byte)(keyboardState[17] & 0xFFFFFF7F);
      keyboardState[16] = (byte)(keyboardState[16] & 0xFFFFFF7F);
      keyboardState[18] = (byte)(keyboardState[18] & 0xFFFFFF7F);

      // ToAsciiEx writes into this 16-bit buffer through charsBufferPointer. Only its first byte
      // is converted below.
      UInt16 ui = new UInt16();
      Pointer charsBuffer = new Pointer(ui);
      Pointer.Void charsBufferPointer = new Pointer.Void();
      charsBuffer.castTo(charsBufferPointer);

      int result = toAscii(vk, mapVirtualKey(vk, hkl), keyboardState, charsBufferPointer, 0, hkl);
      Map charToVKMap = keyMapObject.getCharToVirtualKeyMap();
      // A dead key is matched against the dead-key table instead. Translating Space with vk
      // released clears the pending dead-key state, so it cannot combine with the next key
      // translated. result keeps its negative value.
      if (result < 0) {
        charToVKMap = keyMapObject.getCharToDeadVKTable();
        keyboardState[vk] = (byte)(keyboardState[vk] & 0xFFFFFF7F);
        keyboardState[32] = (byte)(keyboardState[32] | 0xFFFFFF80);
        toAscii(32, spaceScanCode, keyboardState, charsBufferPointer, 0, hkl);
      }
      // Accepts exactly one character (1) and dead keys (any negative value). Results 0 and 2
      // leave the entry unchanged.
      if ((result != 0) && (result <= 1))
      {
        PrimitiveArray wideCharArray = new PrimitiveArray(WideChar.class, 2);
        Pointer wideChar = new Pointer(wideCharArray);
        Pointer.Void wideCharPointer = new Pointer.Void();
        wideChar.castTo(wideCharPointer);

        int numChars = Kernel32.multiByteToWideChar(KeyboardStateHelper.getInstance().getDefaultLocaleId(), 0, charsBufferPointer, 1, wideCharPointer, 2);

        if (numChars <= 0) {
          continue;
        }
        long c = ((WideChar) wideCharArray.getElement(0)).getValue();

        // Only the value of an existing key is replaced, so keyMap's key set does not change while
        // it is iterated. With no match the entry stays as it was.
        Iterator charToVKIterator = charToVKMap.keySet().iterator();
        while (charToVKIterator.hasNext()) {
          int virtualKey = ((Integer)charToVKIterator.next()).intValue();
          if (c == virtualKey) {
            keyMap.put(new Integer(vk), (Integer)charToVKMap.get(new Integer(virtualKey)));
          }
        }
      }
    }
  }
}
