/*
 * Holds only the method name and the user id given to the constructor.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "UserBuyCourseType". */
public class RequestUserBuyCourseTypeEntity {

    private String method = "UserBuyCourseType";
    private int userId;

    public RequestUserBuyCourseTypeEntity(int userId) {
        this.userId = userId;
    }
}
