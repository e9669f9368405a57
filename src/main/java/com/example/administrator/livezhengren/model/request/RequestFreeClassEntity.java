/*
 * Holds a single course id, set once, beside a fixed method name.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "FreeClass". */
public class RequestFreeClassEntity {

    private String method = "FreeClass";
    private int courseId;

    public RequestFreeClassEntity(int courseId) {
        this.courseId = courseId;
    }
}
