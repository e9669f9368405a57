/*
 * Holds one record id, set in the constructor, beside a fixed method name.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "ExamReport". */
public class RequestExamReportEntity {

    private String method = "ExamReport";
    private int recordId;

    public RequestExamReportEntity(int recordId) {
        this.recordId = recordId;
    }
}
