/*
 * Holds a course id and a page number; the page is passed on as given, without bounds checks.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "BookList". */
public class RequestBookListEntity {

    private String method = "BookList";
    private int courseId;
    private int page;

    public RequestBookListEntity(int courseId, int page) {
        this.courseId = courseId;
        this.page = page;
    }
}
