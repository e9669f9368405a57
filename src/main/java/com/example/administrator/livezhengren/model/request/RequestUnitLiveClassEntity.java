/*
 * Pairs a live unit id with a user id, unitId first in the constructor; neither value changes
 * after construction.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "UnitLiveClass". */
public class RequestUnitLiveClassEntity {

    private String method = "UnitLiveClass";
    private int unitId;
    private int userId;

    public RequestUnitLiveClassEntity(int unitId, int userId) {
        this.unitId = unitId;
        this.userId = userId;
    }
}
