// Stand-in for Google Play Billing (not served by any registry): see README, "Stand-ins".
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

/** The public client API; newBuilder builds the stand-in client, which never takes a payment. */
public abstract class BillingClient {
    public abstract void startConnection(BillingClientStateListener listener);

    public abstract boolean isReady();

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    /**
     * The context is not used, whereas Play Billing's build throws IllegalArgumentException when
     * the context is null.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The params are not used and build never requires this call, whereas Play Billing's build
         * throws when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new StandInBillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
    }
}
