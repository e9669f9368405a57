/*
 * Carries the id of one note in a public, mutable int field.
 */
package com.example.administrator.livezhengren.model.eventbus;

/** EventBus event. */
public class EventBusNoteBuySucEntity {

    public int noteId;

    public EventBusNoteBuySucEntity(int noteId) {
        this.noteId = noteId;
    }
}
