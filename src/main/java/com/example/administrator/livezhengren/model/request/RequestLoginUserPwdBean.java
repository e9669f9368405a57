/*
 * Holds a user name and a password, set in the constructor.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "LoginUserPwd". */
public class RequestLoginUserPwdBean {

    private String method = "LoginUserPwd";
    private String userName;
    private String password;
    /**
     * Null until setMobileCode is called; the constructor never sets it.
     */
    private String mobileCode;

    public RequestLoginUserPwdBean(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }
}
