/*
 * The constructor takes phone, user name, password and adCode in that order, so all four are fixed
 * from the start. None of them can be read back, because the class has no getters.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "Register". */
public class RequestRegisterEntity {

    private String method = "Register";
    private String phone;
    private String userName;
    private String password;
    private String adCode;
    private String mobileCode;

    public RequestRegisterEntity(String phone, String userName, String password, String adCode) {
        this.phone = phone;
        this.userName = userName;
        this.password = password;
        this.adCode = adCode;
    }

    /**
     * mobileCode is the only field set separately; it stays null until this runs.
     */
    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }
}
