/*
 * Drives the keyboard library through the simulated Windows keyboard and through hand-made Carbon
 * events, and prints each result. The Windows half sets key state and layout through User32, then
 * reads them back through KeyTranslator and KeyboardStateHelper, so Shift is released again before
 * the German run and that run starts with no key held. The macOS half gives both processors one
 * Canvas as owner before any event, because an AWT event with a null source is rejected. It then
 * feeds the processors events built by event().
 */
import com.jniwrapper.Parameter;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;

import java.awt.Canvas;
import java.awt.event.KeyEvent;

import teamdev.jxcapture.KeyTranslator;
import teamdev.jxcapture.KeyboardStateHelper;
import teamdev.jxcapture.MacKeyboardProcessor;
import teamdev.jxcapture.MacMouseProcessor;
import teamdev.jxdesktop.macosx.carbon.CarbonEventConstants;
import teamdev.jxdesktop.macosx.carbon.CarbonEventManager;
import teamdev.jxdesktop.macosx.carbon.EventRef;
import teamdev.jxdesktop.macosx.cocoa.mactypes.Point;
import teamdev.jxdesktop.macosx.cocoa.mactypes.UniChar;
import teamdev.jxdesktop.win32.ui.User32;

/**
 * Runs the library on the simulated Windows keyboard and on Carbon events made as macOS would
 * make them, and prints what it gives.
 */
public class CaptureExample
{
  public static void main(String[] args)
  {
    KeyTranslator translator = new KeyTranslator();
    User32 keyboard = User32.getInstance();
    // A, Enter, Convert, then VK_OEM_1, _PLUS, _MINUS, _2, _5, _6 and _102
    int[] keys = {0x41, 0x0D, 0x1C, 0xBA, 0xBB, 0xBD, 0xBF, 0xDC, 0xDD, 0xE2};
    System.out.println("Windows, US layout (Convert with Alt):");
    // Only Convert receives 0x200, which is InputEvent.ALT_DOWN_MASK, so the US run prints Convert
    // as 256. Every other key is translated with no modifiers; for example, 0x41 prints 65 (A).
    printKeys(translator, keys, 0, 0x200);
    System.out.println("  scan code of A: 0x"
      + Long.toHexString(translator.mapVirtualKey(0x41, KeyboardStateHelper.getKeyboardLayout(0L))));
    // 0x10 is the Windows Shift key, and the mask is read while it is down.
    keyboard.setKeyDown(0x10, true);
    System.out.println("  modifier mask with Shift held: 0x"
      + Integer.toHexString(KeyboardStateHelper.getInstance().getModifierMask()));
    keyboard.setKeyDown(0x10, false);
    // The same virtual keys now give the German layout's codes; for example, 0xBB gives VK_PLUS
    // instead of VK_EQUALS.
    keyboard.setKeyboardLayout(User32.GERMAN_LAYOUT);
    System.out.println("Windows, German layout:");
    // Starting at index 3 skips A, Enter and Convert and prints only the punctuation keys, whose
    // codes depend on the layout.
    printKeys(translator, keys, 3, 0);

    Canvas owner = new Canvas();
    MacKeyboardProcessor keyboardProcessor = new MacKeyboardProcessor();
    // The owner becomes the source of every key event this processor returns.
    keyboardProcessor.setOwner(owner);
    MacMouseProcessor mouseProcessor = new MacMouseProcessor();
    mouseProcessor.setOwner(owner);
    System.out.println("macOS: A down and up, Shift pressed and released; a press, a move, a wheel:");
    // Kind 1 is a key press and kind 3 a release; Mac key code 0 with character 'a' gives VK_A.
    System.out.println(keyboardProcessor.processEvent(event(1, "kcod", new UInt32(0), 'a', 0)));
    System.out.println(keyboardProcessor.processEvent(event(3, "kcod", new UInt32(0), 'a', 0)));
    // Kind 4 reports modifier flags: 512 adds Shift, so this prints a Shift press, and the next
    // event, with flags 0, prints its release.
    System.out.println(keyboardProcessor.processEvent(event(4, "kcod", new UInt32(0x38), 0, 512)));
    System.out.println(keyboardProcessor.processEvent(event(4, "kcod", new UInt32(0x38), 0, 0)));
    // Point takes v then h, so this press lands at x 120, y 45, with button 1 and one click from
    // event().
    System.out.println(mouseProcessor.processEvent(event(1, "mloc", new Point(45, 120), 0, 0)));
    // A move: button and click count are not read for kind 5, so both print as 0.
    System.out.println(mouseProcessor.processEvent(event(5, "mloc", new Point(200, 300), 0, 0)));
    // Kind 10 comes back as a MouseWheelEvent whose wheel rotation is 0.
    System.out.println(mouseProcessor.processEvent(event(10, "mloc", new Point(200, 300), 0, 0)));
  }

  /**
   * Prints the Java key code and the KeyEvent.getKeyText name of each key from index first on.
   * Only Convert (0x1C) gets convertModifiers.
   */
  private static void printKeys(KeyTranslator translator, int[] keys, int first, int convertModifiers)
  {
    for (int i = first; i < keys.length; i++) {
      int keyCode = translator.translateKeyCode(keys[i], keys[i] == 0x1C ? convertModifiers : 0);
      System.out.println("  VK 0x" + Integer.toHexString(keys[i]) + " -> " + keyCode
        + " (" + KeyEvent.getKeyText(keyCode) + ")");
    }
  }

  /**
   * Makes a Carbon event with the given key code or mouse location (v, h), character and
   * modifier flags, and the primary button clicked once.
   */
  private static EventRef event(int kind, String name, Parameter value, int character, int flags)
  {
    CarbonEventManager carbon = CarbonEventManager.getInstance();
    EventRef event = carbon.createEvent(kind);
    // Every event carries all five parameters, whatever its kind. The mouse processor reads mbtn
    // and ccnt only for presses, releases and drags.
    carbon.setEventParameter(event, CarbonEventConstants.toHex(name), value);
    UniChar unicodeChar = new UniChar();
    // UniChar holds 16 bits, so a character above 0xFFFF would keep only its low 16 bits.
    unicodeChar.setValue(character);
    carbon.setEventParameter(event, CarbonEventConstants.toHex("kuni"), unicodeChar);
    carbon.setEventParameter(event, CarbonEventConstants.toHex("kmod"), new UInt32(flags));
    UInt16 button = new UInt16();
    button.setValue(1);
    carbon.setEventParameter(event, CarbonEventConstants.toHex("mbtn"), button);
    carbon.setEventParameter(event, CarbonEventConstants.toHex("ccnt"), new UInt32(1));
    return event;
  }
}
