// Plain stand-in for the Bokecc (CC) live SDK: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.bokecc.sdk.mobile.live.pojo;

/** One chat line of the room; status "0" means shown to everyone. */
public class ChatMessage {
    private final String userId, userName, userAvatar, userRole, message, time, status;
    private final boolean isPublic;

    public ChatMessage(String userId, String userName, String userAvatar, String userRole,
                       String message, String time, String status, boolean isPublic) {
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.userRole = userRole;
        this.message = message;
        this.time = time;
        this.status = status;
        this.isPublic = isPublic;
    }

    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getUserAvatar() { return userAvatar; }
    public String getUserRole() { return userRole; }
    public String getMessage() { return message; }
    public String getTime() { return time; }
    public String getStatus() { return status; }
    public boolean isPublic() { return isPublic; }
}
