/*
 * Static helpers over the app's default SharedPreferences, looked up on every call through the
 * application context from MyApplication. Typed get/set overloads cover String, int, boolean, long
 * and float, and the named flag methods wrap the boolean pair. Every write uses commit(), which
 * writes synchronously before returning. The two dialog flags read true until they are set false.
 * The export and feedback flags read false and have setters only for true, so only
 * clearEntireCache turns them back off.
 */
package com.eldeza.c2x.presentation.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.eldeza.c2x.MyApplication;

public class SharedPref {

	/**
	 * These strings are the stored keys, so renaming one makes previously saved values unreachable
	 * and the flag reads its default again.
	 */
	private static String ShowRatingDialog = "ShowRatingDialog";
	private static String ShowFeedbackDialog = "ShowFeedbackDialog";
	private static String Exported = "Exported";
	private static String FeedbackGiven = "FeedbackGiven";

	/**
	 * A fresh install has no entry for this key, so it returns true until
	 * setShowRatingDialog(false) is stored.
	 */
	public static boolean getShowRatingDialog() {
		return SharedPref.get(ShowRatingDialog, true);
	}

	public static void setShowRatingDialog(boolean value) {
		SharedPref.set(ShowRatingDialog, value);
	}

	public static boolean getShowFeedbackDialog() {
		return SharedPref.get(ShowFeedbackDialog, true);
	}

	public static void setShowFeedbackDialog(boolean value) {
		SharedPref.set(ShowFeedbackDialog, value);
	}
	
	/**
	 * Set once the user has acknowledged a successful export.
	 */
	public static boolean isExported() {
		return SharedPref.get(Exported, false);
	}

	/**
	 * This is a one-way switch, and the only reset is clearEntireCache.
	 */
	public static void setExported() {
		SharedPref.set(Exported, true);
	}

	/**
	 * Set once the user has gone to the store or started the feedback email.
	 */
	public static boolean isFeedbackGiven() {
		return SharedPref.get(FeedbackGiven, false);
	}

	public static void setFeedbackGiven() {
		SharedPref.set(FeedbackGiven, true);
	}

	/**
	 * Clears every key in the default preferences, not only the four named here, so all flags
	 * return to their defaults.
	 */
	public static void clearEntireCache() {
		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
		 SharedPreferences.Editor edit = prefs.edit();
		 edit.clear();
		 // commit blocks until the write finishes, so a read right after this sees the cleared
		 // state.
		 edit.commit();
	}

	/**
	 * The overload is chosen by the static type of the default. For example, get("k", 0) calls
	 * getInt, while get("k", 0L) calls getLong. Android's getters throw ClassCastException when a
	 * key holds a different type, so each key must keep one type.
	 */
	public static String get(String valueKey, String valueDefault) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
		return prefs.getString(valueKey, valueDefault);
	}

	public static void set(String valueKey, String value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(valueKey, value);
		edit.commit();
	}

	public static int get(String valueKey, int valueDefault) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
		return prefs.getInt(valueKey, valueDefault);
	}

	public static void set(String valueKey, int value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(valueKey, value);
		edit.commit();
	}

	public static boolean get(String valueKey, boolean valueDefault) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
		return prefs.getBoolean(valueKey, valueDefault);
	}

	/**
	 * Used by the flag setters, which pass true or a caller's value under their fixed keys.
	 */
	public static void set(String valueKey, boolean value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(valueKey, value);
		edit.commit();
	}

	public static long get(String valueKey, long valueDefault) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
		return prefs.getLong(valueKey, valueDefault);
	}

	public static void set(String valueKey, long value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong(valueKey, value);
		edit.commit();
	}

	public static float get(String valueKey, float valueDefault) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
		return prefs.getFloat(valueKey, valueDefault);
	}

	public static void set(String valueKey, float value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
		SharedPreferences.Editor edit = prefs.edit();
		edit.putFloat(valueKey, value);
		edit.commit();
	}

}
