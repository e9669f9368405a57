package com.zhengren.rmyxw.cclive;

/**
 * What the app knows to enter a CC live room: the CC account, the room, the viewer's name and
 * token (the room password) and the app's own viewer id.
 */
public class CCLiveLoginInfo {
    private final String ccUserId;
    private final String roomId;
    private final String viewerName;
    private final String viewerToken;
    private final String viewerCustomUa;

    public CCLiveLoginInfo(String ccUserId, String roomId, String viewerName, String viewerToken, String viewerCustomUa) {
        this.ccUserId = ccUserId;
        this.roomId = roomId;
        this.viewerName = viewerName;
        this.viewerToken = viewerToken;
        this.viewerCustomUa = viewerCustomUa;
    }

    public String getCcUserId() {
        return ccUserId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getViewerName() {
        return viewerName;
    }

    public String getViewerToken() {
        return viewerToken;
    }

    public String getViewerCustomUa() {
        return viewerCustomUa;
    }
}
