/*
 * Checks both macOS processors against Carbon events built in the test. keyEvent and mouseEvent
 * each fill in three parameters and pass them to event, which creates the event of the given kind.
 * JUnit makes a new instance for each test, so every test gets fresh processors already given the
 * Canvas owner by the constructor. The tests cover key presses and releases, modifier flag
 * changes, the mouse kinds with their coordinates, and the null results for kinds and pointers the
 * processors do not handle.
 */
package teamdev.jxcapture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;

import java.awt.Canvas;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Filter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import teamdev.jxdesktop.macosx.carbon.CarbonEventConstants;
import teamdev.jxdesktop.macosx.carbon.CarbonEventManager;
import teamdev.jxdesktop.macosx.carbon.EventRef;
import teamdev.jxdesktop.macosx.cocoa.mactypes.Point;
import teamdev.jxdesktop.macosx.cocoa.mactypes.UniChar;

/**
 * Tests of MacKeyboardProcessor and MacMouseProcessor on Carbon events.
 */
class MacEventProcessorsTest
{
  private final Canvas owner = new Canvas();
  private final MacKeyboardProcessor keyboardProcessor = new MacKeyboardProcessor();
  private final MacMouseProcessor mouseProcessor = new MacMouseProcessor();

  /**
   * Both processors use the owner as the source of the events they build, so it is set before any
   * test runs.
   */
  MacEventProcessorsTest()
  {
    keyboardProcessor.setOwner(owner);
    mouseProcessor.setOwner(owner);
  }

  @Test
  void turnsKeysDownAndUpIntoKeyEvents()
  {
    // Mac key code 0 with character 'a' must give VK_A, key char 'a' and no modifiers.
    KeyEvent pressed = (KeyEvent) keyboardProcessor.processEvent(keyEvent(1, 0x00, 'a', 0));
    assertEquals(KeyEvent.KEY_PRESSED, pressed.getID());
    assertEquals(KeyEvent.VK_A, pressed.getKeyCode());
    assertEquals('a', pressed.getKeyChar());
    assertEquals(0, pressed.getModifiersEx());
    assertSame(owner, pressed.getSource());

    // Kind 3 is the release; Mac key code 0x24 with character '\r' must give VK_ENTER.
    KeyEvent released = (KeyEvent) keyboardProcessor.processEvent(keyEvent(3, 0x24, '\r', 0));
    assertEquals(KeyEvent.KEY_RELEASED, released.getID());
    assertEquals(KeyEvent.VK_ENTER, released.getKeyCode());
  }

  @Test
  void turnsModifierChangesIntoPressesAndReleases()
  {
    // Each row holds a Carbon modifier flag, then the Java key code and extended modifier mask it
    // must give: 512 Shift, 256 Meta, 2048 Alt, 4096 Control.
    int[][] modifierKeys = {
      {512, KeyEvent.VK_SHIFT, InputEvent.SHIFT_DOWN_MASK}, {256, KeyEvent.VK_META, InputEvent.META_DOWN_MASK},
      {2048, KeyEvent.VK_ALT, InputEvent.ALT_DOWN_MASK}, {4096, KeyEvent.VK_CONTROL, InputEvent.CTRL_DOWN_MASK}};
    for (int i = 0; i < modifierKeys.length; i++) {
      // The key code is 0, so the modifier must come from the flags alone. Each pass starts from
      // flags 0, left there by the previous pass's release.
      KeyEvent pressed = (KeyEvent) keyboardProcessor.processEvent(keyEvent(4, 0, 0, modifierKeys[i][0]));
      assertEquals(KeyEvent.KEY_PRESSED, pressed.getID());
      assertEquals(modifierKeys[i][1], pressed.getKeyCode());
      assertEquals(modifierKeys[i][2], pressed.getModifiersEx());
      // The same input, flags 0, must release a different key on each pass, so the processor has
      // to remember which flag was set before.
      KeyEvent released = (KeyEvent) keyboardProcessor.processEvent(keyEvent(4, 0, 0, 0));
      assertEquals(KeyEvent.KEY_RELEASED, released.getID());
      assertEquals(modifierKeys[i][1], released.getKeyCode());
    }
  }

