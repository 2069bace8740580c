/*
 * Robolectric tests of the settings actions in the main screen, of the feedback dialogs that
 * follow an export, and of deleting all contacts from the menu. Each button's effect is read
 * either from the intents the application started, taken one at a time by started(), or from the
 * latest toast. The toast is reset wherever an earlier one could be mistaken for the expected one.
 * The feedback test relies on the exported and feedback-given flags kept in SharedPref, which
 * decide whether a new main screen asks for feedback.
 */
package com.eldeza.c2x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.eldeza.c2x.presentation.dialogs.DialogUtils;
import com.eldeza.c2x.presentation.dialogs.FeedbackDialogFactory;
import com.eldeza.c2x.presentation.utils.SharedPref;
import com.eldeza.c2x.presentation.view.actionbar.ActionBarActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SettingsTest extends Host {

    /**
     * These are the item ids that clickMenuItem selects in the main screen's options menu; they
     * must match the ids the app gives those items.
     */
    private static final int MENU_SETTINGS = 1;
    private static final int MENU_DELETE_CONTACTS = 2;

    /**
     * Takes the oldest started intent not yet taken, so each call moves on to the next one, and
     * returns null when none is left.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachSettingsButtonStartsItsIntentAndOfflineShowsThatInstead() {
        ActionBarActivity main = mainScreen(0);
        // The settings screen is opened from the menu, and idle() runs before its buttons are
        // looked up in main.
        shadowOf(main).clickMenuItem(MENU_SETTINGS);
        idle();

        // With a network and every intent allowed to start, each button starts exactly one intent,
        // checked in click order.
        main.findViewById(R.id.btFeedBack).performClick();
        Intent feedback = started();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:support@company.example", feedback.getDataString());
        main.findViewById(R.id.btRate).performClick();
        assertEquals(app.getString(R.string.google_play_ratting_url), started().getDataString());
        main.findViewById(R.id.btHelp).performClick();
        assertEquals("https://support.example/help", started().getDataString());
        main.findViewById(R.id.btFacebookLink).performClick();
        assertEquals(app.getString(R.string.facebook_page_url), started().getDataString());

        // From here an intent with no matching activity fails to start, and the rate and feedback
        // buttons report this with a toast.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.btRate).performClick();
        assertEquals(app.getString(R.string.no_market_app), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btFeedBack).performClick();
        assertEquals(app.getString(R.string.no_mail_app), ShadowToast.getTextOfLatestToast());

        // With no active network, every button shows the no-internet toast instead. The toast is
        // reset before each click so each assertion sees that click's own toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int button : new int[] {R.id.btFeedBack, R.id.btRate, R.id.btHelp, R.id.btFacebookLink}) {
            ShadowToast.reset();
            main.findViewById(button).performClick();
            assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        }
        // No intent may have been started since the Facebook click.
        assertNull(started());
    }

    @Test
    public void afterAnExportTheFeedbackDialogsLeadToTheStoreTheEmailOrAnAd() throws Exception {
        ActionBarActivity main = mainScreen(0);
        // The export success dialog is opened directly, and its positive button marks the export
        // as done in SharedPref.
        DialogUtils.showExportSuccessDialog("me@mail.example", main);
        click(dialogTitled(R.string.success), AlertDialog.BUTTON_POSITIVE);
        assertTrue(SharedPref.isExported());
        // Exported without feedback: the next start asks again.
        ActionBarActivity restarted = mainScreen(0);
        // Positive on the feedback dialog leads to the review request; positive there opens the
        // store page and records that feedback was given.
        click(dialogTitled(R.string.feedback), AlertDialog.BUTTON_POSITIVE);
        click(dialogTitled(R.string.please_review_us), AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.google_play_ratting_url), started().getDataString());
        assertTrue(SharedPref.isFeedbackGiven());

        // The factory still shows the dialog after feedback was given. Negative leads to
        // help_us_improve, whose positive button starts a SENDTO intent.
        FeedbackDialogFactory.INSTANCE.showFeedbackDialog(FeedbackDialogFactory.APP_EVENT.EXPORTED, restarted);
        click(dialogTitled(R.string.feedback), AlertDialog.BUTTON_NEGATIVE);
        click(dialogTitled(R.string.help_us_improve), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_SENDTO, started().getAction());

        FeedbackDialogFactory.INSTANCE.showFeedbackDialog(FeedbackDialogFactory.APP_EVENT.EXPORTED, restarted);
        // After an export, neutral leads to the advertisement dialog.
        click(dialogTitled(R.string.feedback), AlertDialog.BUTTON_NEUTRAL);
        click(dialogTitled("Advertisement"), AlertDialog.BUTTON_POSITIVE);

        // After an import, neutral only closes the dialog: no newer alert dialog appears, and this
        // one is no longer showing.
        FeedbackDialogFactory.INSTANCE.showFeedbackDialog(FeedbackDialogFactory.APP_EVENT.IMPORTED, restarted);
        AlertDialog afterImport = dialogTitled(R.string.feedback);
        click(afterImport, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(afterImport, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(afterImport.isShowing());
    }

    @Test
    public void deleteContactsFromTheMenuEmptiesThePhoneAndReportsTheCount() throws Exception {
        addContact("Ann", "Archer");
        addContact("Bob", "Baker");
        addContact("Cat", "Cole");
        ActionBarActivity main = mainScreen(0);
        shadowOf(main).clickMenuItem(MENU_DELETE_CONTACTS);
        // Confirming deletes all three contacts, and the success message carries the count 3.
        click(dialogTitled(R.string.confirm_deletion), AlertDialog.BUTTON_POSITIVE);

        assertEquals(app.getString(R.string.delete_success_message, 3), message(dialogTitled(R.string.success)));
        assertEquals(List.of(), contactNames());
    }
}
