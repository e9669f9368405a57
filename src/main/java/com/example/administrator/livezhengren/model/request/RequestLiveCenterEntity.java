/*
 * Holds a course id and a user id; both are fixed at construction and have no setters.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "LiveCenter". */
public class RequestLiveCenterEntity {

    private String method = "LiveCenter";
    private int courseId;
    private int userId;

    public RequestLiveCenterEntity(int courseId, int userId) {
        this.courseId = courseId;
        this.userId = userId;
    }
}
