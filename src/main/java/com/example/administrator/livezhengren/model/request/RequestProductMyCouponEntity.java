/*
 * Combines the user id and the product id, in that constructor order. Both are fixed once the
 * object is built, and neither has a getter.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ProductMyCoupon". */
public class RequestProductMyCouponEntity {

    private String method = "ProductMyCoupon";
    private int userId;
    private int productId;

    public RequestProductMyCouponEntity(int userId, int productId) {
        this.userId = userId;
        this.productId = productId;
    }
}
