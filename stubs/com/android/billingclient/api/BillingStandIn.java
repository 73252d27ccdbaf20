// Stand-in for Google Play Billing (not served by any registry): see README, "Stand-ins".
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's store. By default the service connects, sells nothing and holds no purchase; a
 * purchase flow never completes as paid. Only a test's own call sets it otherwise.
 */
public final class BillingStandIn {
    /** Whether startConnection succeeds. */
    public static boolean serviceAvailable = true;
    /** The products on sale, as ProductDetails JSON. */
    public static final List<String> catalog = new ArrayList<>();
    /** The purchases the account holds, as Purchase JSON. */
    public static final List<String> purchases = new ArrayList<>();
    /** Purchase tokens that acknowledgePurchase was given. */
    public static final List<String> acknowledged = new ArrayList<>();

    private BillingStandIn() {
    }

    /**
     * Restores the defaults the class comment names; the state is static, so every
     * StandInBillingClient shares it.
     */
    public static void reset() {
        serviceAvailable = true;
        catalog.clear();
        purchases.clear();
        acknowledged.clear();
    }
}
