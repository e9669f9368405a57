/*
 * Holds a course id and a user id beside a fixed method name; both are set once in the
 * constructor.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ExamChapterSection". */
public class RequestExamChapterSectionEntity {

    private String method = "ExamChapterSection";
    private int courseId;
    private int userId;

    public RequestExamChapterSectionEntity(int courseId, int userId) {
        this.courseId = courseId;
        this.userId = userId;
    }
}
