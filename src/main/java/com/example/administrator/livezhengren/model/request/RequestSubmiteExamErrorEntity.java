/*
 * Reports an error on one exam item. It holds the exam id and user id, plus a free-text content
 * string and a categoryIds string, all fixed at construction.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "SubmiteExamError". */
public class RequestSubmiteExamErrorEntity {

    private String method = "SubmiteExamError";
    private int examId;
    private int userId;
    private String content;
    private String categoryIds;

    public RequestSubmiteExamErrorEntity(int examId, int userId, String content, String categoryIds) {
        this.examId = examId;
        this.userId = userId;
        this.content = content;
        this.categoryIds = categoryIds;
    }
}
