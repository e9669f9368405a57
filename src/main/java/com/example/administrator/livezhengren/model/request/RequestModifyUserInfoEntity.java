/*
 * Carries one user-info change. The constructor fixes the user id, and each optional setter fills
 * one field; any field never set stays null. Setters can run in any order and any number of times,
 * and the last value wins. The class has no getters, so its values are reachable only through its
 * private fields.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ModifyUserInfo". */
public class RequestModifyUserInfoEntity {

    private String method = "ModifyUserInfo";
    private int userId;
    private String studentPhone;
    private String studentRealName;
    private String studentHeadPic;
    private String studentAddress;
    private String oldPassword;
    private String newPassword;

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

    /** Password change (ModifyPwdActivity): the server checks oldPassword before it sets newPassword. */
    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    /**
     * Nothing here requires that both password fields are set together; either can be left null.
     */
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
