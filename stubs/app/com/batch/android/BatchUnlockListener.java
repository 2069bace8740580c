// Part of the Batch offers stand-in (see Batch).
package com.batch.android;

public interface BatchUnlockListener {
    void onRedeemAutomaticOffer(Offer offer);
}
