/*
 * Carries an ArrayList of ListBean catalog entries from ResponseClassDetailEntity, kept by
 * reference, so later edits by the sender are visible to receivers.
 */
package com.example.administrator.livezhengren.model.eventbus;

import com.example.administrator.livezhengren.model.response.ResponseClassDetailEntity;
import java.util.ArrayList;

/** EventBus event. */
public class EventBusClassDetailCatalogEntity {

    public ArrayList<ResponseClassDetailEntity.DataBean.ListBean> catalogDatas;

    public EventBusClassDetailCatalogEntity(ArrayList<ResponseClassDetailEntity.DataBean.ListBean> catalogDatas) {
        this.catalogDatas = catalogDatas;
    }
}
