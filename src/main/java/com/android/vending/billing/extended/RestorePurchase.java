/*
 * Restores the premium in-app purchase: it sets up a billing helper, queries the inventory for the
 * premium id and turns each product with details into a ProductStoreBO. If premium is owned, it
 * unlocks the import feature and tells the caller. Control runs from restorePurchase to
 * startRestore, then to the setup callback and the inventory query listener, and ends in the
 * ProductStoreListener built in restorePurchase. The chain is asynchronous, so results arrive
 * after restorePurchase has returned.
 */
package com.android.vending.billing.extended;

import android.app.Activity;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.eldeza.c2x.R;
import com.eldeza.c2x.presentation.dialogs.DialogUtils;
import com.eldeza.c2x.presentation.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RestorePurchase {

  private IabHelper mHelper;
  private Activity activity;

  @SuppressWarnings("rawtypes")
  private List productIds;

  public static final String SKU_PREMIUM = "premium";

  @SuppressWarnings("unchecked")
  public RestorePurchase(final Activity activity) {
    this.activity = activity;
    this.productIds = new ArrayList();
    this.productIds.add(SKU_PREMIUM);
  }

  /**
   * afterRestore gets afterPurchase(true) only when the premium product is found with a purchase.
   * It is never called if premium is missing or unowned, or if setup or the query fails.
   */
  public void restorePurchase(final AfterRestore afterRestore) {
    startRestore(new ProductStoreListener() {
      @Override
      public void onProductStore(final List<ProductStoreBO> productsStore) {
        try {
          for (ProductStoreBO product : productsStore) {
            if (product.productId.equals(SKU_PREMIUM) && product.hasPurchase) {
              Utils.setImportUnlocked(activity, true);
              DialogUtils.showDialog(activity.getString(R.string.restore_import), activity.getString(R.string.import_feature_success), activity);
              afterRestore.afterPurchase(true);
              break;
            }
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * Creates a new helper on each call and keeps it in mHelper so the setup callback can run the
   * query on it.
   */
  private void startRestore(final ProductStoreListener productStoreListener) {

    mHelper = new IabHelper(activity, Utils.getInAppKey());

    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
      @SuppressWarnings("unchecked")
      @Override
      public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
          try {
            mHelper.queryInventoryAsync(true, productIds, null, new QueryInventoryFinishedListenerImp(productIds, productStoreListener));
          } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
          }
        } else {
          // A setup failure is reported to the user by dialog only; no restore result reaches the
          // caller.
          DialogUtils.showDialog(activity.getString(R.string.restore_import), activity.getString(R.string.billing_not_available), activity);
        }
      }
    });

  }

  /**
   * Action when a product store has finished loaded
   */
  @SuppressWarnings("rawtypes")
  private class QueryInventoryFinishedListenerImp implements IabHelper.QueryInventoryFinishedListener {

    List productIds = new ArrayList();
    ProductStoreListener productStoreListener;

    public QueryInventoryFinishedListenerImp(List productIds, ProductStoreListener productStoreListener) {
      this.productIds = productIds;
      this.productStoreListener = productStoreListener;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {

      // On a failed query the listener is not invoked, so the caller hears nothing.
      if (result.isFailure()) {
        return;
      }

      ArrayList<ProductStoreBO> products = new ArrayList<ProductStoreBO>();
      for (Object o : productIds) {
        String productId = (String) o;

        // Ids without details are skipped, so the list passed on can be empty or shorter than
        // productIds.
        boolean product = inv.hasDetails(productId);

        if (product) {
          ProductStoreBO productBO = new ProductStoreBO(productId, inv);
          products.add(productBO);
        }

      }

      if (productStoreListener != null)
        productStoreListener.onProductStore(products);

    }
  }

  public interface AfterRestore {
    void afterPurchase(boolean success);
  }

  /**
   * Product store loaded interface
   */
  public interface ProductStoreListener {
    void onProductStore(final List<ProductStoreBO> products);
  }

}
