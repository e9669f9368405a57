/*
 * Holds only the method name and one course id; no user id is included.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "SignInExam". */
public class RequestSignInExamEntity {

    private String method = "SignInExam";
    private int courseId;

    public RequestSignInExamEntity(int courseId) {
        this.courseId = courseId;
    }
}
