/*
 * Starts as StudyRecord with a user id. courseId stays 0 until setCourseId is called, and
 * setMethod can swap the method name for another request.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "StudyRecord". */
public class RequestStudyRecordEntity {

    private String method = "StudyRecord";
    private int userId;
    private int courseId;

    public RequestStudyRecordEntity(int userId) {
        this.userId = userId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }
}
