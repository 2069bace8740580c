/*
 * Keeps one shared BillingClient for the one-time product premium. connect builds and connects it,
 * buyPremium opens the purchase screen through it, and checkPurchases asks it which purchases are
 * owned. Until connect has stored a client, or after a disconnect clears it, buyPremium does
 * nothing and checkPurchases answers false. Purchase results arrive through the client's listener
 * in onPurchasesUpdated, which acknowledges new premium purchases and then runs the Runnable that
 * the latest connect passed.
 */
package com.eldeza.c2x.googleplaybilling

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.vending.billing.extended.RestorePurchase

/**
 * The app's one-time product "premium", which unlocks the import, bought through Google Play
 * Billing.
 */
object GooglePlayBilling {

    /**
     * Told whether "premium" is owned.
     */
    fun interface OnPurchasesChecked {
        fun onChecked(premium: Boolean)
    }

    private var billingClient: BillingClient? = null
    private var onPurchased: Runnable? = null

    /**
     * Connects, unless a connection is ready; onPurchased runs once a purchase went through.
     */
    fun connect(context: Context, onPurchased: Runnable, status: OnClientConnectionStatus) {
        // Replaced on every call, even when a ready client is reused, so only the latest caller
        // hears of a purchase.
        this.onPurchased = onPurchased
        // A ready client is reused and status is told at once, without a new connection.
        billingClient?.takeIf { it.isReady }?.let {
            status.onConnect()
            return
        }
        // Built on the application context, so the client does not keep the calling activity.
        val client = BillingClient.newBuilder(context.applicationContext)
            .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
            .enablePendingPurchases()
            .build()
        billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingResponseCode.OK) status.onConnect() else status.onError()
            }

            override fun onBillingServiceDisconnected() {
                // Cleared so the next connect builds a fresh client; until then buyPremium does
                // nothing and checkPurchases answers false.
                billingClient = null
            }
        })
    }

    /**
     * Opens Google Play's purchase screen for "premium".
     */
    fun buyPremium(activity: Activity) {
        val client = billingClient ?: return
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(RestorePurchase.SKU_PREMIUM)
            .setProductType(ProductType.INAPP)
            .build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        client.queryProductDetailsAsync(params) { result, details ->
            val premium = details.firstOrNull()
            // A failed query or a missing product ends here without opening any screen.
            if (result.responseCode != BillingResponseCode.OK || premium == null) return@queryProductDetailsAsync
            val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(premium)
                .build()
            activity.runOnUiThread {
                client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(listOf(productParams))
                    .build())
            }
        }
    }

    fun checkPurchases(callback: OnPurchasesChecked) {
        val client = billingClient ?: return callback.onChecked(false)
        val params = QueryPurchasesParams.newBuilder().setProductType(ProductType.INAPP).build()
        // Premium counts as owned only when the query succeeds and some purchase is a purchased
        // premium; a pending one counts as not owned.
        client.queryPurchasesAsync(params) { result, purchases ->
            callback.onChecked(result.responseCode == BillingResponseCode.OK && purchases.any { isPremium(it) })
        }
    }

    /**
     * A purchase that is not acknowledged within three days is refunded by Google Play.
     */
    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        if (result.responseCode != BillingResponseCode.OK || purchases == null) return
        // Each purchased, unacknowledged premium is acknowledged, and the result of acknowledging
        // is ignored.
        for (purchase in purchases.filter { isPremium(it) && !it.isAcknowledged }) {
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient?.acknowledgePurchase(params) { }
        }
        // Runs onPurchased when the update holds a purchased premium, whether or not it was
        // acknowledged before.
        if (purchases.any { isPremium(it) }) onPurchased?.run()
    }

    /**
     * Requiring PURCHASED excludes pending purchases, so a payment still in progress does not
     * unlock premium.
     */
    private fun isPremium(purchase: Purchase): Boolean =
        purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
            purchase.products.contains(RestorePurchase.SKU_PREMIUM)
}
