/*
 * Values of one purchase for SDKInterface.pay, each set once by the constructor; only the product
 * id has a getter.
 */
package com.c3733.sdk.params;

/** 充值参数 */
public class PayParams {
    private final String productId;
    private final double price;
    private final String productName;
    private final String callbackUrl;
    private final String callbackInfo;
    private final String extrasParams;

    /**
     * Stores the arguments as given without checks, so a null string stays null.
     */
    public PayParams(String productId, double price, String productName, String callbackUrl, String callbackInfo,
                     String extrasParams) {
        this.productId = productId;
        this.price = price;
        this.productName = productName;
        this.callbackUrl = callbackUrl;
        this.callbackInfo = callbackInfo;
        this.extrasParams = extrasParams;
    }

    public String getProductId() {
        return productId;
    }
}
