/*
 * Holds only the id of the order, set once, next to the fixed method name.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "CancelOrder". */
public class RequestCancelOrderEntity {

    private String method = "CancelOrder";
    private int orderId;

    public RequestCancelOrderEntity(int orderId) {
        this.orderId = orderId;
    }
}
