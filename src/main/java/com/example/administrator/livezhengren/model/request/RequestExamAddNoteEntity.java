/*
 * Holds the exam id, the user id and the note text; the text is stored as given, so null or empty
 * passes through.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ExamAddNote". */
public class RequestExamAddNoteEntity {

    private String method = "ExamAddNote";
    private int examId;
    private int userId;
    private String content;

    public RequestExamAddNoteEntity(int examId, int userId, String content) {
        this.examId = examId;
        this.userId = userId;
        this.content = content;
    }
}
