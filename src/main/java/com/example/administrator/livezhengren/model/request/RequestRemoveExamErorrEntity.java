/*
 * Names one user and one exam. The constructor order is userId, then examId; both are ints, so
 * swapped arguments would still compile.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "RemoveExamErorr". */
public class RequestRemoveExamErorrEntity {

    private String method = "RemoveExamErorr";
    private int userId;
    private int examId;

    public RequestRemoveExamErorrEntity(int userId, int examId) {
        this.userId = userId;
        this.examId = examId;
    }
}
