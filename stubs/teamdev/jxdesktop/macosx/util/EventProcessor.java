package teamdev.jxdesktop.macosx.util;

import com.jniwrapper.Pointer;

import java.awt.Component;
import java.awt.event.InputEvent;

/**
 * Stand-in for the maker's base of the macOS event processors: each turns a native event into a
 * Java input event that comes from the owner component.
 */
public abstract class EventProcessor
{
  private Component owner;

  /**
   * Turns a native event into a Java input event.
   *
   * @param nativeEvent the native event
   * @return the Java event, or null when the event is not one this processor handles
   */
  public abstract InputEvent processEvent(Pointer.Void nativeEvent);

  public Component getOwner()
  {
    return owner;
  }

  public void setOwner(Component owner)
  {
    this.owner = owner;
  }
}
