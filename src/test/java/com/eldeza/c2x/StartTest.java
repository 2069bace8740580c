/*
 * Robolectric tests of the start-up path. The launcher sends a first launch to the privacy screen.
 * Agreeing there starts the main screen with its two tabs and finishes the privacy screen, and
 * launches after that go straight to the main screen. Disagreeing finishes the privacy screen,
 * starts nothing and leaves the first-launch flag set.
 */
package com.eldeza.c2x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;

import com.eldeza.c2x.presentation.utils.Utils;
import com.eldeza.c2x.presentation.view.actionbar.ActionBarActivity;
import com.eldeza.c2x.view.LauncherActivity;
import com.eldeza.c2x.view.PrivacyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends Host {

    /**
     * Sets up a new LauncherActivity and returns the intent it started, or null if it started
     * none.
     */
    private Intent launch() {
        return shadowOf(Robolectric.buildActivity(LauncherActivity.class).setup().get())
                .getNextStartedActivity();
    }

    @Test
    public void aFirstLaunchAsksForAgreementThenTheMainScreenOpensStraightAway() {
        Intent privacy = launch();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());

        // The privacy screen is built from the intent the launcher started, so it gets that
        // intent's extras.
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        screen.findViewById(R.id.btAgree).performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActionBarActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The main screen is built from the intent the privacy screen started. Its action bar must
        // hold the export tab first and the import tab second.
        ActionBar tabs = Robolectric.buildActivity(ActionBarActivity.class, main).setup().get().getActionBar();
        assertEquals(2, tabs.getTabCount());
        assertEquals(app.getString(R.string.export), tabs.getTabAt(0).getText());
        assertEquals(app.getString(R.string.import_contacts), tabs.getTabAt(1).getText());

        // A second launch after agreeing skips the privacy screen.
        assertEquals(ActionBarActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void disagreeLeavesTheApp() {
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class, launch()).setup().get();
        screen.findViewById(R.id.btDisagree).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The first-launch flag is still set after disagreeing.
        assertTrue(Utils.isFirstLaunch(app));
    }
}
