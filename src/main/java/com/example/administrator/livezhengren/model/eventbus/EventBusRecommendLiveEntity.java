/*
 * Carries a raw List with no element type, so receivers cast each element to the type they expect.
 */
package com.example.administrator.livezhengren.model.eventbus;

import java.util.List;

/** EventBus event. */
public class EventBusRecommendLiveEntity {

    public List datas;

    public EventBusRecommendLiveEntity(List datas) {
        this.datas = datas;
    }
}
