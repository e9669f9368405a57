/*
 * Pairs a resource id with a user id. Both are ints, so callers must keep the constructor order,
 * resourseId first.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ResDetail". */
public class RequestResDetailEntity {

    private String method = "ResDetail";
    private int resourseId;
    private int userId;

    public RequestResDetailEntity(int resourseId, int userId) {
        this.resourseId = resourseId;
        this.userId = userId;
    }
}
