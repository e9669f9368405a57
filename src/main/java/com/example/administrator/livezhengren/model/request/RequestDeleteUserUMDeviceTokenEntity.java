/*
 * Holds only a user id; the constructor sets it, and neither it nor the method has a setter.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "DeleteUserUMDeviceToken". */
public class RequestDeleteUserUMDeviceTokenEntity {

    private String method = "DeleteUserUMDeviceToken";
    private int userId;

    public RequestDeleteUserUMDeviceTokenEntity(int userId) {
        this.userId = userId;
    }
}
