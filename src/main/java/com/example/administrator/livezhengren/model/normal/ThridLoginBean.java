package com.example.administrator.livezhengren.model.normal;

import java.io.Serializable;

/** A WeChat (type 1, unionid) or QQ (type 2, openid) login, handed to BindPhoneActivity. */
public class ThridLoginBean implements Serializable {

    public String name;
    public String headImg;
    public String openid;
    public int type;

    public ThridLoginBean(String name, String headImg, String openid, int type) {
        this.name = name;
        this.headImg = headImg;
        this.openid = openid;
        this.type = type;
    }
}
