/*
 * Built like the follow-list body: a target user id, the requesting user id and a page number,
 * each set in the constructor with no setter afterwards.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "CircleFunsList". */
public class RequestCircleFunsListEntity {

    private String method = "CircleFunsList";
    private int targetUserId;
    private int userId;
    private int page;

    public RequestCircleFunsListEntity(int targetUserId, int userId, int page) {
        this.targetUserId = targetUserId;
        this.userId = userId;
        this.page = page;
    }
}
