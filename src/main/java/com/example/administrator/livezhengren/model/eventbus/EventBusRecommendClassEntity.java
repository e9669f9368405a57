/*
 * Carries a raw, untyped List, so receivers must cast its elements themselves.
 */
package com.example.administrator.livezhengren.model.eventbus;

import java.util.List;

/** EventBus event. */
public class EventBusRecommendClassEntity {

    public List datas;

    public EventBusRecommendClassEntity(List datas) {
        this.datas = datas;
    }
}
