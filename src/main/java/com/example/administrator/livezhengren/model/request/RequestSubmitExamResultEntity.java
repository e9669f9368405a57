/*
 * Reports one finished exam record: the record id, the user id, and the right, wrong and total
 * counts, all ints fixed by the constructor.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "SubmitExamResult". */
public class RequestSubmitExamResultEntity {

    private String method = "SubmitExamResult";
    private int recordId;
    private int userId;
    private int rightCount;
    private int wrongCount;
    private int totalCount;

    /**
     * Nothing checks the counts against each other; for example, 7 right and 2 wrong out of 10
     * passes through exactly as given.
     */
    public RequestSubmitExamResultEntity(int recordId, int userId, int rightCount, int wrongCount, int totalCount) {
        this.recordId = recordId;
        this.userId = userId;
        this.rightCount = rightCount;
        this.wrongCount = wrongCount;
        this.totalCount = totalCount;
    }
}
