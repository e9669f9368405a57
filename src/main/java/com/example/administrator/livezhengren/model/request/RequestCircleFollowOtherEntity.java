/*
 * Holds the followed user's id, the acting user's id and an int action code passed through as
 * given; the constructor sets all three and no setter exists.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "CircleFollowOther". */
public class RequestCircleFollowOtherEntity {

    private String method = "CircleFollowOther";
    private int followedUserId;
    private int userId;
    private int action;

    public RequestCircleFollowOtherEntity(int followedUserId, int userId, int action) {
        this.followedUserId = followedUserId;
        this.userId = userId;
        this.action = action;
    }
}
