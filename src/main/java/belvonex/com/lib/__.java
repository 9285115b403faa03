/*
 * Holds one reference that g returns and s replaces; toString delegates to the held value.
 */
package belvonex.com.lib;

/**
 *  A mutable holder for a single reference.
 */

public class __<E>
  {
  E ref;

  public __(E aRef)
    {
    ref = aRef;
    }

  public E g()
    {
    return ref;
    }

  public void s(E aRef)
    {
    ref = aRef;
    }

  @Override
  public String toString()
    {
    return ref.toString();
    }
  }
