package com.example.administrator.livezhengren.project.exam;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;

import java.util.ArrayList;

/**
 * Hands the questions of a paper to DoExamActivity (too many for an Intent), and the colours of the
 * knowledge-point tags shown under an answer.
 */
public class ExamDataHolder {

    /** Set by the screen that loaded the paper; DoExamActivity shows it and clears it when done. */
    public static ArrayList<ExamItem> items;

    /** Tag backgrounds, each paired with the text colour at the same index. */
    public static final int[] backgroundResIds = {
            R.color.views_exam_point_bg_blue, R.color.views_exam_point_bg_green,
            R.color.views_exam_point_bg_orange, R.color.views_exam_point_bg_purple};
    public static final String[] textColors = {"#3A7BD5", "#1E9E5A", "#E07B1A", "#7E57C2"};
}
