package teamdev.jxdesktop.macosx.cocoa.mactypes;

import com.jniwrapper.Int16;
import com.jniwrapper.Parameter;

/**
 * Stand-in for the maker's QuickDraw point: v, then h, each a signed 16-bit integer.
 */
public class Point extends Parameter
{
  public Point()
  {
    super(new byte[4]);
  }

  public Point(int v, int h)
  {
    this();
    byte[] memory = getBytes();
    memory[0] = (byte) v;
    memory[1] = (byte) (v >> 8);
    memory[2] = (byte) h;
    memory[3] = (byte) (h >> 8);
  }

  public Int16 get_V()
  {
    return get(0);
  }

  public Int16 get_H()
  {
    return get(2);
  }

  private Int16 get(int offset)
  {
    Int16 value = new Int16();
    System.arraycopy(getBytes(), offset, value.getBytes(), 0, 2);
    return value;
  }
}
