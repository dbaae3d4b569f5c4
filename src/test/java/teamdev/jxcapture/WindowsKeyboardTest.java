/*
 * Checks key translation and keyboard state reading against the simulated Windows keyboard. The
 * tests set key states, layout and keyboard type through User32 and read the results back through
 * KeyTranslator and KeyboardStateHelper. releaseTheKeyboard runs before every test and resets the
 * keyboard: all 256 keys up and untoggled, the US layout and keyboard type 4. No test therefore
 * depends on what an earlier one set.
 */
package teamdev.jxcapture;

import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import teamdev.jxdesktop.win32.ui.User32;

/**
 * Tests of KeyTranslator and KeyboardStateHelper on the simulated Windows keyboard.
 */
class WindowsKeyboardTest
{
  private final User32 keyboard = User32.getInstance();
  private final KeyboardStateHelper helper = KeyboardStateHelper.getInstance();
  private final KeyTranslator translator = new KeyTranslator();

  @BeforeEach
  void releaseTheKeyboard()
  {
    for (int vk = 0; vk < 256; vk++) {
      keyboard.setKeyDown(vk, false);
      keyboard.setKeyToggled(vk, false);
    }
    keyboard.setKeyboardLayout(User32.US_LAYOUT);
    // Type 4 is what getKeyboardType is later expected to report, and with it isJapaneseKeyboard
    // stays false.
    keyboard.setKeyboardType(4);
  }

  @Test
  void translatesKeysOfTheUsLayout()
  {
    assertEquals(65, translator.translateKeyCode(0x41, 0));
    assertEquals(10, translator.translateKeyCode(13, 0));
    assertEquals(VK_F13, translator.translateKeyCode(0x7C, 0));
    // OEM keys take the code of the character they type on the layout: 0xBA gives 59, the
    // semicolon, and 0xDC gives 92, the backslash.
    assertEquals(59, translator.translateKeyCode(0xBA, 0));
    assertEquals(92, translator.translateKeyCode(0xDC, 0));
  }

  @Test
  void followsTheLayoutAfterASwitch()
  {
    // 0xBB gives VK_EQUALS on US, VK_PLUS on German and VK_EQUALS again after switching back, so
    // the layout is read on each call.
    assertEquals(VK_EQUALS, translator.translateKeyCode(0xBB, 0));

    keyboard.setKeyboardLayout(User32.GERMAN_LAYOUT);
    assertEquals(VK_PLUS, translator.translateKeyCode(0xBB, 0));
    assertEquals(VK_NUMBER_SIGN, translator.translateKeyCode(0xBF, 0));
    assertEquals(VK_LESS, translator.translateKeyCode(0xE2, 0));
    // 0xDC and 0xDD are dead keys on the German layout and give dead-key codes rather than a
    // character.
    assertEquals(VK_DEAD_CIRCUMFLEX, translator.translateKeyCode(0xDC, 0));
    assertEquals(VK_DEAD_ACUTE, translator.translateKeyCode(0xDD, 0));
    // 0xBA maps to no Java key code on the German layout, so it gives VK_UNDEFINED.
    assertEquals(VK_UNDEFINED, translator.translateKeyCode(0xBA, 0));
    // Both follow a dead key, so they are right only when the dead key is cleared before them.
    assertEquals(VK_MINUS, translator.translateKeyCode(0xBD, 0));
    assertEquals(VK_PERIOD, translator.translateKeyCode(0xBE, 0));

    keyboard.setKeyboardLayout(User32.US_LAYOUT);
    assertEquals(VK_EQUALS, translator.translateKeyCode(0xBB, 0));
  }

  @Test
  void convertAndAlphanumericFollowTheModifiers()
  {
    // Convert (28) with the Alt mask 0x200 gives 256, and with the Shift mask 0x40 it gives 257.
    // With both (0x240) it gives 256 again, and with no modifiers it stays 28. 0xF0 with Alt gives
    // 258.
    assertEquals(256, translator.translateKeyCode(28, 0x200));
    assertEquals(257, translator.translateKeyCode(28, 0x40));
    assertEquals(256, translator.translateKeyCode(28, 0x240));
    assertEquals(28, translator.translateKeyCode(28, 0));
    assertEquals(258, translator.translateKeyCode(0xF0, 0x200));
  }

