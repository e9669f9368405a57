/*
 * Same shape as the progress-length request, but the third int is a watch length. sectionId,
 * userId and watchLength must be passed in that order, because the compiler cannot tell the ints
 * apart.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "SectionWatchLength". */
public class RequestSectionWatchLengthEntity {

    private String method = "SectionWatchLength";
    private int sectionId;
    private int userId;
    private int watchLength;

    public RequestSectionWatchLengthEntity(int sectionId, int userId, int watchLength) {
        this.sectionId = sectionId;
        this.userId = userId;
        this.watchLength = watchLength;
    }
}
