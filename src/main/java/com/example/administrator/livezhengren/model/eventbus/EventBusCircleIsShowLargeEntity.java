/*
 * Carries one flag that can be read only through isShowLarge, because the field is private and has
 * no setter.
 */
package com.example.administrator.livezhengren.model.eventbus;

/** EventBus event. */
public class EventBusCircleIsShowLargeEntity {

    private boolean showLarge;

    public EventBusCircleIsShowLargeEntity(boolean showLarge) {
        this.showLarge = showLarge;
    }

    public boolean isShowLarge() {
        return showLarge;
    }
}
