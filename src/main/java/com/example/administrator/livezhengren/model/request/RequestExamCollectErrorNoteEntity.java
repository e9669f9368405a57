/*
 * Holds a user id and a method name, both given to the constructor.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request; the caller names the method. */
public class RequestExamCollectErrorNoteEntity {

    private String method;
    private int userId;
    /**
     * Stays 0 unless setCourseId is called before the request is used.
     */
    private int courseId;

    public RequestExamCollectErrorNoteEntity(int userId, String method) {
        this.userId = userId;
        this.method = method;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }
}
