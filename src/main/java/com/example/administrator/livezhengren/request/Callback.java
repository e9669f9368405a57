package com.example.administrator.livezhengren.request;

/**
 * Answer of one {@link HttpHelper} request, called on the main thread: onStart, then onSuccess with the
 * response body or onFailure, then onFinish.
 */
public abstract class Callback {

    public void onStart() {
    }

    public abstract void onSuccess(String result);

    public abstract void onFailure(Exception e);

    public void onFinish() {
    }
}
