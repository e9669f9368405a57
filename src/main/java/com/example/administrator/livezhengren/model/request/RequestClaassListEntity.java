/*
 * Holds a course id and a user id beside a fixed method name; neither has a setter, so both stay
 * as constructed.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ClaassList". */
public class RequestClaassListEntity {

    private String method = "ClaassList";
    private int courseId;
    private int userId;

    public RequestClaassListEntity(int courseId, int userId) {
        this.courseId = courseId;
        this.userId = userId;
    }
}
