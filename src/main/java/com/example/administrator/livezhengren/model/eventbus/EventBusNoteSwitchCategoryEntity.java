/*
 * Carries a single category id, set by the constructor and left public for direct change.
 */
package com.example.administrator.livezhengren.model.eventbus;

/** EventBus event. */
public class EventBusNoteSwitchCategoryEntity {

    public int categoryId;

    public EventBusNoteSwitchCategoryEntity(int categoryId) {
        this.categoryId = categoryId;
    }
}
