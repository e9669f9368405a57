/*
 * Holds a class id and a user id.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "LiveDetail". */
public class RequestLiveDetailEntity {

    private String method = "LiveDetail";
    private int classId;
    private int userId;

    public RequestLiveDetailEntity(int classId, int userId) {
        this.classId = classId;
        this.userId = userId;
    }

    /**
     * Replaces the default method name, so this class-and-user body can be reused for another
     * call.
     */
    public void setMethod(String method) {
        this.method = method;
    }
}
