/*
 * Carries one live unit id, given at construction, in a public field.
 */
package com.example.administrator.livezhengren.model.eventbus;

/** EventBus event. */
public class EventBusLiveOrderEntity {

    public int liveUnitId;

    public EventBusLiveOrderEntity(int liveUnitId) {
        this.liveUnitId = liveUnitId;
    }
}
