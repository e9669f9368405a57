/*
 * Holds the three values a chat row needs, fixed once built. The two factories copy name, avatar
 * and text out of a live ChatMessage or a replayed ReplayChatMsg, so the list can show both kinds
 * through one type.
 */
package com.example.administrator.livezhengren.project.cclive.bean;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;

/** A chat line of a live or replayed room as the chat list shows it. */
public class ChatMessage2 {

    private final String userName;
    private final String avatar;
    private final String content;

    public ChatMessage2(String userName, String avatar, String content) {
        this.userName = userName;
        this.avatar = avatar;
        this.content = content;
    }

    public static ChatMessage2 fromChatMessage(ChatMessage message) {
        return new ChatMessage2(message.getUserName(), message.getUserAvatar(), message.getMessage());
    }

    /**
     * The replay message names its getters differently (getAvatar, getContent), but they fill the
     * same fields as the live one.
     */
    public static ChatMessage2 fromReplayChatMsg(ReplayChatMsg message) {
        return new ChatMessage2(message.getUserName(), message.getAvatar(), message.getContent());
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
}
