/*
 * Pairs a course id with the user id. Here courseId comes first in the constructor, unlike the
 * sign-result request.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "SubSchoolActive". */
public class RequestSubSchoolActiveEntity {

    private String method = "SubSchoolActive";
    private int courseId;
    private int userId;

    public RequestSubSchoolActiveEntity(int courseId, int userId) {
        this.courseId = courseId;
        this.userId = userId;
    }
}
