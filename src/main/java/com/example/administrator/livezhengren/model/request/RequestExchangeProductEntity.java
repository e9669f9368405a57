package com.example.administrator.livezhengren.model.request;

/** Server request "ExchangeProduct": the points shop's products and the user's points. */
public class RequestExchangeProductEntity {

    private String method = "ExchangeProduct";
    private int userId;

    public RequestExchangeProductEntity(int userId) {
        this.userId = userId;
    }
}
