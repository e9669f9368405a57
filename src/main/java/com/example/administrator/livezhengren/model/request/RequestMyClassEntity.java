package com.example.administrator.livezhengren.model.request;

/** Server request "MyClass": the video classes the user bought. */
public class RequestMyClassEntity {

    private String method = "MyClass";
    private int userId;

    public RequestMyClassEntity(int userId) {
        this.userId = userId;
    }
}
