/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.nornero.nornero;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.nornero.nornero.permission.C2D_MESSAGE";
  }
}
