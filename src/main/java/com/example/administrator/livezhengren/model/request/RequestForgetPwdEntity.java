/*
 * Holds a phone number and a password string, both stored exactly as given with no checks.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ForgetPwd". */
public class RequestForgetPwdEntity {

    private String method = "ForgetPwd";
    private String phone;
    private String password;

    public RequestForgetPwdEntity(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
