/*
 * Carries one int examModel value set at construction; nothing here checks its range.
 */
package com.example.administrator.livezhengren.model.eventbus;

/** EventBus event. */
public class EventBusExamModelSwitchEntity {

    public int examModel;

    public EventBusExamModelSwitchEntity(int examModel) {
        this.examModel = examModel;
    }
}
