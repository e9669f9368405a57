package com.example.administrator.livezhengren.model.request;

/** Server request "VipExamList": the VIP question banks of a major. */
public class RequestVipExamListEntity {

    private String method = "VipExamList";
    private int courseId;
    private int userId;

    public RequestVipExamListEntity(int courseId, int userId) {
        this.courseId = courseId;
        this.userId = userId;
    }
}
