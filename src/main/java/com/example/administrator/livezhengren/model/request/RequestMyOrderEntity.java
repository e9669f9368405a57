/*
 * Carries the user id and the page number of the order list; both are fixed at construction.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "MyOrder". */
public class RequestMyOrderEntity {

    private String method = "MyOrder";
    private int userId;
    private int page;

    public RequestMyOrderEntity(int userId, int page) {
        this.userId = userId;
        this.page = page;
    }
}
