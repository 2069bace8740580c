/*
 * Declares the analytics events the app can record, one no-argument method per user action, along
 * with the event-name strings an implementation sends. Methods and constants are grouped by screen
 * in matching order, and each constant's value is its own name without the EVENT_ prefix.
 * FirebaseAnalyticsLogger pairs each method with one constant.
 */
package com.eldeza.c2x.presentation.infrastructure

/**
 * Adding an event takes a method here, a constant below, and an override in every implementation.
 */
interface IAnalyticsLogger {
    //privacy activity
    fun logPrivacyPolicyAgreedButtonClicked()
    fun logPrivacyPolicyDisagreeButtonClicked()

    //export Activity
    fun logExportButtonClick()
    fun logUserDataPolicyButtonClicked()

    //Import Activity
    fun logBuyImportFeatureButtonClicked()
    fun logRestoreImportFeatureButtonClicked()
    fun logScanQRCodeButtonClicked()
    fun logEnterCodeButtonClicked()

    //Toolbar
    fun logSettingsMenuClicked()
    fun logRedeemMenuClicked()
    fun logDeleteContactsMenuClicked()
    fun logPrivacyPolicyMenuClicked()
    fun logTermsOfServiceMenuClicked()

    //Settings
    fun logSettingsFeedbackEmailClicked()
    fun logSettingsLikeUsOnFaceBookClicked()
    fun logSettingsRateUsOnStoreClicked()
    fun logSettingsHelpClicked()

    //dialogs
    fun logFeedbackDialogLikeYesClicked()
    fun logFeedbackDialogLikeNoClicked()
    fun logRateDialogRateClicked()
    /**
     * This one method covers the ask-later buttons of all three feedback dialogs.
     */
    fun logFeedbackAskLaterClicked()
    fun logImprovementDialogEmailClicked()

    /**
     * These values are the event names sent to analytics, so renaming one splits its history under
     * a new name.
     */
    companion object {

        // The privacy pair has no heading comment, unlike the other groups.
        const val EVENT_PRIVACY_AGREED_CLICKED = "PRIVACY_AGREED_CLICKED"
        const val EVENT_PRIVACY_DISAGREED_CLICKED = "PRIVACY_DISAGREED_CLICKED"

        //Export Activity
        const val EVENT_EXPORT_EXPORT_CLICKED = "EXPORT_EXPORT_CLICKED"
        const val EVENT_EXPORT_USER_DATA_POLICY_CLICKED = "EXPORT_USER_DATA_POLICY_CLICKED"

        //Import Activity
        const val EVENT_IMPORT_BUY_IMPORT_CLICKED = "IMPORT_BUY_IMPORT_CLICKED"
        const val EVENT_IMPORT_RESTORE_IMPORT_CLICKED = "IMPORT_RESTORE_IMPORT_CLICKED"
        const val EVENT_IMPORT_SCAN_QR_CLICKED = "IMPORT_SCAN_QR_CLICKED"
        const val EVENT_IMPORT_ENTER_CODE_CLICKED = "IMPORT_ENTER_CODE_CLICKED"

        //Toolbar
        const val EVENT_MENU_SETTING_CLICKED = "MENU_SETTING_CLICKED"
        const val EVENT_MENU_REDEEM_CLICKED = "MENU_REDEEM_CLICKED"
        const val EVENT_MENU_DELETE_CONTACTS_CLICKED = "MENU_DELETE_CONTACTS_CLICKED"
        const val EVENT_MENU_PRIVACY_CLICKED = "MENU_PRIVACY_CLICKED"
        const val EVENT_MENU_TERMS_CLICKED = "MENU_TERMS_CLICKED"

        //Settings
        const val EVENT_SETTINGS_FEEDBACK_EMAIL_CLICKED = "SETTINGS_FEEDBACK_EMAIL_CLICKED"
        const val EVENT_SETTINGS_LIKE_US_FACEBOOK_CLICKED = "SETTINGS_LIKE_US_FACEBOOK_CLICKED"
        const val EVENT_SETTINGS_RATE_US_CLICKED = "SETTINGS_RATE_US_CLICKED"
        const val EVENT_SETTINGS_HELP_CLICKED = "SETTINGS_HELP_CLICKED"

        //dialogs
        const val EVENT_FEEDBACK_DIALOG_LIKE_YES_CLICKED = "FEEDBACK_DIALOG_LIKE_YES_CLICKED"
        const val EVENT_FEEDBACK_DIALOG_LIKE_NO_CLICKED = "FEEDBACK_DIALOG_LIKE_NO_CLICKED"
        const val EVENT_RATING_DIALOG_RATE_CLICKED = "RATING_DIALOG_RATE_CLICKED"
        const val EVENT_DIALOG_ASK_LATER_CLICKED = "DIALOG_ASK_LATER_CLICKED"
        // Firebase limits event names to 40 characters. The longest here,
        // IMPROVEMENT_DIALOG_SEND_EMAIL_CLICKED, has 37.
        const val EVENT_IMPROVEMENT_DIALOG_SEND_EMAIL_CLICKED = "IMPROVEMENT_DIALOG_SEND_EMAIL_CLICKED"
    }
}
