// Plain stand-in for the Bokecc (CC) live SDK: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.bokecc.sdk.mobile.live.replay.pojo;

/** One chat line recorded with a replay; time is seconds from the start, status "0" = shown. */
public class ReplayChatMsg implements Comparable<ReplayChatMsg> {
    private final String userId, userName, avatar, content, status;
    private final int time;

    public ReplayChatMsg(String userId, String userName, String avatar, String content, int time, String status) {
        this.userId = userId;
        this.userName = userName;
        this.avatar = avatar;
        this.content = content;
        this.time = time;
        this.status = status;
    }

    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getAvatar() { return avatar; }
    public String getContent() { return content; }
    public int getTime() { return time; }
    public String getStatus() { return status; }

    @Override
    public int compareTo(ReplayChatMsg other) {
        return time - other.time;
    }
}
