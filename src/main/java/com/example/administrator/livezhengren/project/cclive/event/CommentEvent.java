package com.example.administrator.livezhengren.project.cclive.event;

/** A chat line typed on the comment screen, posted on EventBus to the live room that sends it. */
public class CommentEvent {

    /** The text; the rooms read it under either name. */
    public final String comment;
    public final String content;

    public CommentEvent(String text) {
        this.comment = text;
        this.content = text;
    }
}
