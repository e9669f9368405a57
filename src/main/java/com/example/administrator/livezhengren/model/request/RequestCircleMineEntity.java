/*
 * Holds a target user id, the requesting user id, an int type code and a page number; none is
 * validated and all are fixed at construction.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "CircleMine". */
public class RequestCircleMineEntity {

    private String method = "CircleMine";
    private int targetUserId;
    private int userId;
    private int type;
    private int page;

    public RequestCircleMineEntity(int targetUserId, int userId, int type, int page) {
        this.targetUserId = targetUserId;
        this.userId = userId;
        this.type = type;
        this.page = page;
    }
}
