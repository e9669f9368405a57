/*
 * Reports one section's practice result as six ints fixed at construction: user id, section id,
 * then the total, right and done counts and the time spent.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "SubmitStartStudyResult". */
public class RequestSubmitStartStudyResultEntity {

    private String method = "SubmitStartStudyResult";
    private int userId;
    private int sectionId;
    private int totalCount;
    private int rightCount;
    private int doneCount;
    private int spendTime;

    /**
     * All six parameters are ints, so a swapped pair such as rightCount and doneCount compiles
     * without error.
     */
    public RequestSubmitStartStudyResultEntity(int userId, int sectionId, int totalCount, int rightCount, int doneCount, int spendTime) {
        this.userId = userId;
        this.sectionId = sectionId;
        this.totalCount = totalCount;
        this.rightCount = rightCount;
        this.doneCount = doneCount;
        this.spendTime = spendTime;
    }
}
