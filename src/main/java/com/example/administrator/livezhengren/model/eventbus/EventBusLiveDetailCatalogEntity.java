/*
 * Carries the ResourseListBean list of a ResponseLiveDetailEntity, kept by reference with no copy
 * or null check.
 */
package com.example.administrator.livezhengren.model.eventbus;

import com.example.administrator.livezhengren.model.response.ResponseLiveDetailEntity;
import java.util.List;

/** EventBus event. */
public class EventBusLiveDetailCatalogEntity {

    public List<ResponseLiveDetailEntity.DataBean.ResourseListBean> resourseList;

    public EventBusLiveDetailCatalogEntity(List<ResponseLiveDetailEntity.DataBean.ResourseListBean> resourseList) {
        this.resourseList = resourseList;
    }
}
