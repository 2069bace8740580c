package com.eldeza.c2x.presentation.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.widget.Toast;

import com.eldeza.c2x.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers for connectivity, device features, the app's stored flags and contact dates.
 */
public class Utils {

    /**
     * These keys share the default preferences with SharedPref, so SharedPref.clearEntireCache()
     * removes them too.
     */
    private static final String FIRST_LAUNCH = "FirstLaunch";
    private static final String IMPORT_UNLOCKED = "ImportUnlocked";

    /**
     * The store's public key that purchases are verified with; the owner fills it in.
     */
    private static final String IN_APP_KEY = "";

    /**
     * The analytics service's key for the older screens; the owner fills it in.
     */
    private static final String FLURRY_KEY = "";

    /**
     * A yearless event date (--05-17) is kept in the year 1604, as the contacts app does: it is a
     * leap year, so --02-29 stays valid, and no real date carries it.
     */
    private static final int NO_YEAR = 1604;

    public static boolean isInternetOn(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo() is null when no network is up at all. Being connected does not
        // prove the server is reachable.
        return network != null && network.isConnected();
    }

    public static boolean isEmailAddress(String email) {
        // A null email gives false, where the matcher would throw NullPointerException.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * CameraActivity opens the back-facing camera, so that is the camera asked for.
     */
    public static boolean isCameraAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static boolean isFirstLaunch(Context context) {
        // Defaults to true, so a fresh install or cleared preferences counts as a first launch.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        // apply() changes the in-memory value at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(FIRST_LAUNCH, firstLaunch).apply();
    }

    public static boolean isImportUnlocked(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IMPORT_UNLOCKED, false);
    }

    public static void setImportUnlocked(Context context, boolean unlocked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(IMPORT_UNLOCKED, unlocked).apply();
    }

    public static String getInAppKey() {
        return IN_APP_KEY;
    }

    public static String getFlurryKey() {
        return FLURRY_KEY;
    }

    /**
     * A contact event's start date as ContactsContract stores it (1990-05-17, or --05-17 without
     * a year) to milliseconds since the epoch in UTC; text in neither form gives 0.
     */
    public static long getDateInMilli(String date) {
        try {
            // date must not be null, since only ParseException is caught.
            if (date.startsWith("--")) {
                // "--05-17".substring(1) is "-05-17", so the text parsed is "1604-05-17".
                return dateFormat("yyyy-MM-dd").parse(NO_YEAR + date.substring(1)).getTime();
            }
            // parse(String) ignores text after the date, so "1990-05-17T08:00" still reads as that
            // day at midnight UTC.
            return dateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The date text getDateInMilli reads, for writing an event back into the contacts.
     */
    public static String getDateText(long dateInMilli) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(dateInMilli);
        // An event that really falls in 1604 also comes back without its year.
        if (calendar.get(Calendar.YEAR) == NO_YEAR) {
            return dateFormat("--MM-dd").format(calendar.getTime());
        }
        return dateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static SimpleDateFormat dateFormat(String pattern) {
        // Locale.US keeps ASCII digits, whatever the device's locale.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Reading and writing both use UTC, so a date round-trips to the same text in any device
        // time zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Non-lenient, so "1990-02-30" gives 0 instead of rolling over to March 2.
        format.setLenient(false);
        return format;
    }

    /**
     * Opens an email app with the feedback address and subject, as Settings' Feedback does.
     */
    public static void startEmailFeedback(Activity activity) {
        Uri uri = Uri.parse("mailto:support@company.example");
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "C2X Android App Feedback");
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            // With no app handling mailto:, startActivity throws, so a short toast is shown
            // instead.
            Toast.makeText(activity, R.string.no_mail_app, Toast.LENGTH_SHORT).show();
        }
    }
}
