/*
 * Carries the user id and a page number, in that constructor order, so each instance names one
 * page of records.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "RechargeRecord". */
public class RequestRechargeRecordEntity {

    private String method = "RechargeRecord";
    private int userId;
    private int page;

    public RequestRechargeRecordEntity(int userId, int page) {
        this.userId = userId;
        this.page = page;
    }
}
