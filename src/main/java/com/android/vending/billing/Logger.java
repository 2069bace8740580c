package com.android.vending.billing;

import android.util.Log;

/**
 * Logger class: writes billing messages to the Android log under a tag
 */
public class Logger {

  /**
   * Always enabled; not consulted by the log methods
   */
  private final boolean isLogEnabled;

  /**
   * Tag in bug information
   */
  String TAG;

  /**
   * Creates a logger that writes under the given tag
   */
  public Logger(String TAG) {
    // The flag is set but never read, so the log methods below write regardless of it.
    isLogEnabled = true;

    this.TAG = TAG;
  }

  /**
   * Write in Debug information
   */
  @SuppressWarnings("unused")
  public void Debug(String msg) {
    // Output goes under the tag given at construction; a null tag is passed straight to the
    // Android log.
    Log.d(TAG, msg);
  }

  /**
   * Write in Error information
   */
  @SuppressWarnings("unused")
  public void Error(String msg) {
    Log.e(TAG, msg);
  }

  /**
   * Write in Info information
   */
  @SuppressWarnings("unused")
  public void Info(String msg) {
    Log.i(TAG, msg);
  }

}
