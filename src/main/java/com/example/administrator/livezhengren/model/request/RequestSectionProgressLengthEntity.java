/*
 * Carries three ints fixed at construction: the section id, the user id and a progress length. All
 * three are ints, so only the caller keeps the order sectionId, userId, progressLength.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "SectionProgressLength". */
public class RequestSectionProgressLengthEntity {

    private String method = "SectionProgressLength";
    private int sectionId;
    private int userId;
    private int progressLength;

    public RequestSectionProgressLengthEntity(int sectionId, int userId, int progressLength) {
        this.sectionId = sectionId;
        this.userId = userId;
        this.progressLength = progressLength;
    }
}
