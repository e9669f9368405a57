/*
 * Holds a course id and a user id, each set once, beside a fixed method name.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "EasyError". */
public class RequestEasyErrorEntity {

    private String method = "EasyError";
    private int courseId;
    private int userId;

    public RequestEasyErrorEntity(int courseId, int userId) {
        this.courseId = courseId;
        this.userId = userId;
    }
}
