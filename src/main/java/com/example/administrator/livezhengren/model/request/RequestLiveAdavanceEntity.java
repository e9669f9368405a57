/*
 * Holds a course id and a user id, set once in the constructor beside a fixed method name.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "LiveAdavance". */
public class RequestLiveAdavanceEntity {

    private String method = "LiveAdavance";
    private int courseId;
    private int userId;

    public RequestLiveAdavanceEntity(int courseId, int userId) {
        this.courseId = courseId;
        this.userId = userId;
    }
}
