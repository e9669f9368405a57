/*
 * Holds a user id, a course id, a category id, the post text and picture URLs, all set in the
 * constructor.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "LaunchBBS". */
public class RequestLaunchBBSEntity {

    private String method = "LaunchBBS";
    private int userId;
    private int courseId;
    private int categoryId;
    private String content;
    /**
     * One String for all picture URLs, not a list; the caller sets how they are joined.
     */
    private String picUrls;

    public RequestLaunchBBSEntity(int userId, int courseId, int categoryId, String content, String picUrls) {
        this.userId = userId;
        this.courseId = courseId;
        this.categoryId = categoryId;
        this.content = content;
        this.picUrls = picUrls;
    }
}
