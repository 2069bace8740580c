// Stand-in for the Batch offers service the older import screen listens to. An offer unlocks the
// import feature, so, like a store, it delivers no offer: only a test's own call to
// Unlock.deliverOffer hands one to the listener.
package com.batch.android;

import android.app.Activity;
import android.content.Intent;

public class Batch {

    /**
     * Lifecycle calls do nothing here; the real SDK starts and ends its session.
     */
    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static class Unlock {

        private static BatchUnlockListener listener;

        public static void setUnlockListener(BatchUnlockListener unlockListener) {
            listener = unlockListener;
        }

        /** For tests only: hands the offer to the listener, as the service does on redeeming. */
        public static void deliverOffer(Offer offer) {
            if (listener != null) {
                listener.onRedeemAutomaticOffer(offer);
            }
        }
    }
}
