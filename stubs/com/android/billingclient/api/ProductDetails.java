// Stand-in for Play Billing's ProductDetails (billing is not served): a product's id and name.
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;
    private final String name;

    public ProductDetails(String productId, String name) {
        this.productId = productId;
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }
}
