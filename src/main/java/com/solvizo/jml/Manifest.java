package com.solvizo.jml;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission name for the app's own push messages, prefixed with the application id.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.solvizo.jml.permission.JPUSH_MESSAGE";
  }
}
