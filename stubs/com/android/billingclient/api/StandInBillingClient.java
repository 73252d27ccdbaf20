// Stand-in for Google Play Billing (not served by any registry): see README, "Stand-ins".
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Answers from BillingStandIn on the main thread, as the real client does. */
final class StandInBillingClient extends BillingClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    StandInBillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        ready = BillingStandIn.serviceAvailable;
        BillingResult result = ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        main.post(() -> listener.onBillingSetupFinished(result));
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingStandIn.acknowledged.add(params.getPurchaseToken());
        main.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "Service not connected.");
        }
        // Every flow ends unpaid, with ERROR and no purchases, whereas the real client shows the
        // payment screen and reports what the user did.
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.ERROR, "Payment not completed."), null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // The product type in params is ignored, so every held purchase comes back, in-app or
        // subscription alike, and readiness is not checked.
        List<Purchase> purchases = new ArrayList<>();
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        try {
            for (String json : BillingStandIn.purchases) {
                purchases.add(new Purchase(json, ""));
            }
        } catch (JSONException e) {
            result = new BillingResult(BillingResponseCode.ERROR, e.getMessage());
            purchases.clear();
        }
        BillingResult answer = result;
        main.post(() -> listener.onQueryPurchasesResponse(answer, purchases));
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        try {
            for (String json : BillingStandIn.catalog) {
                JSONObject product = new JSONObject(json);
                for (QueryProductDetailsParams.Product wanted : params.getProductList()) {
                    if (wanted.getProductId().equals(product.getString("productId"))
                            && wanted.getProductType().equals(product.optString("type"))) {
                        found.add(new ProductDetails(product));
                    }
                }
            }
        } catch (JSONException e) {
            result = new BillingResult(BillingResponseCode.ERROR, e.getMessage());
            found.clear();
        }
        BillingResult answer = result;
        main.post(() -> listener.onProductDetailsResponse(answer, new QueryProductDetailsResult(found)));
    }
}
