/*
 * Carries a parent id set at construction.
 */
package com.example.administrator.livezhengren.model.eventbus;

/** EventBus event. */
public class EventBusExamGroupNextEntity {

    public int parentId;
    /**
     * Not set by the constructor; stays 0 unless assigned directly.
     */
    public int selectPosition;

    public EventBusExamGroupNextEntity(int parentId) {
        this.parentId = parentId;
    }
}
