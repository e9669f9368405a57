/*
 * Holds the fixed method name and the user id, which no method can change after construction.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "UserToken". */
public class RequestUserTokenEntity {

    private String method = "UserToken";
    private int userId;

    public RequestUserTokenEntity(int userId) {
        this.userId = userId;
    }
}
