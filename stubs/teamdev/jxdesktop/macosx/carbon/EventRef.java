package teamdev.jxdesktop.macosx.carbon;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Carbon event reference: the event of the Carbon stand-in, holding its kind and
 * its parameters by name.
 */
public class EventRef extends Pointer.Void
{
  final int kind;
  final Map<Long, Parameter> parameters = new HashMap<Long, Parameter>();

  EventRef(int kind)
  {
    this.kind = kind;
  }
}
