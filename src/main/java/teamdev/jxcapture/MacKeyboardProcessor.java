/*
 * Converts native Carbon keyboard events into AWT KeyEvents owned by the processor's owner.
 * processEvent hands an EventRef to processKeyboardEvent, which reads the key code, the modifier
 * word and, for ordinary key events, the Unicode character through the event manager's parameter
 * lookup. A modifier-only event names no key, so the key and the direction of the change come from
 * comparing the raw modifier word with the one kept from the previous event in lastModifiers.
 */
package teamdev.jxcapture;

import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.jniwrapper.util.FlagSet;
import com.jniwrapper.util.Logger;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import teamdev.jxdesktop.macosx.carbon.CarbonEventConstants;
import teamdev.jxdesktop.macosx.carbon.CarbonEventManager;
import teamdev.jxdesktop.macosx.carbon.EventRef;
import teamdev.jxdesktop.macosx.cocoa.mactypes.UniChar;
import teamdev.jxdesktop.macosx.util.EventProcessor;
import teamdev.jxdesktop.macosx.util.MacOSKeyCodes;

public class MacKeyboardProcessor extends EventProcessor
{
  private static final Logger logger;
  private CarbonEventManager eventManager = null;
  private MacOSKeyCodes keyCodes = null;
  private long keyCodeAttr;
  private long modifiersAttr;
  private long unicodeAttr;
  private long keyCodeMagnAttr;
  private long modifiersMagnAttr;
  private long unicodeTextAttr;
  private int lastModifiers;
  /**
   * Reused on every call: slot 0 holds the AWT modifier mask and slot 1 the raw native modifier
   * word. Callers get this same array back, so its contents change with the next event.
   */
  private final int[] modifierFlags = new int[2];

  public MacKeyboardProcessor() {
    this.keyCodes = new MacOSKeyCodes();
    this.eventManager = CarbonEventManager.getInstance();

    this.keyCodeAttr = CarbonEventConstants.toHex("kcod");
    this.keyCodeMagnAttr = CarbonEventConstants.toHex("magn");

    this.modifiersAttr = CarbonEventConstants.toHex("kmod");
    this.modifiersMagnAttr = CarbonEventConstants.toHex("magn");

    this.unicodeAttr = CarbonEventConstants.toHex("kuni");
    this.unicodeTextAttr = CarbonEventConstants.toHex("utxt");
  }

  /**
   * Returns null for a null pointer or for one that is not an EventRef.
   */
  public InputEvent processEvent(Pointer.Void nativeEvent)
  {
    InputEvent inputEvent = null;
    if ((nativeEvent != null) && ((nativeEvent instanceof EventRef))) {
      EventRef eventRef = (EventRef)nativeEvent;
      inputEvent = processKeyboardEvent(eventRef);
    }

    return inputEvent;
  }

  public KeyEvent processKeyboardEvent(EventRef eventRef)
  {
    long timestamp = System.currentTimeMillis();

    int type = -1;
    int nativeKind = this.eventManager.getEventKind(eventRef);
    int keyCode = getKeyCode(eventRef);
    int[] modifiers = getModifierFlags(eventRef);
    switch (nativeKind) {
    case 1:
      type = KeyEvent.KEY_PRESSED;
      break;
    case 3:
      type = KeyEvent.KEY_RELEASED;
      break;
    case 4:
      // A modifiers-changed event counts as a press when the raw word grew. For example,
      // lastModifiers 0 with Shift now down gives 0 - 512 < 0, a press, and going back from 512 to
      // 0 gives a release.
      type = lastModifiers - modifiers[1] < 0 ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED;
    }

    // Unhandled kinds return null before lastModifiers is updated, so the next comparison still
    // uses the earlier word.
    if (type == -1) {
      logger.info("Cannot process native keyboard event type: " + nativeKind);
      return null;
    }

    // Modifier-only events keep the zero character, since only ordinary key events carry Unicode
    // text.
    char unicodeChar = '\000';
    if (nativeKind == 4) {
      keyCode = getModifierKeyCode(modifiers[1]);
    } else {
      unicodeChar = getUnicodeChar(eventRef);
    }

    // Stored only after getModifierKeyCode has run, because that method compares against the
    // previous word.
    lastModifiers = modifiers[1];

    return new KeyEvent(getOwner(), type, timestamp, modifiers[0], keyCode, unicodeChar);
  }

  private char getUnicodeChar(EventRef eventRef) {
    UniChar unicodeChar = new UniChar();
    this.eventManager.getEventParameter(eventRef, this.unicodeAttr, this.unicodeTextAttr, new UInt32(), unicodeChar.getLength(), new UInt32(), new Pointer(unicodeChar));

    return (char)(int)unicodeChar.getValue();
  }

  private int getKeyCode(EventRef eventRef) {
    UInt32 keyCode = new UInt32();
    this.eventManager.getEventParameter(eventRef, this.keyCodeAttr, this.keyCodeMagnAttr, new UInt32(), keyCode.getLength(), new UInt32(), new Pointer(keyCode));

    return this.keyCodes.toJavaKeyCode((int)keyCode.getValue());
  }

  /**
   * Maps the absolute change in the raw word to a key, so a change of 512 means Shift. If two
   * modifier bits change in one event, such as Shift and Alt giving 2560, no case matches and 0 is
   * returned.
   */
  private int getModifierKeyCode(int modifiers) {
    int delta = Math.abs(lastModifiers - modifiers);
    int keyCode = 0;
    switch (delta) {
    case 256:
      keyCode = KeyEvent.VK_META;
      break;
    case 512:
      keyCode = KeyEvent.VK_SHIFT;
      break;
    case 2048:
      keyCode = KeyEvent.VK_ALT;
      break;
    case 4096:
      keyCode = KeyEvent.VK_CONTROL;
    }

    return keyCode;
  }

  /**
   * Translates the native bits 256, 512, 4096 and 2048 into the AWT masks for Meta, Shift, Ctrl
   * and Alt, which are 256, 64, 128 and 512.
   */
  private int[] getModifierFlags(EventRef eventRef) {
    int keyID = 0;
    UInt32 modifiers = new UInt32();
    this.eventManager.getEventParameter(eventRef, this.modifiersAttr, this.modifiersMagnAttr, new UInt32(), modifiers.getLength(), new UInt32(), new Pointer(modifiers));

    int modifiersValue = (int)modifiers.getValue();

    this.modifierFlags[1] = modifiersValue;
    FlagSet modifierFlags = new FlagSet(modifiersValue);

    if (modifierFlags.contains(256L)) {
      keyID |= 256;
    }

    if (modifierFlags.contains(512L))
    {
      keyID |= 64;
    }

    if (modifierFlags.contains(4096L)) {
      keyID |= 128;
    }

    if (modifierFlags.contains(2048L))
    {
      keyID |= 512;
    }

    this.modifierFlags[0] = keyID;

    return this.modifierFlags;
  }

  static
  {
    logger = Logger.getInstance(MacKeyboardProcessor.class);
  }
}
