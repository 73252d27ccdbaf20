// Stand-in for Google Play Billing (not served by any registry): see README, "Stand-ins".
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> productDetailsParamsList;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            this.productDetailsParamsList = new ArrayList<>(productDetailsParamsList);
            return this;
        }

        /**
         * The account id is dropped here, unlike Google Play Billing, where the builder keeps it
         * and sends it with the purchase flow.
         */
        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            return this;
        }

        /**
         * The update parameters are ignored here, whereas the real builder keeps them for a
         * subscription change.
         */
        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams subscriptionUpdateParams) {
            return this;
        }

        public BillingFlowParams build() {
            if (productDetailsParamsList == null || productDetailsParamsList.isEmpty()) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            return new BillingFlowParams();
        }
    }

    public static final class ProductDetailsParams {
        private ProductDetailsParams() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            public ProductDetailsParams build() {
                if (productDetails == null) {
                    throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                }
                if (offerToken == null) {
                    throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
                }
                return new ProductDetailsParams();
            }
        }
    }

    public static final class SubscriptionUpdateParams {
        private SubscriptionUpdateParams() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String oldPurchaseToken;

            public Builder setOldPurchaseToken(String purchaseToken) {
                this.oldPurchaseToken = purchaseToken;
                return this;
            }

            /**
             * The replacement mode is ignored here, unlike the real builder, which keeps it.
             */
            public Builder setSubscriptionReplacementMode(int subscriptionReplacementMode) {
                return this;
            }

            public SubscriptionUpdateParams build() {
                if (oldPurchaseToken == null || oldPurchaseToken.isEmpty()) {
                    throw new IllegalArgumentException("Old SKU purchase information(token/id) must be provided.");
                }
                return new SubscriptionUpdateParams();
            }
        }
    }
}
