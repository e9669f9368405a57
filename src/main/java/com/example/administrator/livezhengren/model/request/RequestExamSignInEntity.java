/*
 * Holds a user id and a course id; the constructor takes the user id first, unlike most bodies
 * here.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ExamSignIn". */
public class RequestExamSignInEntity {

    private String method = "ExamSignIn";
    private int userId;
    private int courseId;

    public RequestExamSignInEntity(int userId, int courseId) {
        this.userId = userId;
        this.courseId = courseId;
    }
}
