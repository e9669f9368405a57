/*
 * Names one user and one course. userId precedes courseId in the constructor, and both values stay
 * as given.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "StartStudyInfo". */
public class RequestStartStudyInfoEntity {

    private String method = "StartStudyInfo";
    private int userId;
    private int courseId;

    public RequestStartStudyInfoEntity(int userId, int courseId) {
        this.userId = userId;
        this.courseId = courseId;
    }
}
