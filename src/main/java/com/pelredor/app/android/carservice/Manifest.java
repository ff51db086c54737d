/*
 * Holds the push-message permission name as a compile-time string constant.
 */
package com.pelredor.app.android.carservice;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.pelredor.app.android.carservice.permission.JPUSH_MESSAGE";
  }
}
