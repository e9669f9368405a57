package com.example.administrator.livezhengren.project.cclive.model;

/**
 * A live chat line for LiveChatAdapter. A line with empty id, name, avatar and role that is public
 * and not private is a system notice.
 */
public class ChatMessage2 {

    private final String userId;
    private final String userName;
    private final String userAvatar;
    private final String userRole;
    private final String message;
    private final boolean isPublic;
    private final boolean isPrivate;

    public ChatMessage2(String userId, String userName, String userAvatar, String userRole, String message,
                        boolean isPublic, boolean isPrivate) {
        this.userId = userId == null ? "" : userId;
        this.userName = userName == null ? "" : userName;
        this.userAvatar = userAvatar == null ? "" : userAvatar;
        this.userRole = userRole == null ? "" : userRole;
        this.message = message == null ? "" : message;
        this.isPublic = isPublic;
        this.isPrivate = isPrivate;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserRole() {
        return userRole;
    }

    public String getMessage() {
        return message;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isPrivate() {
        return isPrivate;
    }
}
