/*
 * Carries only the id of an exam, set once in the constructor.
 */
package com.example.administrator.livezhengren.model.eventbus;

/** EventBus event. */
public class EventBusAddNoteRefreshUIEntity {

    public int examId;

    public EventBusAddNoteRefreshUIEntity(int examId) {
        this.examId = examId;
    }
}
