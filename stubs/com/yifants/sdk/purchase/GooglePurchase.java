/* Stand-in for the billing helper's verified purchase (billing is not rebuilt here). */
package com.yifants.sdk.purchase;

public class GooglePurchase {
    private final String productId;

    public GooglePurchase(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
