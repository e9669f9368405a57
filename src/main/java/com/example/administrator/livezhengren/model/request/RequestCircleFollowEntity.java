/*
 * Names two users, the target and the requester, plus a page number; all three are set once and
 * have no setters.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "CircleFollow". */
public class RequestCircleFollowEntity {

    private String method = "CircleFollow";
    private int targetUserId;
    private int userId;
    private int page;

    public RequestCircleFollowEntity(int targetUserId, int userId, int page) {
        this.targetUserId = targetUserId;
        this.userId = userId;
        this.page = page;
    }
}
