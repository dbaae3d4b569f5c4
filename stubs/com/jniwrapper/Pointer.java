package com.jniwrapper;

/**
 * Stand-in for the native library's typed pointer: it refers to a value, and what is written
 * through it, or through a void pointer it is cast to, lands in that value.
 */
public class Pointer extends Parameter
{
  private final Parameter referencedObject;

  public Pointer(Parameter referencedObject)
  {
    super(new byte[8]);
    this.referencedObject = referencedObject;
  }

  public Parameter getReferencedObject()
  {
    return referencedObject;
  }

  /** Makes the void pointer refer to the value this pointer refers to. */
  public void castTo(Void pointer)
  {
    pointer.referencedObject = referencedObject;
  }

  /**
   * Stand-in for the untyped pointer, which is also a handle: its value is the handle, and a
   * pointer cast to it gives the value it refers to.
   */
  public static class Void extends IntegerParameter
  {
    private Parameter referencedObject;

    public Void()
    {
      super(8, false, 0L);
    }

    public Parameter getReferencedObject()
    {
      return referencedObject;
    }
  }
}
