/*
 * Pairs the user id with the course id, in that constructor order; both ints stay fixed for the
 * object's life.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "SignResult". */
public class RequestSignResultEntity {

    private String method = "SignResult";
    private int userId;
    private int courseId;

    public RequestSignResultEntity(int userId, int courseId) {
        this.userId = userId;
        this.courseId = courseId;
    }
}
