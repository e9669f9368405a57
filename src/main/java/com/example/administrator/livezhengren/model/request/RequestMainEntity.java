/*
 * Holds a course id and a user id, both set once, beside a fixed method name.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "Main". */
public class RequestMainEntity {

    private String method = "Main";
    private int courseId;
    private int userId;

    public RequestMainEntity(int courseId, int userId) {
        this.courseId = courseId;
        this.userId = userId;
    }
}
