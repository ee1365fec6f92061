/* Stand-in for the Flurry analytics SDK (analytics are not sent from here): logs the session. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * The Builder collects options, and build only logs them and ignores the context and API key,
 * unlike Flurry, where build starts the agent.
 */
public class FlurryAgent {
    public static class Builder {
        private boolean logEnabled;
        private boolean captureUncaughtExceptions;
        private long continueSessionMillis;
        private int logLevel;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean captureUncaughtExceptions) {
            this.captureUncaughtExceptions = captureUncaughtExceptions;
            return this;
        }

        public Builder withContinueSessionMillis(long continueSessionMillis) {
            this.continueSessionMillis = continueSessionMillis;
            return this;
        }

        public Builder withLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public void build(Context context, String apiKey) {
            Log.i("FlurryAgent", "session started (log " + logEnabled + ", level " + logLevel
                    + ", crash capture " + captureUncaughtExceptions + ", continue " + continueSessionMillis + " ms)");
        }
    }
}
