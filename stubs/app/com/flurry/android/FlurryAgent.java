// Stand-in for the Flurry analytics agent the older screens start and end sessions with; the
// served Flurry versions no longer have these two calls. It records nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
