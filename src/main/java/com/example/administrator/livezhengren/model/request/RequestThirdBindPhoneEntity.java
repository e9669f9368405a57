/*
 * Carries a phone number with a name, a head image, an int type, an openid and an adCode, all
 * fixed by the constructor in that order.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ThirdBindPhone". */
public class RequestThirdBindPhoneEntity {

    private String method = "ThirdBindPhone";
    private String phone;
    private String name;
    private String headImg;
    private int type;
    private String openid;
    private String adCode;
    private String mobileCode;

    public RequestThirdBindPhoneEntity(String phone, String name, String headImg, int type, String openid, String adCode) {
        this.phone = phone;
        this.name = name;
        this.headImg = headImg;
        this.type = type;
        this.openid = openid;
        this.adCode = adCode;
    }

    /**
     * mobileCode is the one optional field. It stays null unless this is called, as in the
     * register and openid-query requests.
     */
    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }
}
