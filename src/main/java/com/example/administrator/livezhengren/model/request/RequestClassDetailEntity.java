/*
 * Holds a class id and a user id.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ClassDetail". */
public class RequestClassDetailEntity {

    private String method = "ClassDetail";
    private int classId;
    private int userId;

    public RequestClassDetailEntity(int classId, int userId) {
        this.classId = classId;
        this.userId = userId;
    }

    /**
     * Swaps out the default method name, so this class-and-user body can be sent under another
     * call.
     */
    public void setMethod(String method) {
        this.method = method;
    }
}
