/*
 * Holds a course id and a user id; neither can be changed after construction, because there are no
 * setters.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ExamMainRecord". */
public class RequestExamMainRecordEntity {

    private String method = "ExamMainRecord";
    private int courseId;
    private int userId;

    public RequestExamMainRecordEntity(int courseId, int userId) {
        this.courseId = courseId;
        this.userId = userId;
    }
}
