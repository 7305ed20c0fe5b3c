/*
 * Maps an internal int constant to the public constants a, b or c through a table built in
 * TypeSwitch; 0 and unassigned table slots give a.
 */
package com.facebook.ads;

public final class s
{
  public static final int b = 2;
  private static final int[] VALUES = { 1, 2, 3 };
  public static final int c = 3;
  public static final int a = 1;
  
  protected s() {}
  
  public static int a(int paramInt)
  {
    if (paramInt == 0) {
      return a;
    }
    // Values are 1-based: v reads ORDER[v-1], and values outside the table's range throw
    // ArrayIndexOutOfBoundsException.
    switch (TypeSwitch.ORDER[paramInt - 1])
    {
    default: 
      return a;
    case 1: 
      return a;
    case 2: 
      return b;
    case 3: 
      return c;
    }
  }
  
  // Maps the internal type values to the cases of the switch above.
  private static final class TypeSwitch
  {
    static final int[] ORDER = new int[com.facebook.ads.internal.n.h.a().length];
    
    static
    {
      ORDER[com.facebook.ads.internal.n.h.a - 1] = 1;
      ORDER[com.facebook.ads.internal.n.h.b - 1] = 2;
      ORDER[com.facebook.ads.internal.n.h.c - 1] = 3;
    }
  }
}
