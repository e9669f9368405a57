/*
 * Carries nothing but a method name. The no-argument constructor leaves it null until setMethod is
 * called, and the last value set wins.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request; the caller names the method. */
public class RequestOnlyMethodEntity {

    private String method;

    public RequestOnlyMethodEntity() {
    }

    public RequestOnlyMethodEntity(String method) {
        this.method = method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
