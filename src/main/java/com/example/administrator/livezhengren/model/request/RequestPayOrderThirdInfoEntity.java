package com.example.administrator.livezhengren.model.request;

/** Server request; the caller names the method. */
public class RequestPayOrderThirdInfoEntity {

    private String method;
    private int orderId;

    public RequestPayOrderThirdInfoEntity(int orderId, String method) {
        this.orderId = orderId;
        this.method = method;
    }
}
