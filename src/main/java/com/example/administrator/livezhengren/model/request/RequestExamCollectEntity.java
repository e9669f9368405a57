/*
 * Holds an exam id and a user id, both fixed once the constructor returns.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ExamCollect". */
public class RequestExamCollectEntity {

    private String method = "ExamCollect";
    private int examId;
    private int userId;

    public RequestExamCollectEntity(int examId, int userId) {
        this.examId = examId;
        this.userId = userId;
    }
}
