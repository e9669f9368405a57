/*
 * Carries only the method name and one product id, which the constructor sets once.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ProductCoupon". */
public class RequestProductCouponEntity {

    private String method = "ProductCoupon";
    private int productId;

    public RequestProductCouponEntity(int productId) {
        this.productId = productId;
    }
}
