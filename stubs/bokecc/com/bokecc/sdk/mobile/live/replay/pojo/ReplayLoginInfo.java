// Plain stand-in for the Bokecc (CC) live SDK: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayLoginInfo {
    private String userId, roomId, liveId, recordId, viewerName, viewerToken;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getRoomId() { return roomId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    public String getLiveId() { return liveId; }
    public void setLiveId(String liveId) { this.liveId = liveId; }
    public String getRecordId() { return recordId; }
    public void setRecordId(String recordId) { this.recordId = recordId; }
    public String getViewerName() { return viewerName; }
    public void setViewerName(String viewerName) { this.viewerName = viewerName; }
    public String getViewerToken() { return viewerToken; }
    public void setViewerToken(String viewerToken) { this.viewerToken = viewerToken; }
}
