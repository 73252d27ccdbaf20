// Stand-in for Google Play Billing (not served by any registry): see README, "Stand-ins".
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
