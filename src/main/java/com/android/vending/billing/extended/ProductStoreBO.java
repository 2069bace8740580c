/*
 * Flattens one product's store listing, and its purchase record if it is owned, from an Inventory
 * into public fields that callers read directly. The two-argument constructor copies the listing
 * details first. It fills the purchase fields only when the inventory reports a purchase for the
 * id; otherwise they keep their defaults of null, 0 or false.
 */
package com.android.vending.billing.extended;

import com.android.vending.billing.Inventory;

/**
 * BO class: product store
 */
public class ProductStoreBO {

  /**
   * Copied from the listing's own SKU, while productId holds the id the caller looked up.
   */
  public String sku;

  public String productId;
  public String title;
  public String description;
  public String price;
  public String type;
  public long priceMicros;
  public String priceCode;

  /**
   * Set from the inventory; when it is false, every field below it stays at its default.
   */
  public boolean hasPurchase = false;
  public String itemType;
  public String orderId;
  public String packageName;
  public String skuPurchase;
  public long purchaseTime;
  public int purchaseState;
  public String developerPayload;
  public String token;
  public String originalJson;
  public String signature;

  public ProductStoreBO() {
  }

  /**
   * Expects invent to hold listing details for productId, since each details getter is called
   * without a check; RestorePurchase builds one only after hasDetails returns true.
   */
  public ProductStoreBO(String productId, Inventory invent) {
    this.productId = productId;
    this.hasPurchase = invent.hasPurchase(productId);
    this.description = invent.getSkuDetails(productId).getDescription();
    this.price = invent.getSkuDetails(productId).getPrice();
    this.priceMicros = invent.getSkuDetails(productId).getPriceAmountMicros();
    this.priceCode = invent.getSkuDetails(productId).getPriceCurrencyCode();
    this.sku = invent.getSkuDetails(productId).getSku();
    this.title = invent.getSkuDetails(productId).getTitle();
    this.type = invent.getSkuDetails(productId).getType();
    // load purchase details
    if (hasPurchase) {
    	this.skuPurchase = invent.getPurchase(productId).getSku();
      this.developerPayload = invent.getPurchase(productId).getDeveloperPayload();
      this.itemType = invent.getPurchase(productId).getItemType();
      this.orderId = invent.getPurchase(productId).getOrderId();
      this.originalJson = invent.getPurchase(productId).getOriginalJson();
      this.packageName = invent.getPurchase(productId).getPackageName();
      this.purchaseState = invent.getPurchase(productId).getPurchaseState();
      this.purchaseTime = invent.getPurchase(productId).getPurchaseTime();
      this.signature = invent.getPurchase(productId).getSignature();
      this.token = invent.getPurchase(productId).getToken();
    }
  }

}
