/*
 * Holds only the fixed method name and the user id, both set once at construction.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "MyLive". */
public class RequestMyLiveEntity {

    private String method = "MyLive";
    private int userId;

    public RequestMyLiveEntity(int userId) {
        this.userId = userId;
    }
}
