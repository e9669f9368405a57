package com.example.administrator.livezhengren.project.exam.model;

import com.example.administrator.livezhengren.model.response.ResponseExamEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One question on the exam pager (or one child of a group question), with the user's answer state.
 * ExamListConverter fills the values under the names their readers use; where two readers name the
 * same value differently (DoExamActivity and the fragments), it sets both.
 */
public class ExamItem implements Serializable {

    /** Question type 1-14: examType for the fragments, type for DoExamActivity, questionType for children of 9/10. */
    public int examType;
    public int type;
    public int questionType;
    /** The question's own id (answers are posted under it). */
    public int examId;
    /** Id of the question or of its group (notes, collecting, error reports): id, itemId, questionId, groupId by reader. */
    public int id;
    public int itemId;
    public int questionId;
    public int groupId;
    public String title;
    public List<ResponseExamEntity.DataBean.ExamListBean.OptionListBean> options;
    public String resolution;
    public String videoUrl;
    public String voiceUrl;
    /** Knowledge-point tags: categories on choice pages, examPoints on written ones. */
    public List<ResponseExamEntity.DataBean.ExamListBean.TagListBean> categories;
    public List<ResponseExamEntity.DataBean.ExamListBean.TagListBean> examPoints;
    public String note;
    public boolean isCollect;
    public int collectNum;
    public int rightNum;
    public int errorNum;
    public int rightRate;
    /** 1 = answered on the first tap (no submit button): sharedFlag on pages, submitMode on children. */
    public int sharedFlag;
    public int submitMode;
    /** Children of a group question (types 9, 10, 14); the cloze page reads them as childExams. */
    public List<ExamItem> children;
    public List<ExamItem> childExams;
    /** 1-based index and count within a group: groupIndex/groupSize for types 3/4, currentPosition/totalCount for children. */
    public int groupIndex;
    public int groupSize;
    public int currentPosition;
    public int totalCount;
    /** Right answer: '|'-separated blanks for written answers, letters such as "AC" for children. */
    public String rightAnswer;
    public String rightAnswerText;

    // ---- the user's answer state, set by the question fragments ----
    public boolean answered;
    public boolean correct;
    /** Option indexes (0 = A) flagged right, and those the user chose. */
    public List<Integer> rightOptionIndexes = new ArrayList<>();
    public ArrayList<Integer> selectedOptions = new ArrayList<>();
    public ArrayList<Integer> selectedIndexes = new ArrayList<>();
    /** The user's written answers, one per blank, and the pictures attached to them. */
    public String[] answers;
    public List<String> imageUrls = new ArrayList<>();
}
