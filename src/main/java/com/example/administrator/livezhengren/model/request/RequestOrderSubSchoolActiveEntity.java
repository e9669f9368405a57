/*
 * Pairs an activity id with the user id. The constructor takes activeId first, then userId, and
 * neither value can change afterwards.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "OrderSubSchoolActive". */
public class RequestOrderSubSchoolActiveEntity {

    private String method = "OrderSubSchoolActive";
    private int activeId;
    private int userId;

    public RequestOrderSubSchoolActiveEntity(int activeId, int userId) {
        this.activeId = activeId;
        this.userId = userId;
    }
}
