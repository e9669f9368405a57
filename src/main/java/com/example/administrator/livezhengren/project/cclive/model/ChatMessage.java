package com.example.administrator.livezhengren.project.cclive.model;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;

/** A chat line of a replay, shown when playback reaches its time. */
public class ChatMessage {

    private final String userName;
    private final String avatar;
    private final String content;
    /** Seconds into the replay, as text. */
    private final String time;

    public ChatMessage(String userName, String avatar, String content, String time) {
        this.userName = userName;
        this.avatar = avatar;
        this.content = content;
        this.time = time;
    }

    public static ChatMessage fromReplayChatMsg(ReplayChatMsg message) {
        return new ChatMessage(message.getUserName(), message.getAvatar(), message.getContent(),
                String.valueOf(message.getTime()));
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
