/*
 * Carries the ChapterItem list of DownLoadVideoManagerActivity as one ArrayList, stored by
 * reference without copying, so receivers see the sender's later edits.
 */
package com.example.administrator.livezhengren.model.eventbus;

import com.example.administrator.livezhengren.project.video.activity.DownLoadVideoManagerActivity;
import java.util.ArrayList;

/** EventBus event. */
public class EventBusDownOverEntity {

    public ArrayList<DownLoadVideoManagerActivity.ChapterItem> chapters;

    public EventBusDownOverEntity(ArrayList<DownLoadVideoManagerActivity.ChapterItem> chapters) {
        this.chapters = chapters;
    }
}
