package teamdev.jxdesktop.macosx.carbon;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;

/**
 * Stand-in for the Carbon Event Manager of macOS, a host these machines lack: a plain store of
 * events, which the caller makes as the system would, each with its kind and its parameters.
 */
public class CarbonEventManager
{
  private static CarbonEventManager instance;

  public static CarbonEventManager getInstance()
  {
    if (instance == null) {
      instance = new CarbonEventManager();
    }
    return instance;
  }

  /** Makes an event of the given kind, with no parameters, as CreateEvent does. */
  public EventRef createEvent(int kind)
  {
    return new EventRef(kind);
  }

  /** Sets the parameter of the given four-character name, as SetEventParameter does. */
  public void setEventParameter(EventRef event, long name, Parameter value)
  {
    event.parameters.put(Long.valueOf(name), value);
  }

  public int getEventKind(EventRef event)
  {
    return event.kind;
  }

  /**
   * Copies the value of the event's parameter of that name into what data points at, at most
   * bufferSize bytes; leaves it untouched when the event has no such parameter.
   */
  public void getEventParameter(EventRef event, long name, long type, UInt32 actualType, long bufferSize,
                                UInt32 actualSize, Pointer data)
  {
    Parameter value = event.parameters.get(Long.valueOf(name));
    if (value != null) {
      byte[] target = data.getReferencedObject().getBytes();
      System.arraycopy(value.getBytes(), 0, target, 0, (int) Math.min(bufferSize, value.getLength()));
    }
  }
}
