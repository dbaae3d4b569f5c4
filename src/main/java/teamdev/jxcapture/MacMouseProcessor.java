/*
 * Turns Carbon mouse events into AWT MouseEvents whose source is the component given to setOwner.
 * processEvent accepts only EventRef pointers and hands them to processMouseEvent. That method
 * maps the event kind to an AWT id and reads the location from the event's parameters. For
 * presses, releases and drags it also reads the button and click count, then builds the Java
 * event; wheel events are rebuilt as MouseWheelEvents. setOwner must be called before events
 * arrive, since an AWT event with a null source throws IllegalArgumentException.
 */
package teamdev.jxcapture;

import com.jniwrapper.Pointer;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.util.Logger;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import teamdev.jxdesktop.macosx.carbon.CarbonEventConstants;
import teamdev.jxdesktop.macosx.carbon.CarbonEventManager;
import teamdev.jxdesktop.macosx.carbon.EventRef;
import teamdev.jxdesktop.macosx.cocoa.mactypes.Point;
import teamdev.jxdesktop.macosx.util.EventProcessor;

public class MacMouseProcessor extends EventProcessor
{
  /**
   * Set in the static block at the end of the class and named after this class, so
   * java.util.logging filters on that name see its messages.
   */
  private static final Logger logger;
  private CarbonEventManager eventManager;
  private long mouseLocationAttr;
  private long mouseButtonAttr;
  private long mouseButtonTypeAttr;
  private long clickCountAttr;
  private long clickCountTypeAttr;

  public MacMouseProcessor()
  {
    this.eventManager = CarbonEventManager.getInstance();

    // Each parameter name is four characters packed big-endian into 32 bits; for example, "mloc"
    // becomes 0x6D6C6F63.
    this.mouseLocationAttr = CarbonEventConstants.toHex("mloc");
    this.mouseButtonAttr = CarbonEventConstants.toHex("mbtn");
    this.mouseButtonTypeAttr = CarbonEventConstants.toHex("mbtn");
    this.clickCountAttr = CarbonEventConstants.toHex("ccnt");
    this.clickCountTypeAttr = CarbonEventConstants.toHex("magn");
  }

  public InputEvent processEvent(Pointer.Void nativeEvent)
  {
    InputEvent inputEvent = null;
    // Anything but an EventRef, including a plain Pointer.Void or null, yields null without a log
    // message.
    if ((nativeEvent != null) && ((nativeEvent instanceof EventRef))) {
      EventRef eventRef = (EventRef)nativeEvent;
      inputEvent = processMouseEvent(eventRef);
    }

    return inputEvent;
  }

  /**
   * Kinds 1, 2, 5, 6 and 10 map to MOUSE_PRESSED, MOUSE_RELEASED, MOUSE_MOVED, MOUSE_DRAGGED and
   * MOUSE_WHEEL. Any other kind is logged and yields null. The modifier mask is always 0 and
   * popupTrigger is always false.
   */
  public MouseEvent processMouseEvent(EventRef eventRef)
  {
    MouseEvent event = null;
    // The time stamp is taken when the event is processed, not from the native event.
    long when = System.currentTimeMillis();

    int mask = 0;
    int id = -1;
    int clickCount = 0;
    int button = 0;
    boolean popupTrigger = false;

    int nativeKind = this.eventManager.getEventKind(eventRef);

    switch (nativeKind) {
    case 1:
      id = MouseEvent.MOUSE_PRESSED;
      break;
    case 2:
      id = MouseEvent.MOUSE_RELEASED;
      break;
    case 5:
      id = MouseEvent.MOUSE_MOVED;
      break;
    case 6:
      id = MouseEvent.MOUSE_DRAGGED;
      break;
    case 10:
      id = MouseEvent.MOUSE_WHEEL;
      break;
    }

    // For example, kind 8 matches no case, so id stays -1 and the method logs and returns before
    // reading any parameter.
    if (id == -1) {
      logger.info("Cannot process native mouse event type: " + nativeKind);
      return null;
    }

    Point locationPoint = new Point();
    // The location is copied into a 4-byte Point, v first. An event without an mloc parameter
    // leaves the point at (0, 0).
    this.eventManager.getEventParameter(eventRef, this.mouseLocationAttr, 1363439732L, new UInt32(), locationPoint.getLength(), new UInt32(), new Pointer(locationPoint));
    // v becomes y and h becomes x, so Point(45, 120) yields x 120, y 45. Both are signed 16-bit
    // values, so negative coordinates keep their sign.
    int y = (int)locationPoint.get_V().getValue();
    int x = (int)locationPoint.get_H().getValue();

    // Button and click count are read only for press, release and drag, so both stay 0 for moves
    // and wheel events.
    if ((id != MouseEvent.MOUSE_MOVED) && (id != MouseEvent.MOUSE_WHEEL)) {
      UInt16 buttonValue = new UInt16();
      this.eventManager.getEventParameter(eventRef, this.mouseButtonAttr, this.mouseButtonTypeAttr, new UInt32(), buttonValue.getLength(), new UInt32(), new Pointer(buttonValue));
      // The unsigned 16-bit value gives a button from 0 to 65535; without an mbtn parameter it
      // stays 0.
      button = (int)buttonValue.getValue();

      UInt32 clickCountValue = new UInt32();
      this.eventManager.getEventParameter(eventRef, this.clickCountAttr, this.clickCountTypeAttr, new UInt32(), clickCountValue.getLength(), new UInt32(), new Pointer(clickCountValue));
      // The unsigned 32-bit count is cast to int, so a count above 2147483647 would turn negative;
      // without a ccnt parameter it stays 0.
      clickCount = (int)clickCountValue.getValue();
    }

    // getOwner() becomes the source, so processing before setOwner fails here.
    event = new MouseEvent(getOwner(), id, when, mask, x, y, clickCount, popupTrigger, button);

    if (id == MouseEvent.MOUSE_WHEEL)
    {
      // The wheel event copies position and click count from the plain event. Its scroll type,
      // scroll amount and wheel rotation are all 0.
      event = new MouseWheelEvent(event.getComponent(), event.getID(), event.getWhen(), mask, event.getX(), event.getY(), event.getClickCount(), popupTrigger, 0, 0, 0);
    }

    return event;
  }

  static
  {
    logger = Logger.getInstance(MacMouseProcessor.class);
  }
}
