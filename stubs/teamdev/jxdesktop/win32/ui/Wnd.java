package teamdev.jxdesktop.win32.ui;

/**
 * Stand-in for the maker's Windows window wrapper. The simulated desktop has one window, in
 * the foreground, owned by the thread that asks.
 */
public class Wnd
{
  public static Wnd getForegroundWindow()
  {
    return new Wnd();
  }

  public long getThreadId()
  {
    return Thread.currentThread().getId();
  }
}