  @Test
  void givesNullForKeyboardEventsItCannotProcess()
  {
    final List<String> messages = new ArrayList<String>();
    // The filter records each message and, because add returns true, rejects the record, so the
    // log line is captured without being printed. It sits on the java.util.logging logger named
    // after MacKeyboardProcessor.
    Logger.getLogger(MacKeyboardProcessor.class.getName()).setFilter(new Filter() {
      public boolean isLoggable(LogRecord record)
      {
        return !messages.add(record.getMessage());
      }
    });
    // Kind 2 is not a kind the keyboard processor handles: it gives null and exactly one log
    // message.
    assertNull(keyboardProcessor.processEvent(keyEvent(2, 0x00, 'a', 0)));
    assertEquals(Arrays.asList("Cannot process native keyboard event type: 2"), messages);
    // A Pointer.Void that is not an EventRef gives null, and so does null itself.
    assertNull(keyboardProcessor.processEvent(new Pointer.Void()));
    assertNull(keyboardProcessor.processEvent(null));
  }

  @Test
  void turnsMouseEventsIntoMouseEvents()
  {
    // mouseEvent(1, 120, 45) stores Point(45, 120), v first, so x is 120 and y 45. Button 1 and
    // click count 2 come from mbtn and ccnt.
    MouseEvent pressed = (MouseEvent) mouseProcessor.processEvent(mouseEvent(1, 120, 45));
    assertEquals(MouseEvent.MOUSE_PRESSED, pressed.getID());
    assertEquals(120, pressed.getX());
    assertEquals(45, pressed.getY());
    assertEquals(1, pressed.getButton());
    assertEquals(2, pressed.getClickCount());
    assertSame(owner, pressed.getSource());
    assertEquals(MouseEvent.MOUSE_RELEASED, mouseProcessor.processEvent(mouseEvent(2, 120, 45)).getID());
    // Kinds 2 and 6 are the release and the drag.
    assertEquals(MouseEvent.MOUSE_DRAGGED, mouseProcessor.processEvent(mouseEvent(6, 130, 50)).getID());

    // Moves and wheel events carry no button or click count.
    MouseEvent moved = (MouseEvent) mouseProcessor.processEvent(mouseEvent(5, 300, 200));
    assertEquals(MouseEvent.MOUSE_MOVED, moved.getID());
    assertEquals(300, moved.getX());
    assertEquals(200, moved.getY());
    assertEquals(0, moved.getButton());
    assertEquals(0, moved.getClickCount());
    // Kind 10 must come back as a MouseWheelEvent, or this cast throws. It keeps the coordinates
    // of the location it was given.
    MouseWheelEvent wheel = (MouseWheelEvent) mouseProcessor.processEvent(mouseEvent(10, 300, 200));
    assertEquals(300, wheel.getX());
    assertEquals(200, wheel.getY());

    // Kind 8 matches no mouse kind, so the result is null.
    assertNull(mouseProcessor.processEvent(mouseEvent(8, 0, 0)));
  }

  private EventRef keyEvent(int kind, int keyCode, int character, int flags)
  {
    UniChar unicodeChar = new UniChar();
    unicodeChar.setValue(character);
    // Only kcod, kmod and kuni are set; the key code and flags go in as unsigned 32-bit values.
    return event(kind, "kcod", new UInt32(keyCode), "kmod", new UInt32(flags), "kuni", unicodeChar);
  }

  private EventRef mouseEvent(int kind, int x, int y)
  {
    UInt16 button = new UInt16();
    button.setValue(1);
    // Point takes v then h, hence y before x. Every mouse event carries button 1 and click count
    // 2, but the processor reads them only for press, release and drag.
    return event(kind, "mloc", new Point(y, x), "mbtn", button, "ccnt", new UInt32(2));
  }

  private EventRef event(int kind, String name1, Parameter value1, String name2, Parameter value2,
                         String name3, Parameter value3)
  {
    CarbonEventManager carbon = CarbonEventManager.getInstance();
    EventRef event = carbon.createEvent(kind);
    // Parameters are kept by their packed four-character name, so setting the same name twice
    // would keep only the last value.
    carbon.setEventParameter(event, CarbonEventConstants.toHex(name1), value1);
    carbon.setEventParameter(event, CarbonEventConstants.toHex(name2), value2);
    carbon.setEventParameter(event, CarbonEventConstants.toHex(name3), value3);
    return event;
  }
}
