/*
 * Three constants, each carrying an int copied from an internal constant and read back through
 * package-private getValue().
 */
package com.facebook.ads;

public enum t
{
  NOT_STARTED(com.facebook.ads.internal.view.e.a.a_2.a),  USER_STARTED(com.facebook.ads.internal.view.e.a.a_2.b), AUTO_STARTED(com.facebook.ads.internal.view.e.a.a_2.c);
  
  private final int value;
  
  private t(int paramInt)
  {
    this.value = paramInt;
  }
  
  final int getValue()
  {
    return this.value;
  }
}
