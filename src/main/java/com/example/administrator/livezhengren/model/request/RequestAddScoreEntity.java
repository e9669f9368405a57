/*
 * Pairs a user id with an action string; the method name is fixed and has no setter.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "AddScore". */
public class RequestAddScoreEntity {

    private String method = "AddScore";
    private int userId;
    private String action;

    public RequestAddScoreEntity(int userId, String action) {
        this.userId = userId;
        this.action = action;
    }
}
