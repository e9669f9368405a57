/*
 * Holds a user id and a page number, both set by the constructor and never changed afterwards.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "CircleNotify". */
public class RequestCircleNotifyEntity {

    private String method = "CircleNotify";
    private int userId;
    private int page;

    public RequestCircleNotifyEntity(int userId, int page) {
        this.userId = userId;
        this.page = page;
    }
}
