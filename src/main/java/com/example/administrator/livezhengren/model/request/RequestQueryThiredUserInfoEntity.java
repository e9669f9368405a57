/*
 * Built from an openid alone, which cannot change afterwards. mobileCode stays null unless
 * setMobileCode is called, so it is the one optional field.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "QueryThiredUserInfo". */
public class RequestQueryThiredUserInfoEntity {

    private String method = "QueryThiredUserInfo";
    private String openid;
    private String mobileCode;

    public RequestQueryThiredUserInfoEntity(String openid) {
        this.openid = openid;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }
}
