/*
 * Holds a post id, a user id and two int codes, type and action, which are passed through
 * unchecked; all four are fixed in the constructor.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "CircleCollect". */
public class RequestCircleCollectEntity {

    private String method = "CircleCollect";
    private int postId;
    private int userId;
    private int type;
    private int action;

    public RequestCircleCollectEntity(int postId, int userId, int type, int action) {
        this.postId = postId;
        this.userId = userId;
        this.type = type;
        this.action = action;
    }
}
