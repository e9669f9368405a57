/*
 * Carries a phone number and an int type. Both are set by the constructor and never changed
 * afterwards.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "SendSmsCode". */
public class RequestSendSmsCodeEntity {

    private String method = "SendSmsCode";
    private String phone;
    private int type;

    public RequestSendSmsCodeEntity(String phone, int type) {
        this.phone = phone;
        this.type = type;
    }
}
