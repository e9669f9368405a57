/*
 * Holds a section id and a user id; both are fixed at construction and passed on unchecked.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "FreeVideoDetail". */
public class RequestFreeVideoDetailEntity {

    private String method = "FreeVideoDetail";
    private int sectionId;
    private int userId;

    public RequestFreeVideoDetailEntity(int sectionId, int userId) {
        this.sectionId = sectionId;
        this.userId = userId;
    }
}
