/*
 * Holds a user id and a section id.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ExamCollNoteErrorExam". */
public class RequestExamCollNoteErrorExamEntity {

    private String method = "ExamCollNoteErrorExam";
    private int userId;
    private int sectionId;

    public RequestExamCollNoteErrorExamEntity(int userId, int sectionId) {
        this.userId = userId;
        this.sectionId = sectionId;
    }

    /**
     * Overrides the default method name, so one user-and-section body can be sent as a different
     * call.
     */
    public void setMethod(String method) {
        this.method = method;
    }
}
