package com.example.administrator.livezhengren.model.request;

/** Server request "FreeVideo": the free trial videos of a course. */
public class RequestFreeVideoEntity {

    private String method = "FreeVideo";
    private int courseId;

    public RequestFreeVideoEntity(int courseId) {
        this.courseId = courseId;
    }
}
