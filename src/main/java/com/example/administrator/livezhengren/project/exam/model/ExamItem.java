package com.example.administrator.livezhengren.project.exam.model;

import com.example.administrator.livezhengren.model.response.ResponseExamEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One question on the exam pager (or one child of a group question), with the user's answer state.
 * The fields are grouped by the code that uses them; several groups name the same thing differently.
 */
public class ExamItem implements Serializable {

    // ---- filled by ExamListConverter from ResponseExamEntity.DataBean.ExamListBean ----
    public int examType;
    public int parentExamId;
    public int examId;
    public String examTitle;
    public List<ResponseExamEntity.DataBean.ExamListBean.OptionListBean> optionList;
    public String examAnswer;
    public String examResolution;
    public String examResolutionVideo;
    public String examVoiceUrl;
    public List<ResponseExamEntity.DataBean.ExamListBean.TagListBean> tagList;
    public String examNote;
    public boolean isCollect;
    public int collectNum;
    public int rightNum;
    public int errorNum;
    public int rightRate;
    public int isSingle;
    /** Children of a group question (types 9, 10, 14); 1-based index and count of a child. */
    public List<ExamItem> subItems;
    public int childIndex;
    public int childCount;

    // ---- read by DoExamActivity ----
    public int id;
    public int type;
    public List<ExamItem> children;
    public int groupIndex;
    public int groupSize;
    public boolean answered;
    public boolean wrong;
    public boolean collected;
    public String note;

    // ---- read by the question fragments ----
    public int itemId;
    public int questionId;
    public int questionType;
    public int groupId;
    public String title;
    public List<ResponseExamEntity.DataBean.ExamListBean.OptionListBean> options;
    public String resolution;
    public String videoUrl;
    public String voiceUrl;
    public List<ResponseExamEntity.DataBean.ExamListBean.TagListBean> categories;
    public List<ResponseExamEntity.DataBean.ExamListBean.TagListBean> examPoints;
    public List<ExamItem> childExams;
    /** 1 = single choice within types 3/4 (answered on the first tap). */
    public int sharedFlag;
    public int submitMode;
    public int currentPosition;
    public int totalCount;
    public boolean submitted;
    public boolean correct;
    /** Option indexes (0 = A) flagged right, and those the user chose. */
    public List<Integer> rightOptionIndexes = new ArrayList<>();
    public List<Integer> rightIndexes = new ArrayList<>();
    public ArrayList<Integer> selectedOptions = new ArrayList<>();
    public ArrayList<Integer> selectedIndexes = new ArrayList<>();
    /** Right answer: letters such as "AC" for choices, '|'-separated blanks for written answers. */
    public String rightAnswer;
    public String rightAnswerText;
    /** The user's written answers, one per blank, and the pictures attached to them. */
    public String[] answers;
    public List<String> imageUrls = new ArrayList<>();
    public int doneCount;
    public int totalAnswerCount;
    public int rightCount;
    public int wrongCount;
    public int collectCount;
}
