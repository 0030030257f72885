// Stand-in for the Bonree APM agent (not served by any registry here): the start-up builder; starting does nothing.
package com.bonree.agent.android;

import android.content.Context;

public class Bonree {
    public static Bonree withApplicationToken(String token) {
        return new Bonree();
    }

    public Bonree withConfigUrl(String url) {
        return this;
    }

    public Bonree withNougatEnable(boolean enable) {
        return this;
    }

    public Bonree withCrashReportingEnabled(boolean enable) {
        return this;
    }

    public Bonree withAsynchronismEnabled(boolean enable) {
        return this;
    }

    public void start(Context context) {
    }
}
