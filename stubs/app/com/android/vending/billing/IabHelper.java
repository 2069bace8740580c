// Stand-in for the in-app billing v3 helper, which talks to the Play Store's billing service (a
// billing service is not rebuilt here). It answers unpaid: setup succeeds, the store holds no
// product and no purchase, and a purchase flow ends not purchased. Only a test's own call to
// addToStore puts a product and its purchase into the store.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final Inventory store = new Inventory();

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the store then holds this product and its purchase. */
    public static void addToStore(SkuDetails details, Purchase purchase) {
        store.add(details, purchase);
    }

    /** For tests only: empties the store again. */
    public static void clearStore() {
        store.clear();
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Answers success at once, unlike the real helper, which binds to the billing service and
     * answers later.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        queryInventoryAsync(true, null, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus, QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                store.copy());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // Never opens the store's purchase screen; reports a user cancel at once.
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
                "Not purchased: " + sku), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false here; the real helper handles its purchase request code.
        return false;
    }

    public void dispose() {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
