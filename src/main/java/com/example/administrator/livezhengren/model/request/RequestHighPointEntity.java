package com.example.administrator.livezhengren.model.request;

/** Server request "HighPoint": the high-frequency exam points of a major with their questions. */
public class RequestHighPointEntity {

    private String method = "HighPoint";
    private int courseId;
    private int userId;

    public RequestHighPointEntity(int courseId, int userId) {
        this.courseId = courseId;
        this.userId = userId;
    }
}
