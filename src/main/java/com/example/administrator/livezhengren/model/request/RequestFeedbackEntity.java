/*
 * Holds a user id and a free-text content string, stored as given without length or null checks.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "Feedback". */
public class RequestFeedbackEntity {

    private String method = "Feedback";
    private int userId;
    private String content;

    public RequestFeedbackEntity(int userId, String content) {
        this.userId = userId;
        this.content = content;
    }
}
