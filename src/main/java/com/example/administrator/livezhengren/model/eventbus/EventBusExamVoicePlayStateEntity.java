/*
 * Pairs an exam id with an int play state; both fields are public and can be changed after
 * construction.
 */
package com.example.administrator.livezhengren.model.eventbus;

/** EventBus event. */
public class EventBusExamVoicePlayStateEntity {

    public int examId;
    public int playState;

    public EventBusExamVoicePlayStateEntity(int examId, int playState) {
        this.examId = examId;
        this.playState = playState;
    }
}
