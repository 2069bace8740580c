/*
 * Runs a chain of non-cancelable feedback dialogs: a "like the app" question leads to a
 * store-review prompt on yes, or to an email prompt on no. Every ask-later button, in all three
 * dialogs, logs the same event and shows an ad only when the chain began with EXPORTED. That event
 * sits in one shared field set at the start of each chain, so showFeedbackDialog has to run before
 * either inner dialog. Picking rate or email records through SharedPref that feedback was given.
 */
package com.eldeza.c2x.presentation.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.eldeza.c2x.MyApplication
import com.eldeza.c2x.R
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger
import com.eldeza.c2x.presentation.utils.SharedPref
import com.eldeza.c2x.presentation.utils.Utils
import com.eldeza.c2x.presentation.view.actionbar.ActionBarActivity

object FeedbackDialogFactory {

    /**
     * This field is shared by every dialog in a chain and is overwritten by each
     * showFeedbackDialog call. Reading it before the first call throws, but only
     * showFeedbackDialog opens the dialogs that read it.
     */
    private lateinit var appEvent: APP_EVENT
    /**
     * Returns true only for EXPORTED, so STARTED and IMPORTED chains end ask-later without an ad.
     */
    private fun isShowAd(): Boolean {
        return appEvent == APP_EVENT.EXPORTED
    }

    enum class APP_EVENT {
        STARTED, EXPORTED, IMPORTED
    }

    fun showFeedbackDialog(event: APP_EVENT, activity: Activity?) {
        // A null activity shows nothing and leaves appEvent unchanged.
        if (activity == null) return
        appEvent = event
        val logger: IAnalyticsLogger = MyApplication.getAnalyticsLogger(activity)
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.feedback)
        builder.setMessage(R.string.like_the_app)
        // With setCancelable(false), back presses do not dismiss the dialog, so one of the three
        // buttons ends it.
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.yes) { dialog: DialogInterface?, which: Int ->
            logger.logFeedbackDialogLikeYesClicked()
            showRateDialog(
                activity
            )
        }
        // The dialog has no separate dismiss path, so "no" always leads on to the improvement
        // dialog.
        builder.setNegativeButton(R.string.no) { dialog: DialogInterface?, which: Int ->
            logger.logFeedbackDialogLikeNoClicked()
            showImprovementDialog(activity)
        }
        builder.setNeutralButton(R.string.ask_me_later) { dialog: DialogInterface?, which: Int ->
            logger.logFeedbackAskLaterClicked()
            if (isShowAd()) showAd(activity)
        }
        val dialog = builder.create()
        dialog.show()
    }

    private fun showRateDialog(activity: Activity?) {
        if (activity == null) return
        // The logger is fetched from the application context here, while the other two dialogs
        // pass the activity itself.
        val logger: IAnalyticsLogger = MyApplication.getAnalyticsLogger(
            activity.applicationContext
        )
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.please_review_us)
        val message = activity.getString(R.string.review_us_on_google)
        builder.setMessage(message)
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.sure) { dialog: DialogInterface?, which: Int ->
            logger.logRateDialogRateClicked()
            // The store URL comes from a string resource. If no app handles ACTION_VIEW for it,
            // startActivity throws and a short toast is shown instead.
            val uri = Uri.parse(activity.getString(R.string.google_play_ratting_url))
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            try {
                activity.startActivity(goToMarket)
            } catch (e: Exception) {
                Toast.makeText(
                    activity, R.string.no_market_app,
                    Toast.LENGTH_SHORT
                ).show()
            }
            // This is recorded once "sure" is tapped, whether or not the store app opened.
            SharedPref.setFeedbackGiven()
        }
        builder.setNeutralButton(R.string.ask_me_later) { dialog: DialogInterface?, which: Int ->
            logger.logFeedbackAskLaterClicked()
            if (isShowAd()) showAd(activity)
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * This dialog is reached only from the "no" button of the first dialog, and offers email or
     * ask-later.
     */
    private fun showImprovementDialog(activity: Activity?) {
        if (activity == null) return
        val logger: IAnalyticsLogger = MyApplication.getAnalyticsLogger(activity)
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.help_us_improve)
        builder.setMessage(R.string.how_can_we_improve)
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.yes) { dialog: DialogInterface?, which: Int ->
            logger.logImprovementDialogEmailClicked()
            Utils.startEmailFeedback(activity)
            // The email choice also marks feedback as given, after Utils.startEmailFeedback
            // returns.
            SharedPref.setFeedbackGiven()
        }
        builder.setNeutralButton(R.string.ask_me_later) { dialog: DialogInterface?, which: Int ->
            logger.logFeedbackAskLaterClicked()
            if (isShowAd()) showAd(activity)
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Only the main screen shows ads; any other activity, or null, skips the ad.
     */
    private fun showAd(activity: Activity?) {
        (activity as? ActionBarActivity)?.showAd()
    }
}
