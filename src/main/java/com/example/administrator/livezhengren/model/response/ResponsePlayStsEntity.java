package com.example.administrator.livezhengren.model.response;

/** Temporary Aliyun VOD credentials (STS), answered without the usual envelope. */
public class ResponsePlayStsEntity {

    public int statusCode;
    public String access_key_id;
    public String access_key_secret;
    public String security_token;
}
