/*
 * Holds a course id, category id, user id and page number from the constructor, plus
 * isTeacherSend, which is set separately.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "MainCircleBBS". */
public class RequestMainCircleBBSEntity {

    private String method = "MainCircleBBS";
    private int courseId;
    private int categoryId;
    private int userId;
    private int page;
    /**
     * Not a constructor argument; stays 0 unless setIsTeacherSend is called first.
     */
    private int isTeacherSend;

    public RequestMainCircleBBSEntity(int courseId, int categoryId, int userId, int page) {
        this.courseId = courseId;
        this.categoryId = categoryId;
        this.userId = userId;
        this.page = page;
    }

    public void setIsTeacherSend(int isTeacherSend) {
        this.isTeacherSend = isTeacherSend;
    }
}
