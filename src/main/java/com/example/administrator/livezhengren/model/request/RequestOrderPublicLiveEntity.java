/*
 * Pairs a live unit id with a user id, both fixed at construction; the constructor takes unitId
 * first, then userId.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "OrderPublicLive". */
public class RequestOrderPublicLiveEntity {

    private String method = "OrderPublicLive";
    private int unitId;
    private int userId;

    public RequestOrderPublicLiveEntity(int unitId, int userId) {
        this.unitId = unitId;
        this.userId = userId;
    }
}
