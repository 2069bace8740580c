/*
 * Builds the main screen: two action-bar tabs swap ExportFragment and ImportFragment into the
 * content area, and an options menu either opens SettingsFragment on the back stack or asks for
 * confirmation before starting DeleteContactsTask. On creation it connects to Google Play billing.
 * Once connected, it asks whether premium is owned, stores the answer in the premium field and
 * re-attaches the shown ImportFragment so that it redraws with that answer. isGift reads a stored
 * preference flag instead, so the two ways of unlocking import are checked separately. A feedback
 * dialog is offered at start once an export has been done and no feedback has been given.
 */
package com.eldeza.c2x.presentation.view.actionbar;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.eldeza.c2x.MyApplication;
import com.eldeza.c2x.R;
import com.eldeza.c2x.googleplaybilling.GooglePlayBilling;
import com.eldeza.c2x.googleplaybilling.OnClientConnectionStatus;
import com.eldeza.c2x.presentation.dialogs.DialogUtils;
import com.eldeza.c2x.presentation.dialogs.FeedbackDialogFactory;
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger;
import com.eldeza.c2x.presentation.task.DeleteContactsTask;
import com.eldeza.c2x.presentation.utils.SharedPref;
import com.eldeza.c2x.presentation.utils.Utils;

import ads.InterstitialAd;

/**
 * The main screen: Export and Import tabs in the action bar, and a menu with Settings and Delete
 * contacts. It also knows whether the import feature is bought or given.
 */
public class ActionBarActivity extends FragmentActivity {

    private static final int MENU_SETTINGS = 1;
    private static final int MENU_DELETE_CONTACTS = 2;

    /**
     * Each fragment is created once per activity and held by its tab listener, so switching tabs
     * puts back the same instance rather than a new one.
     */
    private final ExportFragment exportFragment = new ExportFragment();
    private final ImportFragment importFragment = new ImportFragment();
    private IAnalyticsLogger analyticsLogger;
    /**
     * Whether Google Play reports "premium" as owned; false until the check has answered.
     */
    private boolean premium = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticsLogger = MyApplication.getAnalyticsLogger(getApplicationContext());

        ActionBar actionBar = getActionBar();
        // In tab mode the first tab added becomes the selected one, so its listener runs at once
        // and the Export fragment is shown without a click.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.addTab(actionBar.newTab().setText(R.string.export)
                .setTabListener(new FragmentTabListener(exportFragment)));
        actionBar.addTab(actionBar.newTab().setText(R.string.import_contacts)
                .setTabListener(new FragmentTabListener(importFragment)));

        // onConnect asks about premium, while onError does nothing, so without a connection
        // premium stays false and only isGift can open import.
        checkBilling(new OnClientConnectionStatus() {
            @Override
            public void onConnect() {
                checkPremium();
            }

            @Override
            public void onError() {
            }
        });

        // Both stored flags gate the prompt: it appears only after at least one export and stops
        // once feedback is recorded.
        if (SharedPref.isExported() && !SharedPref.isFeedbackGiven()) {
            FeedbackDialogFactory.INSTANCE.showFeedbackDialog(FeedbackDialogFactory.APP_EVENT.STARTED,
                    this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.settings);
        menu.add(Menu.NONE, MENU_DELETE_CONTACTS, Menu.NONE, R.string.delete_contacts);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SETTINGS:
                analyticsLogger.logSettingsMenuClicked();
                // replace puts Settings in place of the tab's fragment, and addToBackStack lets
                // Back undo that replace and bring the tab's fragment back.
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new SettingsFragment())
                        .addToBackStack(null)
                        .commit();
                return true;
            case MENU_DELETE_CONTACTS:
                analyticsLogger.logDeleteContactsMenuClicked();
                // Yes runs DeleteContactsTask, and No only dismisses the dialog, so contacts stay
                // untouched.
                DialogUtils.showDialog(getString(R.string.confirm_deletion), null,
                        getString(R.string.yes), getString(R.string.no), this,
                        (dialog, which) -> new DeleteContactsTask(this, null, false).execute(),
                        (dialog, which) -> dialog.dismiss());
                return true;
        }
        // Any other item, such as one added by the platform, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A gift is the import unlocked without a Google Play purchase (a restored older purchase or
     * an offer).
     */
    public boolean isGift() {
        // Read afresh from preferences on every call, so a flag written elsewhere takes effect
        // without restarting the screen.
        return Utils.isImportUnlocked(this);
    }

    public boolean isPremium() {
        return premium;
    }

    /**
     * checkPremium is handed to connect alongside the caller's status, so any caller's connection
     * leads to a fresh premium answer.
     */
    public void checkBilling(OnClientConnectionStatus status) {
        GooglePlayBilling.INSTANCE.connect(this, this::checkPremium, status);
    }

    public void onBuyPremiumNew() {
        GooglePlayBilling.INSTANCE.buyPremium(this);
    }

    public void showAd() {
        InterstitialAd.show(this);
    }

    /**
     * Asks Google Play whether "premium" is owned, then shows the Import tab again with the answer.
     */
    private void checkPremium() {
        // The answer is moved onto the UI thread before the field is written and the fragment
        // transaction runs, because fragment work belongs on that thread.
        GooglePlayBilling.INSTANCE.checkPurchases(owned -> runOnUiThread(() -> {
            premium = owned;
            ImportFragment shown = ImportFragment.getInstance();
            if (shown != null) {
                // Detaching and re-attaching the same fragment rebuilds its view, so the Import
                // tab redraws with the new premium value; with no Import fragment in place there
                // is nothing to redraw.
                getSupportFragmentManager().beginTransaction().detach(shown).attach(shown).commit();
            }
        }));
    }

    /**
     * Shows the tab's fragment in the content area, in place of the other tab or Settings.
     */
    private class FragmentTabListener implements ActionBar.TabListener {

        private final Fragment fragment;

        FragmentTabListener(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction unused) {
            // The platform transaction the action bar passes in is ignored because these are
            // androidx fragments, which only the support manager handles.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }

        /**
         * Nothing is needed here: the next tab's replace removes this tab's fragment.
         */
        @Override
        public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction unused) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction unused) {
            // Reselecting runs the replace again, which brings the tab's fragment back when
            // Settings is covering it.
            onTabSelected(tab, unused);
        }
    }
}
