/*
 * Records a user against a live unit. unitId comes first in the constructor, and both ints are
 * fixed once the object exists.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "SaveLiveRecord". */
public class RequestSaveLiveRecordEntity {

    private String method = "SaveLiveRecord";
    private int unitId;
    private int userId;

    public RequestSaveLiveRecordEntity(int unitId, int userId) {
        this.unitId = unitId;
        this.userId = userId;
    }
}
