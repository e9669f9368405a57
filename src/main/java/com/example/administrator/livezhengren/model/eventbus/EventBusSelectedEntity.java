/*
 * Pairs a parent id with the index selected under it; neither value is range-checked here.
 */
package com.example.administrator.livezhengren.model.eventbus;

/** EventBus event. */
public class EventBusSelectedEntity {

    public int parentId;
    public int selectedIndex;

    public EventBusSelectedEntity(int parentId, int selectedIndex) {
        this.parentId = parentId;
        this.selectedIndex = selectedIndex;
    }
}
