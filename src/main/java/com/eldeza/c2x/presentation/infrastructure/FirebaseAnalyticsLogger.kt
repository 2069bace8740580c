/*
 * Sends one Firebase Analytics event per user action. Each IAnalyticsLogger method maps to one
 * companion constant and calls logEvent with that name and a null bundle, so no event carries
 * parameters. The class holds no state besides the FirebaseAnalytics instance handed to its
 * constructor. Callers such as FeedbackDialogFactory reach it only through the interface, so
 * swapping or mocking the backend needs no change on their side.
 */
package com.eldeza.c2x.presentation.infrastructure

import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_DIALOG_ASK_LATER_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_EXPORT_EXPORT_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_EXPORT_USER_DATA_POLICY_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_FEEDBACK_DIALOG_LIKE_NO_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_FEEDBACK_DIALOG_LIKE_YES_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_IMPORT_BUY_IMPORT_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_IMPORT_ENTER_CODE_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_IMPORT_RESTORE_IMPORT_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_IMPORT_SCAN_QR_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_IMPROVEMENT_DIALOG_SEND_EMAIL_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_MENU_DELETE_CONTACTS_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_MENU_PRIVACY_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_MENU_REDEEM_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_MENU_SETTING_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_MENU_TERMS_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_PRIVACY_AGREED_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_PRIVACY_DISAGREED_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_RATING_DIALOG_RATE_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_SETTINGS_FEEDBACK_EMAIL_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_SETTINGS_HELP_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_SETTINGS_LIKE_US_FACEBOOK_CLICKED
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger.Companion.EVENT_SETTINGS_RATE_US_CLICKED
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Every method makes exactly one logEvent call and returns nothing, so a logging failure inside
 * Firebase is not reported back to the caller.
 */
class FirebaseAnalyticsLogger(private val firebaseAnalytics: FirebaseAnalytics) : IAnalyticsLogger {
    override fun logPrivacyPolicyAgreedButtonClicked() {
        // This and the next method form the agree/disagree pair. Their event names differ only by
        // the DIS prefix.
        firebaseAnalytics.logEvent(EVENT_PRIVACY_AGREED_CLICKED, null)
    }

    override fun logPrivacyPolicyDisagreeButtonClicked() {
        firebaseAnalytics.logEvent(EVENT_PRIVACY_DISAGREED_CLICKED, null)
    }

    override fun logExportButtonClick() {
        // The method name says ButtonClick while its siblings say Clicked, but it sends
        // EXPORT_EXPORT_CLICKED like any other.
        firebaseAnalytics.logEvent(EVENT_EXPORT_EXPORT_CLICKED, null)
    }

    override fun logUserDataPolicyButtonClicked() {
        firebaseAnalytics.logEvent(EVENT_EXPORT_USER_DATA_POLICY_CLICKED, null)
    }

    override fun logBuyImportFeatureButtonClicked() {
        firebaseAnalytics.logEvent(EVENT_IMPORT_BUY_IMPORT_CLICKED, null)
    }

    override fun logRestoreImportFeatureButtonClicked() {
        // Restore and buy are logged as separate events, so the two import purchase paths can be
        // counted apart.
        firebaseAnalytics.logEvent(EVENT_IMPORT_RESTORE_IMPORT_CLICKED, null)
    }

    override fun logScanQRCodeButtonClicked() {
        firebaseAnalytics.logEvent(EVENT_IMPORT_SCAN_QR_CLICKED, null)
    }

    override fun logEnterCodeButtonClicked() {
        firebaseAnalytics.logEvent(EVENT_IMPORT_ENTER_CODE_CLICKED, null)
    }

    override fun logSettingsMenuClicked() {
        // This logs MENU_SETTING_CLICKED, a toolbar event, and is distinct from the SETTINGS_
        // events further down.
        firebaseAnalytics.logEvent(EVENT_MENU_SETTING_CLICKED, null)
    }

    override fun logRedeemMenuClicked() {
        firebaseAnalytics.logEvent(EVENT_MENU_REDEEM_CLICKED, null)
    }

    override fun logDeleteContactsMenuClicked() {
        firebaseAnalytics.logEvent(EVENT_MENU_DELETE_CONTACTS_CLICKED, null)
    }

    override fun logPrivacyPolicyMenuClicked() {
        firebaseAnalytics.logEvent(EVENT_MENU_PRIVACY_CLICKED, null)
    }

    override fun logTermsOfServiceMenuClicked() {
        firebaseAnalytics.logEvent(EVENT_MENU_TERMS_CLICKED, null)
    }

    override fun logSettingsFeedbackEmailClicked() {
        // This is the settings-screen email event. FeedbackDialogFactory's email button logs
        // IMPROVEMENT_DIALOG_SEND_EMAIL_CLICKED instead, so the two sources stay apart.
        firebaseAnalytics.logEvent(EVENT_SETTINGS_FEEDBACK_EMAIL_CLICKED, null)
    }

    override fun logSettingsLikeUsOnFaceBookClicked() {
        firebaseAnalytics.logEvent(EVENT_SETTINGS_LIKE_US_FACEBOOK_CLICKED, null)
    }

    override fun logSettingsRateUsOnStoreClicked() {
        firebaseAnalytics.logEvent(EVENT_SETTINGS_RATE_US_CLICKED, null)
    }

    override fun logSettingsHelpClicked() {
        firebaseAnalytics.logEvent(EVENT_SETTINGS_HELP_CLICKED, null)
    }

    override fun logFeedbackDialogLikeYesClicked() {
        // FeedbackDialogFactory sends this from the yes button of its first dialog, just before
        // the review prompt opens.
        firebaseAnalytics.logEvent(EVENT_FEEDBACK_DIALOG_LIKE_YES_CLICKED, null)
    }

    override fun logFeedbackDialogLikeNoClicked() {
        firebaseAnalytics.logEvent(EVENT_FEEDBACK_DIALOG_LIKE_NO_CLICKED, null)
    }

    override fun logRateDialogRateClicked() {
        // This is logged when "sure" is tapped in the review prompt, before the store intent
        // starts, so it counts taps and not successful store launches.
        firebaseAnalytics.logEvent(EVENT_RATING_DIALOG_RATE_CLICKED, null)
    }

    override fun logFeedbackAskLaterClicked() {
        // All three ask-later buttons in FeedbackDialogFactory send this same name, so the event
        // alone does not show which dialog was open.
        firebaseAnalytics.logEvent(EVENT_DIALOG_ASK_LATER_CLICKED, null)
    }

    override fun logImprovementDialogEmailClicked() {
        // This is sent from the improvement dialog's positive button, before the email feedback
        // flow starts.
        firebaseAnalytics.logEvent(EVENT_IMPROVEMENT_DIALOG_SEND_EMAIL_CLICKED, null)
    }
}
