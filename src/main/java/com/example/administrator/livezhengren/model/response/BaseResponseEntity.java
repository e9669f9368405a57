package com.example.administrator.livezhengren.model.response;

/** The server's answer: statusCode (200 = success), message and the data of type T. */
public class BaseResponseEntity<T> {

    private int statusCode;
    private String message;
    private T data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
