/*
 * Holds only a user id, set once, next to a fixed method name.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "LiveRecordList". */
public class RequestLiveRecordListEntity {

    private String method = "LiveRecordList";
    private int userId;

    public RequestLiveRecordListEntity(int userId) {
        this.userId = userId;
    }
}
