package teamdev.jxdesktop.win32.system;

import com.jniwrapper.Function;
import com.jniwrapper.IntegerParameter;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Stand-in for the Windows kernel32 library: the code page functions that the keyboard
 * translation calls, for the languages of the simulated keyboard's layouts.
 */
public class Kernel32
{
  private static Kernel32 instance;

  public static Kernel32 getInstance()
  {
    if (instance == null) {
      instance = new Kernel32();
    }
    return instance;
  }

  public Function getFunction(final String name)
  {
    return new Function() {
      public void invoke(Parameter returnValue, Parameter... arguments)
      {
        IntegerParameter reply = (IntegerParameter) returnValue;
        if (name.equals("GetACP")) {
          reply.setValue(1252L);
        } else if (name.equals("GetLocaleInfoW")) {
          // Only LOCALE_IDEFAULTANSICODEPAGE (4100) is known.
          long language = ((IntegerParameter) arguments[0]).getValue();
          boolean codePageAsked = ((IntegerParameter) arguments[1]).getValue() == 4100L;
          String codePage = language == 0x409 || language == 0x407 ? "1252\0" : language == 0x411 ? "932\0" : "";
          byte[] buffer = ((Pointer) arguments[2]).getReferencedObject().getBytes();
          reply.setValue(codePageAsked ? writeChars(codePage, buffer) : 0);
        } else {
          throw new UnsupportedOperationException(name);
        }
      }
    };
  }

  /**
   * Decodes bytes of the given code page into 16-bit characters.
   *
   * @return the count of characters written, 0 on failure
   */
  public static int multiByteToWideChar(int codePage, int flags, Pointer.Void source, int sourceLength,
                                        Pointer.Void target, int targetLength)
  {
    try {
      String chars = Charset.forName("windows-" + codePage).newDecoder().decode(
        ByteBuffer.wrap(source.getReferencedObject().getBytes(), 0, sourceLength)).toString();
      return chars.length() > targetLength ? 0 : writeChars(chars, target.getReferencedObject().getBytes());
    } catch (Exception e) {
      return 0;
    }
  }

  private static int writeChars(String chars, byte[] target)
  {
    for (int i = 0; i < chars.length(); i++) {
      target[2 * i] = (byte) chars.charAt(i);
      target[2 * i + 1] = (byte) (chars.charAt(i) >> 8);
    }
    return chars.length();
  }
}
