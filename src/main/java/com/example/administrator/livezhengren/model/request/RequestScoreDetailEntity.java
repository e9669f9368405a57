/*
 * Holds the fixed method name and the user id; the instance cannot change after construction.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ScoreDetail". */
public class RequestScoreDetailEntity {

    private String method = "ScoreDetail";
    private int userId;

    public RequestScoreDetailEntity(int userId) {
        this.userId = userId;
    }
}
