package com.jniwrapper;

/**
 * Stand-in for the native library's array of values of one type, over one block of memory.
 */
public class PrimitiveArray extends Parameter
{
  private final Class elementClass;

  public PrimitiveArray(byte[] bytes)
  {
    super(bytes);
    this.elementClass = null;
  }

  public PrimitiveArray(Class elementClass, int count)
  {
    super(new byte[count * newElement(elementClass).getLength()]);
    this.elementClass = elementClass;
  }

  /** Returns a copy of the element at the given index. */
  public Parameter getElement(int index)
  {
    Parameter element = newElement(elementClass);
    int length = element.getLength();
    System.arraycopy(getBytes(), index * length, element.getBytes(), 0, length);
    return element;
  }

  private static Parameter newElement(Class elementClass)
  {
    try {
      return (Parameter) elementClass.newInstance();
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot create an element of " + elementClass, e);
    }
  }
}
