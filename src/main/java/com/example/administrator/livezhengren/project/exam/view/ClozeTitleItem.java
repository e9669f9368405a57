package com.example.administrator.livezhengren.project.exam.view;

/** One blank of a cloze passage: where it sits in the text and, once laid out, on screen. */
public class ClozeTitleItem {

    /** The blank's characters in the shown text, start inclusive, end exclusive. */
    public int start;
    public int end;
    /** In the coordinates of the title view's parent; null until the title is laid out. */
    public ClozeBlockBounds bounds;

    public ClozeTitleItem(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static class ClozeBlockBounds {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public ClozeBlockBounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
