/*
 * Holds a section id and a user id, set once in the constructor beside a fixed method name.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "Exam". */
public class RequestExamEntity {

    private String method = "Exam";
    private int sectionId;
    private int userId;

    public RequestExamEntity(int sectionId, int userId) {
        this.sectionId = sectionId;
        this.userId = userId;
    }
}
