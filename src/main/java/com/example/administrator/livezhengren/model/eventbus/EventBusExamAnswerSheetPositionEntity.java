/*
 * Carries a single int position, unchecked, so any value, negatives included, passes through.
 */
package com.example.administrator.livezhengren.model.eventbus;

/** EventBus event. */
public class EventBusExamAnswerSheetPositionEntity {

    public int position;

    public EventBusExamAnswerSheetPositionEntity(int position) {
        this.position = position;
    }
}
