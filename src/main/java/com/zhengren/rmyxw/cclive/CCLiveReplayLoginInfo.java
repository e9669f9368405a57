/*
 * Immutable holder for the six strings that CCLiveManager.loginReplay copies into the SDK's
 * ReplayLoginInfo. Values are kept as given, nulls included, without any check.
 */
package com.zhengren.rmyxw.cclive;

/** What the app knows to open a CC replay: account, room, live, recording, viewer name and token. */
public class CCLiveReplayLoginInfo {
    private final String ccUserId;
    private final String roomId;
    /**
     * Sent to the SDK with recordId to pick which recording of the room is replayed.
     */
    private final String liveId;
    private final String recordId;
    private final String viewerName;
    private final String viewerToken;

    public CCLiveReplayLoginInfo(String ccUserId, String roomId, String liveId, String recordId, String viewerName, String viewerToken) {
        this.ccUserId = ccUserId;
        this.roomId = roomId;
        this.liveId = liveId;
        this.recordId = recordId;
        this.viewerName = viewerName;
        this.viewerToken = viewerToken;
    }

    public String getCcUserId() {
        return ccUserId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getViewerName() {
        return viewerName;
    }

    public String getViewerToken() {
        return viewerToken;
    }
}
