/*
 * Robolectric tests for the app's separate export, import and settings activities, and for the
 * import and settings fragments placed into the main screen. Each test drives a screen by clicking
 * its views, then checks the dialogs, toasts, started intents and import-unlock flag that follow.
 * Contacts, backup codes, the main screen and dialog lookups come from helpers inherited from
 * Host, so each test builds its own data before it opens a screen. Batch.Unlock.deliverOffer hands
 * an offer only to the listener last set with setUnlockListener and drops it when none is set, so
 * the import screen is built before the offer is delivered.
 */
package com.eldeza.c2x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;

import com.batch.android.Batch;
import com.batch.android.Offer;
import com.eldeza.c2x.presentation.QR.CameraActivity;
import com.eldeza.c2x.presentation.utils.Utils;
import com.eldeza.c2x.presentation.view.actionbar.ActionBarActivity;
import com.eldeza.c2x.view.ExportActivity;
import com.eldeza.c2x.view.ImportContactsActivity;
import com.eldeza.c2x.view.SettingsActivity;
import com.eldeza.c2x.view.actionbar.ImportFragment;
import com.eldeza.c2x.view.actionbar.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class OlderScreensTest extends Host {

    @Test
    public void exportActivityExportsTheContacts() throws Exception {
        addContact("Ann", "Archer");
        addContact("Bob", "Baker");
        // The activity is fully set up (created, started and resumed) before export gets it. The
        // mail is then expected to hold each contact's full name as a double-quoted field, the way
        // the backup server's CSV lines quote every field.
        export(Robolectric.buildActivity(ExportActivity.class).setup().get(), "me@mail.example");
        dialogTitled(R.string.success);
        String mail = lastMail();
        assertTrue(mail.contains("\"Ann Archer\""));
        assertTrue(mail.contains("\"Bob Baker\""));
    }

    @Test
    public void importContactsActivityStaysUnpaidOnBuyAndScansAndImportsByCodeOnceAnOfferUnlocksIt() throws Exception {
        String code = backupOf("Ann", "Archer");
        ImportContactsActivity screen = Robolectric.buildActivity(ImportContactsActivity.class).setup().get();
        // Buying does not unlock the import by itself: the flag stays false and the buy view stays
        // shown.
        screen.findViewById(R.id.btImportBuyPremium).performClick();
        assertFalse(Utils.isImportUnlocked(app));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.BuyPremiumView).getVisibility());

        // The offer's reward_message parameter becomes the message of the congratulations dialog.
        // After it, the import is unlocked and the camera view appears on the same screen, without
        // the screen being rebuilt.
        Batch.Unlock.deliverOffer(new Offer("C2XIMPORT", Map.of("reward_message", "The import is yours")));
        assertEquals("The import is yours", message(dialogTitled(R.string.congratulations)));
        assertTrue(Utils.isImportUnlocked(app));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cameraView).getVisibility());

        // The camera feature is declared first. The scan button is then expected to start
        // CameraActivity for a result, not with a plain start.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        screen.findViewById(R.id.btImportScanQRCode).performClick();
        assertEquals(CameraActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The code made by backupOf is entered on this same screen, and must lead to Ann Archer
        // being imported.
        enterCode(screen, code);
        assertImported("Ann Archer");
    }

    @Test
    public void settingsActivityHelpStartsItsIntentAndFeedbackWithNoEmailAppSaysSo() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        screen.findViewById(R.id.btHelp).performClick();
        assertEquals(app.getString(R.string.help_url), shadowOf(app).getNextStartedActivity().getDataString());

        // From here Robolectric refuses to start an intent that no activity resolves, which stands
        // for a phone with no email app; the feedback click must then report that with a toast.
        shadowOf(app).checkActivities(true);
        screen.findViewById(R.id.btFeedBack).performClick();
        assertEquals(app.getString(R.string.no_mail_app), ShadowToast.getTextOfLatestToast());
        // The same check is repeated through SettingsFragment in the main screen. commitNow
        // attaches the fragment at once, so its button can be found on the next line.
        ActionBarActivity main = mainScreen(0);
        main.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment()).commitNow();
        // Clearing the toasts makes the next assertion see the fragment's toast, not the one the
        // activity showed a moment before.
        ShadowToast.reset();
        main.findViewById(R.id.btFeedBack).performClick();
        assertEquals(app.getString(R.string.no_mail_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOlderImportFragmentInTheMainScreenImportsByCode() throws Exception {
        String code = backupOf("Ann", "Archer");
        // Here the unlock flag is set directly, before the fragment is attached, instead of
        // through an offer.
        Utils.setImportUnlocked(app, true);
        ActionBarActivity main = mainScreen(0);
        main.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new ImportFragment()).commitNow();

        enterCode(main, code);
        assertImported("Ann Archer");
    }
}
