/*
 * Holds one product id beside a method name.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "BookDetail". */
public class RequestBookDetailEntity {

    private String method = "BookDetail";
    private int productId;

    public RequestBookDetailEntity(int productId) {
        this.productId = productId;
    }

    /**
     * Replaces the default method name, so the same product-id body can be sent as another call.
     */
    public void setMethod(String method) {
        this.method = method;
    }
}
