/*
 * Carries just the user id next to the fixed method name; neither changes once the object is
 * built.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "UserInfo". */
public class RequestUserInfoEntity {

    private String method = "UserInfo";
    private int userId;

    public RequestUserInfoEntity(int userId) {
        this.userId = userId;
    }
}
