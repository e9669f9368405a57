/*
 * Holds a note id and the user id, both set once; the method name has no setter.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ExamNoteDetail". */
public class RequestExamNoteDetailEntity {

    private String method = "ExamNoteDetail";
    private int noteId;
    private int userId;

    public RequestExamNoteDetailEntity(int noteId, int userId) {
        this.noteId = noteId;
        this.userId = userId;
    }
}
