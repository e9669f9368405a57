/*
 * Pairs a product id with the user id. productId comes first in the constructor, and both values
 * stay as given.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "VipExamDetail". */
public class RequestVipExamDetailEntity {

    private String method = "VipExamDetail";
    private int productId;
    private int userId;

    public RequestVipExamDetailEntity(int productId, int userId) {
        this.productId = productId;
        this.userId = userId;
    }
}
