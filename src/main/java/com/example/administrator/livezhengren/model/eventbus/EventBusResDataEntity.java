/*
 * Pairs one class-detail ListBean resource with a record section id, both given to the constructor
 * and held in public fields.
 */
package com.example.administrator.livezhengren.model.eventbus;

import com.example.administrator.livezhengren.model.response.ResponseClassDetailEntity;

/** EventBus event. */
public class EventBusResDataEntity {

    public ResponseClassDetailEntity.DataBean.ListBean resData;
    public int recordSectionId;

    public EventBusResDataEntity(ResponseClassDetailEntity.DataBean.ListBean resData, int recordSectionId) {
        this.resData = resData;
        this.recordSectionId = recordSectionId;
    }
}
