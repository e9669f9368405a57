package com.example.administrator.livezhengren.request;

/** The name StudyRecordActivity gives the {@link Callback}. */
public abstract class ToolHttpCallback extends Callback {
}
