package com.example.administrator.livezhengren.model.eventbus;

/** EventBus event. */
public class EventBusRefreshOrderListEntity {
}
