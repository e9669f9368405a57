/*
 * Holds a phone number and a code, set in the constructor.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "LoginPhone". */
public class RequestLoginPhoneEntity {

    private String method = "LoginPhone";
    private String phone;
    private String code;
    /**
     * Left null unless setMobileCode is called before the request is used.
     */
    private String mobileCode;

    public RequestLoginPhoneEntity(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }
}
