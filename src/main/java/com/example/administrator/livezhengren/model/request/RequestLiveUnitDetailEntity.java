/*
 * Holds a live unit id and a user id, both fixed at construction with no setters.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "LiveUnitDetail". */
public class RequestLiveUnitDetailEntity {

    private String method = "LiveUnitDetail";
    private int unitId;
    private int userId;

    public RequestLiveUnitDetailEntity(int unitId, int userId) {
        this.unitId = unitId;
        this.userId = userId;
    }
}
