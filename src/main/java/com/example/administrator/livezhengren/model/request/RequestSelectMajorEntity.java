/*
 * Carries only the method name; the request has no parameters at all.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "SelectMajor". */
public class RequestSelectMajorEntity {

    private String method = "SelectMajor";

    public RequestSelectMajorEntity() {
    }
}
