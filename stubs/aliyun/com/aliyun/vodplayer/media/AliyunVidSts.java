// Plain stand-in for the Aliyun VOD player SDK 3.x: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.aliyun.vodplayer.media;

/** A VOD video id with the STS credentials to fetch it. */
public class AliyunVidSts {
    private String vid, acId, akSceret, securityToken;

    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public String getAcId() { return acId; }
    public void setAcId(String acId) { this.acId = acId; }
    public String getAkSceret() { return akSceret; }
    public void setAkSceret(String akSceret) { this.akSceret = akSceret; }
    public String getSecurityToken() { return securityToken; }
    public void setSecurityToken(String securityToken) { this.securityToken = securityToken; }
}
