/*
 * Robolectric tests of the paid import unlock in the main screen's second tab. They run against
 * this build's IabHelper, whose store holds no product and no purchase until a test calls
 * IabHelper.addToStore. Buying or restoring with an empty store must keep the import locked. A
 * restore that finds a purchase sets the unlock flag, shows a dialog, and makes later main screens
 * show the camera view instead of the buy view.
 */
package com.eldeza.c2x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.Purchase;
import com.android.vending.billing.SkuDetails;
import com.android.vending.billing.extended.RestorePurchase;
import com.eldeza.c2x.presentation.utils.Utils;

import org.junit.Test;

public class PremiumTest extends Host {

    @Test
    public void buyAndRestoreAnswerThatBillingIsNotAvailableAndTheImportStaysLocked() throws Exception {
        Activity main = mainScreen(1);
        // Both buttons must answer with the same error dialog; each dialog is closed with its
        // positive button before the next button is clicked.
        for (int button : new int[] {R.id.btImportBuyPremium, R.id.btRestoreBuyPremium}) {
            main.findViewById(button).performClick();
            AlertDialog answer = dialogTitled(R.string.error);
            assertEquals(app.getString(R.string.billing_not_available), message(answer));
            click(answer, AlertDialog.BUTTON_POSITIVE);
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.BuyPremiumView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cameraView).getVisibility());
        assertFalse(Utils.isImportUnlocked(app));
    }

    @Test
    public void restoringUnlocksTheImportOnlyWithAPurchaseInTheStore() throws Exception {
        Activity main = mainScreen(1);
        // With an empty store the callback must not run at all, because fail throws on any call,
        // whatever the value passed.
        new RestorePurchase(main).restorePurchase(success -> fail("nothing was bought"));
        assertFalse(Utils.isImportUnlocked(app));

        // The store is given a product and a purchase, both under productId premium, with
        // purchaseState 0.
        IabHelper.addToStore(
                new SkuDetails("inapp", "{\"productId\":\"premium\",\"type\":\"inapp\",\"title\":\"Import\"}"),
                new Purchase("inapp", "{\"productId\":\"premium\",\"purchaseState\":0}", "signature"));
        // The store is a static field, so it is emptied in finally even when the assertion fails,
        // and no purchase is left behind in it.
        try {
            // A one-element array lets the lambda record the result. IabHelper answers within the
            // call, so restored[0] is already set when it is checked.
            boolean[] restored = {false};
            new RestorePurchase(main).restorePurchase(success -> restored[0] = success);
            assertTrue(restored[0]);
        } finally {
            IabHelper.clearStore();
        }
        assertTrue(Utils.isImportUnlocked(app));
        assertEquals(app.getString(R.string.import_feature_success),
                message(dialogTitled(R.string.restore_import)));

        // A newly built main screen shows the camera view and hides the buy view, so the unlock is
        // read when a screen is set up.
        Activity unlocked = mainScreen(1);
        assertEquals(View.VISIBLE, unlocked.findViewById(R.id.cameraView).getVisibility());
        assertEquals(View.GONE, unlocked.findViewById(R.id.BuyPremiumView).getVisibility());
    }
}
