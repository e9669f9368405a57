/*
 * Holds a user id, a category id, a course id, an int list type and a page number, all set at
 * construction.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ExamNoteList". */
public class RequestExamNoteListEntity {

    private String method = "ExamNoteList";
    private int userId;
    private int categoryId;
    private int courseId;
    /**
     * An int code passed through without checks.
     */
    private int listType;
    private int page;

    public RequestExamNoteListEntity(int userId, int categoryId, int courseId, int listType, int page) {
        this.userId = userId;
        this.categoryId = categoryId;
        this.courseId = courseId;
        this.listType = listType;
        this.page = page;
    }
}
