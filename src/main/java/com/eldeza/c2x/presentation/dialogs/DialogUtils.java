/*
 * Static helpers that build and show AlertDialogs over a given Activity or Context. The
 * Activity-based helpers return without showing anything when the activity is null. The two
 * Context-based permission dialogs and the data disclosure dialog make no such check. The import
 * and export success dialogs are not cancelable, and their OK button opens a feedback dialog
 * through FeedbackDialogFactory. The export one first records the export through SharedPref. The
 * data disclosure dialog embeds a WebView that loads a page bundled in the app's assets.
 */
package com.eldeza.c2x.presentation.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldeza.c2x.R;
import com.eldeza.c2x.presentation.utils.SharedPref;

public class DialogUtils {

    /** Show a dialog with a positive button - a simple alert box */
    public static void showDialog(String title, String message,
                                  Activity activity) {
        // Nothing is shown for a null activity or for a null or empty message, so callers that
        // pass an unset error text get no dialog at all. A null title only skips setTitle.
        if (activity == null) {
            return;
        }
        if (message == null || message.length() == 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(true);
        // The empty listener still adds an OK button; AlertDialog closes itself when it is
        // pressed.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {});

        AlertDialog alert = builder.create();
        alert.show();
    }

    /** Show a dialog with both positive and negative buttons
     * If any button is not required, then just pass 'null'
     * instead of the listener */
    public static void showDialog(String title, String message,
                                  String positiveButtonLabel, String negativeButtonLabel,
                                  Activity activity, DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        if (activity == null) {
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);

        // Not cancelable, so back presses and outside touches do not close it; the user must press
        // one of the buttons.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setNegativeButton(negativeButtonLabel, negativeListener);
        alertDialogBuilder.setPositiveButton(positiveButtonLabel, positiveListener);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /*
    * Show a dialog for contacts import success
    * */
    public static void showImportSuccessDialog(String title, String message, Activity activity) {
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        // OK chains into the feedback dialog for the IMPORTED event on the same activity. Because
        // the dialog cannot be cancelled, that is its only way out.
        builder.setPositiveButton(R.string.ok, (dialog, which) ->
                FeedbackDialogFactory.INSTANCE.showFeedbackDialog(FeedbackDialogFactory.APP_EVENT.IMPORTED,
                        activity));

        AlertDialog alert = builder.create();
        alert.show();
    }

    /*
     * show a dialog after successful contact export
     * */
    public static void showExportSuccessDialog(String email, Activity activity) {

        if (activity == null) {
            return;
        }

        String successMessage = activity.getString(R.string.contacts_have_been_emailed)
                + " " + email + ". "
                + activity.getString(R.string.please_check_inbox);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.success);
        builder.setMessage(successMessage);
        builder.setCancelable(false);
        // The export flag is set when the user acknowledges the dialog, not when it is shown, and
        // before the EXPORTED feedback dialog opens.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            SharedPref.setExported();
            FeedbackDialogFactory.INSTANCE.showFeedbackDialog(FeedbackDialogFactory.APP_EVENT.EXPORTED,
                    activity);
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * No null check is made on the context; OK only dismisses the dialog.
     */
    @SuppressWarnings("all")
    public static void showCameraContactPermissionFromSettingsDialog(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.camera_contacts_access_disabled);
        builder.setMessage(R.string.enable_from_device_settings);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The same layout as the camera and contacts dialog, but with the contacts-only title.
     */
    @SuppressWarnings("all")
    public static void showContactsPermissionFromSettingDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.contacts_access_disabled);
        builder.setMessage(R.string.enable_from_device_settings);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());

        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void showDataDisclosureDialog(Activity activity) {

        // Setting a plain WebViewClient keeps any link navigation inside this WebView instead of
        // handing it to another app.
        WebView wv = new WebView(activity);
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl("file:///android_asset/user_data.html");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(wv);
        // The title and button label are fixed literals rather than string resources, unlike the
        // other dialogs here.
        builder.setTitle("User Data Policy");
        builder.setPositiveButton("OK", (dialog, id) -> dialog.dismiss());

        builder.create().show();
    }
}
