// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent), which no registry serves.
// It sends nothing anywhere: it writes the session start and each event to the Android log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
  private static final String TAG = "FlurryAgent";
  private static int logLevel = Log.WARN;

  private FlurryAgent() {}

  public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
    if (logLevel <= Log.INFO) Log.i(TAG, eventName + " " + parameters + (timed ? " (timed)" : ""));
  }

  public static void setUserId(String userId) {
    if (logLevel <= Log.INFO) Log.i(TAG, "user " + userId);
  }

  public static final class Builder {
    private boolean logEnabled;
    private int level = Log.WARN;

    public Builder withLogEnabled(boolean enabled) {
      logEnabled = enabled;
      return this;
    }

    public Builder withCaptureUncaughtExceptions(boolean capture) {
      return this;
    }

    public Builder withContinueSessionMillis(long millis) {
      return this;
    }

    public Builder withLogLevel(int logLevel) {
      level = logLevel;
      return this;
    }

    public void build(Context context, String apiKey) {
      logLevel = logEnabled ? level : Log.ASSERT;
      if (logLevel <= Log.INFO) Log.i(TAG, "session for " + context.getPackageName() + " with key " + apiKey);
    }
  }
}
