package com.eldeza.c2x.googleplaybilling

/**
 * Told whether the connection to Google Play Billing could be made.
 */
interface OnClientConnectionStatus {
    /**
     * Also runs at once when connect finds a client already ready.
     */
    fun onConnect()
    fun onError()
}
