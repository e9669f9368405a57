/*
 * Holds a user id, product id, count, and a receiver's name, phone and address, all set once in
 * the constructor next to a fixed method name.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ExchangeCreateOrder". */
public class ReqeustExchangeCreateOrderEntity {

    private String method = "ExchangeCreateOrder";
    private int userId;
    private int productId;
    /**
     * Not checked here, so a zero or negative count passes through unchanged.
     */
    private int count;
    private String realName;
    private String phone;
    private String address;

    public ReqeustExchangeCreateOrderEntity(int userId, int productId, int count, String realName, String phone, String address) {
        this.userId = userId;
        this.productId = productId;
        this.count = count;
        this.realName = realName;
        this.phone = phone;
        this.address = address;
    }
}
