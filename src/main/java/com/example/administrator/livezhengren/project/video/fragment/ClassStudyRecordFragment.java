/*
 * Lists the video sections of one date. The records belong to the hosting StudyRecordActivity, and
 * this fragment keeps only an index into them. initData resolves the index and shows a no-data
 * message when nothing resolves; otherwise it binds a RecordAdapter and opens PlayVideoActivity
 * for a tapped section. No request is made here, so the host's class records must already be
 * loaded when initData runs.
 */
package com.example.administrator.livezhengren.project.video.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyNormalFragment;
import com.example.administrator.livezhengren.model.response.ResponseClassStudyRecordEntity;
import com.example.administrator.livezhengren.project.video.activity.PlayVideoActivity;
import com.example.administrator.livezhengren.project.video.activity.StudyRecordActivity;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.view.countdown.CountdownFormatter;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.List;

/**
 * The video sections watched on one date of StudyRecordActivity's class records; a tap plays the
 * section's class again.
 */
public class ClassStudyRecordFragment extends MyNormalFragment {

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /** position indexes the list returned by StudyRecordActivity.getClassRecords(). */
    public static ClassStudyRecordFragment newInstance(int position) {
        ClassStudyRecordFragment fragment = new ClassStudyRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TRANSMIT_POSITION", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void initData() {
        // The default of -1 marks a missing position. It fails the range check below, which leads
        // to the no-data message.
        int position = getArguments().getInt("TRANSMIT_POSITION", -1);
        List<ResponseClassStudyRecordEntity.DataBean.ListBean> sections = null;
        // Under any other host activity, sections stays null and the empty message shows.
        if (getActivity() instanceof StudyRecordActivity) {
            List<ResponseClassStudyRecordEntity.DataBean> records = ((StudyRecordActivity) getActivity()).getClassRecords();
            // A position outside the list gives no data. For example, with 3 records, positions 0
            // to 2 pass and position 3 shows the no-data message.
            if (position >= 0 && position < records.size() && records.get(position) != null) {
                sections = records.get(position).getList();
            }
        }
        if (sections == null || sections.size() == 0) {
            emptyLayout.show(false, R.drawable.icon_empty_none, null, "没有数据", null, null);
            return;
        }
        EmptyViewUtils.hideEmptyView(emptyLayout);
        // The layout manager and adapter are set only when there is data; the empty branch returns
        // before this.
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        RecordAdapter adapter = new RecordAdapter(sections);
        rvContent.setAdapter(adapter);
        // sections is assigned more than once, so the click lambda needs this final copy of it.
        final List<ResponseClassStudyRecordEntity.DataBean.ListBean> items = sections;
        adapter.setOnItemClickListener((a, view, i) -> {
            // i indexes the same list that was given to the adapter, so the tapped row and the
            // item always match.
            ResponseClassStudyRecordEntity.DataBean.ListBean item = items.get(i);
            PlayVideoActivity.start(context, new PlayVideoActivity.PlayVideoEntity(item.getClassId(), item.getClassName(),
                    item.getClassCourseName(), true));
        });
    }

    class RecordAdapter extends BaseQuickAdapter<ResponseClassStudyRecordEntity.DataBean.ListBean, BaseViewHolder> {

        RecordAdapter(List<ResponseClassStudyRecordEntity.DataBean.ListBean> data) {
            super(R.layout.item_study_record_section, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResponseClassStudyRecordEntity.DataBean.ListBean item) {
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvName), item.getSectionName());
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvDesc), item.getClassName());
            // Builds the progress line as 已学<studied>/<total>, formatting both the study time and
            // the section's video length with CountdownFormatter.formatTime.
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvProgress), "已学" + CountdownFormatter.formatTime(item.getStudyTime())
                    + "/" + CountdownFormatter.formatTime(item.getSectionVideoTimes()));
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvTime), item.getHistoryTime());
            // The cover image load is tied to this fragment rather than to the activity.
            ImageLoaderUtil.loadImage(ClassStudyRecordFragment.this, item.getClassPic(), (ImageView) helper.getView(R.id.ivCover));
        }
    }
}
