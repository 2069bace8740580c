package com.eldeza.c2x.presentation.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.util.Patterns;

/**
 * Finds the user's email address among the device's accounts, to prefill the export address.
 */
public class EmailFetcher {

    /**
     * Returns the first account name that is an email address, or null when there is none.
     */
    public static String getUserEmail(Activity activity) {
        // The first match in AccountManager's order wins, and later email accounts are never
        // returned.
        for (Account account : AccountManager.get(activity).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return null;
    }
}
