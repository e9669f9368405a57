/*
 * Holds a user id, a note id and an int type code; the constructor's argument order is user, note,
 * type.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ExchangeExamNote". */
public class RequestExchangeExamNoteEntity {

    private String method = "ExchangeExamNote";
    private int userId;
    private int noteId;
    private int type;

    public RequestExchangeExamNoteEntity(int userId, int noteId, int type) {
        this.userId = userId;
        this.noteId = noteId;
        this.type = type;
    }
}
