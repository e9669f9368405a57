package com.example.administrator.livezhengren.model.request;

/** Server request "ModifyUserInfo". */
public class RequestModifyUserInfoEntity {

    private String method = "ModifyUserInfo";
    private int userId;
    private String studentPhone;
    private String studentRealName;
    private String studentHeadPic;
    private String studentAddress;

    public RequestModifyUserInfoEntity(int userId) {
        this.userId = userId;
    }

    public void setStudentPhone(String studentPhone) {
        this.studentPhone = studentPhone;
    }

    public void setStudentRealName(String studentRealName) {
        this.studentRealName = studentRealName;
    }

    public void setStudentHeadPic(String studentHeadPic) {
        this.studentHeadPic = studentHeadPic;
    }

    public void setStudentAddress(String studentAddress) {
        this.studentAddress = studentAddress;
    }
}
