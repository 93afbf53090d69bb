/*
 * Eager singleton made at class load: every getInstance caller gets the same object and so the
 * same PushBuilder.
 */
package com.ralrorix.common.push;

/**
 * Holds the app's one push builder, through which MobilePushModule binds aliases and accounts.
 */
public class PushUtil {
  private static final PushUtil mInstance = new PushUtil();
  private final PushBuilder mPushBuilder = new PushBuilder();

  public static PushUtil getInstance() {
    return mInstance;
  }

  public PushBuilder getPushBuilder() {
    return mPushBuilder;
  }
}
