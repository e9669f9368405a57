/*
 * Holds a course id, a user id and a category id, all set in the constructor; none has a setter or
 * a check.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ExamCatalog". */
public class RequestExamCatalogEntity {

    private String method = "ExamCatalog";
    private int courseId;
    private int userId;
    private int categoryId;

    public RequestExamCatalogEntity(int courseId, int userId, int categoryId) {
        this.courseId = courseId;
        this.userId = userId;
        this.categoryId = categoryId;
    }
}
