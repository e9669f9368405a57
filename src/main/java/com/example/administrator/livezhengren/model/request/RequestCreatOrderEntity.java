/*
 * Holds an order's product ids as one string, plus the user, count, order kind, coupon id and the
 * receiver's name, phone and address, all set once by the constructor.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "CreatOrder". */
public class RequestCreatOrderEntity {

    private String method = "CreatOrder";
    /**
     * A single String rather than a list; the caller decides how several ids are joined.
     */
    private String productIds;
    private int userId;
    private int count;
    private int orderKind;
    private int couponId;
    private String receiverName;
    private String phone;
    private String address;

    public RequestCreatOrderEntity(String productIds, int userId, int count, int orderKind, int couponId, String receiverName, String phone, String address) {
        this.productIds = productIds;
        this.userId = userId;
        this.count = count;
        this.orderKind = orderKind;
        this.couponId = couponId;
        this.receiverName = receiverName;
        this.phone = phone;
        this.address = address;
    }
}
