/*
 * Holds the fixed method name and the user id given to the constructor; nothing changes
 * afterwards.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "MyVipExam". */
public class RequestMyVipExamEntity {

    private String method = "MyVipExam";
    private int userId;

    public RequestMyVipExamEntity(int userId) {
        this.userId = userId;
    }
}
