/*
 * Draws the answer sheet as a five-column grid of numbered circles, one per ExamItem. init reads
 * the source, current page and submitted flag from the Intent and takes the pages from a sticky
 * AnswerSheetData if one was posted, otherwise from ExamDataHolder.items. It decides once whether
 * right and wrong may be shown. For each cell, SheetAdapter asks answerState for a colour index
 * and draws a thicker ring on the current page. Tapping a cell posts its index and finishes the
 * sheet.
 */
package com.example.administrator.livezhengren.project.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamAnswerSheetPositionEntity;
import com.example.administrator.livezhengren.project.exam.ExamDataHolder;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 答题卡: one numbered cell per page of DoExamActivity, coloured by the answer state; a tap sends the
 * page back to DoExamActivity (EventBusExamAnswerSheetPositionEntity) and closes the sheet. Right and
 * wrong are shown for the practice sources (1, 5, 6, 7) and, for timed papers, once submitted.
 */
public class AnswerSheetActivity extends MyActivity {

    @BindView(R.id.tvSheetLegend)
    TextView tvSheetLegend;
    @BindView(R.id.rvSheet)
    RecyclerView rvSheet;
    int fromWhere;
    // 当前题目位置，-1 表示不标记
    int position;
    /**
     * Only the four-argument start sets this extra; the three-argument form leaves it false.
     */
    boolean submitted;
    /**
     * Fixed once in init; answerState reads it for every cell.
     */
    boolean showResult;
    ArrayList<ExamItem> questions;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_answer_sheet;
    }

    @Override
    protected void init() {
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        fromWhere = getIntent().getIntExtra("TRANSMIT_FROMWHERE", DoExamActivity.FROM_DEFAULT);
        position = getIntent().getIntExtra("TRANSMIT_POSITION", -1);
        submitted = getIntent().getBooleanExtra("TRANSMIT_BOOLEAN", false);
        showResult = submitted || fromWhere == DoExamActivity.FROM_DEFAULT || fromWhere == DoExamActivity.FROM_COLLECTION
                || fromWhere == DoExamActivity.FROM_NOTE || fromWhere == DoExamActivity.FROM_ERROR;
        // 从结果页进入时试题随粘性事件传来，否则取ExamDataHolder
        AnswerSheetData data = EventBus.getDefault().removeStickyEvent(AnswerSheetData.class);
        // removeStickyEvent both returns the event and clears it, so a later sheet opened without
        // a fresh post falls back to ExamDataHolder instead of reusing old pages.
        questions = data != null ? data.questions : ExamDataHolder.items;
        // An empty list keeps the adapter valid when neither source has pages; the grid is then
        // blank.
        if (questions == null) {
            questions = new ArrayList<>();
        }
        TextViewUtils.setTextSafely(tvSheetLegend, showResult ? "绿色：答对　红色：答错　蓝色：已做　白色：未做" : "蓝色：已做　白色：未做");
        SheetAdapter adapter = new SheetAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int page) {
                // page is the adapter position, the same zero-based index that the cell shows as
                // page + 1.
                EventBus.getDefault().post(new EventBusExamAnswerSheetPositionEntity(page));
                finish();
            }
        });
        rvSheet.setLayoutManager(new GridLayoutManager(this, 5));
        rvSheet.setAdapter(adapter);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        finish();
    }

    /** 0 未做, 1 已做, 2 答对, 3 答错; a group page counts as done when all its children are. */
    int answerState(ExamItem item) {
        // A plain question is wrapped as a one-part group, so one loop covers both kinds.
        List<ExamItem> parts = item.children != null && item.children.size() > 0 ? item.children : Collections.singletonList(item);
        boolean wrong = false;
        for (ExamItem part : parts) {
            // A single unanswered part makes the whole page 未做, even if other parts are already
            // answered wrongly.
            if (!part.answered) {
                return 0;
            }
            // Collects whether any part is wrong, but the flag matters only once every part has
            // been answered.
            wrong |= !part.correct;
        }
        // 只有选择类题目（1-4，完形填空9，阅读理解10）判对错
        boolean objective = item.type <= 4 || item.type == 9 || item.type == 10;
        // The check uses the page's own type, not the types of its parts. Example: with showResult
        // true, a fully answered type 5 page with a wrong part gives 1 (blue), while a type 2 page
        // with all parts right gives 2 (green).
        if (!showResult || !objective) {
            return 1;
        }
        return wrong ? 3 : 2;
    }

    class SheetAdapter extends BaseQuickAdapter<ExamItem, BaseViewHolder> {

        SheetAdapter() {
            super(R.layout.item_exam_answer_sheet, questions);
        }

        @Override
        protected void convert(BaseViewHolder helper, ExamItem item) {
            // Also compared with position to mark the current page.
            int index = helper.getAdapterPosition();
            TextView tvNumber = helper.getView(R.id.tvSheetNumber);
            tvNumber.setText(String.valueOf(index + 1));
            // Indexed by answerState's result: 0 white, 1 blue, 2 green, 3 red.
            int[] colors = {Color.WHITE, Color.parseColor("#3A7BD5"), Color.parseColor("#08B252"), Color.parseColor("#FF4825")};
            int state = answerState(item);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(colors[state]);
            // The current page gets a 6 px ring instead of 2; an unanswered cell gets a grey ring
            // so its white fill still has an outline.
            circle.setStroke(index == position ? 6 : 2, state == 0 ? Color.parseColor("#999999") : colors[state]);
            tvNumber.setBackground(circle);
            // Dark text on the white 未做 fill, white text on the coloured fills.
            tvNumber.setTextColor(state == 0 ? Color.parseColor("#383838") : Color.WHITE);
        }
    }

    public static void start(Context context, int fromWhere, int position) {
        Intent intent = new Intent(context, AnswerSheetActivity.class);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        intent.putExtra("TRANSMIT_POSITION", position);
        context.startActivity(intent);
    }

    public static void start(Context context, int fromWhere, int position, boolean submitted) {
        Intent intent = new Intent(context, AnswerSheetActivity.class);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        intent.putExtra("TRANSMIT_POSITION", position);
        intent.putExtra("TRANSMIT_BOOLEAN", submitted);
        context.startActivity(intent);
    }

    /** The pages of a submitted paper, posted sticky by DoExamActivity before it opens the sheet. */
    public static class AnswerSheetData {
        /**
         * Package-private, so init reads the list directly from the removed sticky event.
         */
        ArrayList<ExamItem> questions;

        public AnswerSheetData(ArrayList<ExamItem> questions) {
            this.questions = questions;
        }
    }
}