  @Test
  void kanaLocksOnlyOnAJapaneseKeyboard()
  {
    keyboard.setKeyboardType(7);
    // With keyboard type 7 but the US layout, Kana (21) stays 21; only when the Japanese layout is
    // added does it become 262.
    assertEquals(21, translator.translateKeyCode(21, 0));
    keyboard.setKeyboardLayout(User32.JAPANESE_LAYOUT);
    assertEquals(262, translator.translateKeyCode(21, 0));
  }

  @Test
  void mapsVirtualKeysToScanCodesOfTheGivenLayout()
  {
    // A (0x41) is at scan code 0x1E. On the German layout, virtual key 0x5A sits at scan code
    // 0x15, and 0xFF maps to 0.
    assertEquals(0x1E, translator.mapVirtualKey(0x41, KeyboardStateHelper.getKeyboardLayout(0L)));
    keyboard.setKeyboardLayout(User32.GERMAN_LAYOUT);
    assertEquals(0x15, translator.mapVirtualKey(0x5A, KeyboardStateHelper.getKeyboardLayout(0L)));
    assertEquals(0, translator.mapVirtualKey(0xFF, KeyboardStateHelper.getKeyboardLayout(0L)));
  }

  @Test
  void readsTheStateOfEveryKey()
  {
    keyboard.setKeyDown(0x41, true);
    keyboard.setKeyToggled(0x14, true);

    // Follows the GetKeyboardState convention: 0x80 marks a key that is down and 1 a toggled key.
    // Here A gives 0x80, Caps Lock (0x14) gives 1 and every other key gives 0.
    byte[] state = helper.getKeyboardStateBytes();

    assertEquals(256, state.length);
    for (int vk = 0; vk < 256; vk++) {
      assertEquals(vk == 0x41 ? (byte) 0x80 : vk == 0x14 ? 1 : 0, state[vk], "key " + vk);
    }
  }

  @Test
  void buildsTheModifierMaskFromTheKeysDown()
  {
    assertEquals(0, helper.getModifierMask());
    keyboard.setKeyDown(16, true);
    keyboard.setKeyDown(18, true);
    // Shift (16) and Alt (18) give 0x240, SHIFT_DOWN_MASK plus ALT_DOWN_MASK; Control (17) alone
    // gives 0x80, CTRL_DOWN_MASK.
    assertEquals(0x240, helper.getModifierMask());
    keyboard.setKeyDown(16, false);
    keyboard.setKeyDown(18, false);
    keyboard.setKeyDown(17, true);
    assertEquals(0x80, helper.getModifierMask());
    assertTrue(helper.isKeyDown(17));
    assertFalse(helper.isKeyDown(16));
  }

  @Test
  void readsTheLayoutAndItsCodePage()
  {
    // The US layout handle 0x04090409 carries the language id 0x409 in its low word, and its code
    // page is 1252.
    assertEquals(0x04090409L, KeyboardStateHelper.getKeyboardLayout(0L).getValue());
    assertEquals(0x409, KeyboardStateHelper.getLayoutLowWord(0L));
    assertEquals(1252, helper.getDefaultLocaleId());
    assertEquals(4, KeyboardStateHelper.getKeyboardType(0L));

    keyboard.setKeyboardLayout(User32.JAPANESE_LAYOUT);
    // The Japanese layout gives code page 932, yet isJapaneseKeyboard stays false until the
    // keyboard type is also 7.
    assertEquals(932, helper.getLocaleId(0L));
    assertFalse(helper.isJapaneseKeyboard());
    keyboard.setKeyboardType(7);
    assertTrue(helper.isJapaneseKeyboard());

    // Russian, a language the simulated keyboard doesn't know: the system code page is used.
    keyboard.setKeyboardLayout(0x04190419L);
    assertEquals(1252, helper.getDefaultLocaleId());
    // The keyboard type is still 7 here, so isJapaneseKeyboard needs the Japanese layout as well
    // as the type.
    assertFalse(helper.isJapaneseKeyboard());
  }
}
