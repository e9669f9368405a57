package com.example.administrator.livezhengren.model.request;

/** Server request "LivePlayBack": the ended (replay) live units of a major, grouped by day. */
public class RequestLivePlayBackEntity {

    private String method = "LivePlayBack";
    private int courseId;
    private int userId;

    public RequestLivePlayBackEntity(int courseId, int userId) {
        this.courseId = courseId;
        this.userId = userId;
    }
}
