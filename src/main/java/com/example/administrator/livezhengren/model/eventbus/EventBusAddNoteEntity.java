/*
 * Carries a note's text together with the id of the exam it belongs to, both fixed at
 * construction.
 */
package com.example.administrator.livezhengren.model.eventbus;

/** EventBus event. */
public class EventBusAddNoteEntity {

    public int examId;
    public String noteContent;

    public EventBusAddNoteEntity(int examId, String noteContent) {
        this.examId = examId;
        this.noteContent = noteContent;
    }
}
