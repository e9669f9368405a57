/*
 * Carries a single int code, stored unchecked in the public field erorrCode.
 */
package com.example.administrator.livezhengren.model.eventbus;

/** EventBus event. */
public class EventBusWxPayEntity {

    public int erorrCode;

    public EventBusWxPayEntity(int erorrCode) {
        this.erorrCode = erorrCode;
    }
}
