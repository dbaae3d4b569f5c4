package teamdev.jxdesktop.macosx.cocoa.mactypes;

import com.jniwrapper.UInt16;

/**
 * Stand-in for the maker's macOS 16-bit Unicode character.
 */
public class UniChar extends UInt16
{
}
