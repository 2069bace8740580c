package com.eldeza.c2x;

import android.app.Application;
import android.content.Context;

import com.eldeza.c2x.presentation.infrastructure.FirebaseAnalyticsLogger;
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import timber.log.Timber;

/**
 * Holds the application context for the static helpers (SharedPref, Repository) and hands out the
 * analytics logger the screens and dialogs log through.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so getAppContext returns null for anything that runs before the application
     * is created.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Without a planted tree Timber drops every line, LoggingInterceptor's included.
        Timber.plant(new Timber.DebugTree());
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Wraps the instance in a new logger on every call.
     */
    public static IAnalyticsLogger getAnalyticsLogger(Context context) {
        return new FirebaseAnalyticsLogger(FirebaseAnalytics.getInstance(context));
    }
}
