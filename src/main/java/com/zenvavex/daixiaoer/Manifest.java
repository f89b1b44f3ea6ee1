/*
 * Holds the permission name string used for receiving push messages.
 */
package com.zenvavex.daixiaoer;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.zenvavex.shaybk.permission.JPUSH_MESSAGE";
  }
}
