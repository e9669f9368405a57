/*
 * Shows one study-time leaderboard tab. The fragment fetches nothing itself: loadData reads the
 * rank data already held by the hosting RankingDetailActivity and shows the empty view if that
 * data is missing. The position given to newInstance picks the day, week or total list. The first
 * three entries fill the podium slots, and the whole list is handed to StudyRankAdapter, which
 * numbers each row from its adapter position through formatRank and colours the rank numbers of
 * the top three rows.
 */
package com.example.administrator.livezhengren.project.extra.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.model.response.ResponseRankStudyTimeEntity;
import com.example.administrator.livezhengren.project.extra.activity.RankingDetailActivity;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.List;

/**
 * @功能描述 听课排行
 */

public class RankingStudyTimesDetailFragment extends MyLazyFragment {

    /**
     * The position is read back in loadData, where 0 picks the day list, 1 the week list and 2 the
     * total list; any other value leaves the list null and shows the empty view.
     */
    public static RankingStudyTimesDetailFragment newInstance(int position) {
        RankingStudyTimesDetailFragment rankingDetailFragment = new RankingStudyTimesDetailFragment();
        Bundle args = new Bundle();
        args.putInt("TRANSMIT_POSITION", position);
        rankingDetailFragment.setArguments(args);
        return rankingDetailFragment;
    }

    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @BindView(R.id.llNo2)
    LinearLayout llNo2;
    @BindView(R.id.llNo3)
    LinearLayout llNo3;
    @BindView(R.id.tvNameNo1)
    TextView tvNameNo1;
    @BindView(R.id.tvNameNo2)
    TextView tvNameNo2;
    @BindView(R.id.tvNameNo3)
    TextView tvNameNo3;
    @BindView(R.id.tvContentNo1)
    TextView tvContentNo1;
    @BindView(R.id.tvContentNo2)
    TextView tvContentNo2;
    @BindView(R.id.tvContentNo3)
    TextView tvContentNo3;
    @BindView(R.id.ivAvatarNo1)
    ImageView ivAvatarNo1;
    @BindView(R.id.ivAvatarNo2)
    ImageView ivAvatarNo2;
    @BindView(R.id.ivAvatarNo3)
    ImageView ivAvatarNo3;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranking_detail_studytime;
    }

    @Override
    protected void loadData() {
        // The default of -1 applies when the argument is missing; it matches no branch below, so
        // the empty view is shown.
        int position = getArguments().getInt("TRANSMIT_POSITION", -1);
        List<ResponseRankStudyTimeEntity.DataBean.StudyRankEntity> rankList = null;
        // Data is taken only from a RankingDetailActivity host; under any other activity, or when
        // that activity has no data yet, rankList stays null.
        if (getActivity() instanceof RankingDetailActivity) {
            ResponseRankStudyTimeEntity.DataBean bean = ((RankingDetailActivity) getActivity()).getStudyTimeData();
            if (bean != null) {
                if (position == 0) {
                    rankList = bean.getDayRank();
                } else if (position == 1) {
                    rankList = bean.getWeekRank();
                } else if (position == 2) {
                    rankList = bean.getTotalRank();
                }
            }
        }
        if (rankList != null && rankList.size() > 0) {
            EmptyViewUtils.hideEmptyView(emptyLayout);
            // This step only hides podium slots and never makes them visible again: with one entry
            // both the second and third slots go, and with two entries only the third goes.
            if (rankList.size() == 1) {
                llNo2.setVisibility(View.GONE);
                llNo3.setVisibility(View.GONE);
            } else if (rankList.size() == 2) {
                llNo3.setVisibility(View.GONE);
            }
            ResponseRankStudyTimeEntity.DataBean.StudyRankEntity entity;
            entity = rankList.get(0);
            TextViewUtils.setTextSafely(tvNameNo1, entity.getStudentName());
            TextViewUtils.setTextSafely(tvContentNo1, entity.getLearnTime());
            ImageLoaderUtil.loadCircleImage(this,entity.getStudentHeadPic(), ivAvatarNo1, R.drawable.icon_default_avatar, R.drawable.icon_default_avatar);
            // These size checks keep get(1) and get(2) in bounds; for example, a two-entry list
            // fills slots one and two and skips the third.
            if (1 < rankList.size()) {
                entity = rankList.get(1);
                TextViewUtils.setTextSafely(tvNameNo2, entity.getStudentName());
                TextViewUtils.setTextSafely(tvContentNo2,entity.getLearnTime());
                ImageLoaderUtil.loadCircleImage(this,entity.getStudentHeadPic(), ivAvatarNo2,R.drawable.icon_default_avatar, R.drawable.icon_default_avatar);
            }
            if (2 < rankList.size()) {
                entity = rankList.get(2);
                TextViewUtils.setTextSafely(tvNameNo3, entity.getStudentName());
                TextViewUtils.setTextSafely(tvContentNo3, entity.getLearnTime());
                ImageLoaderUtil.loadCircleImage(this,entity.getStudentHeadPic(), ivAvatarNo3,R.drawable.icon_default_avatar, R.drawable.icon_default_avatar);
            }
            //设置rv
            rvContent.setLayoutManager(new LinearLayoutManager(mContext));
            // The adapter gets the full list, including the three entries already shown on the
            // podium, so the rows start again at rank 01.
            StudyRankAdapter rankAdapter = new StudyRankAdapter();
            rvContent.setAdapter(rankAdapter);
            rankAdapter.setNewData(rankList);
        } else {
            // This branch runs for both a null list and an empty list.
            emptyLayout.show(false, R.drawable.icon_empty_none,  null, "暂还没有人上榜", null, null);
        }
    }

    class StudyRankAdapter extends BaseQuickAdapter<ResponseRankStudyTimeEntity.DataBean.StudyRankEntity, BaseViewHolder> {

        public StudyRankAdapter() {
            super(R.layout.item_ranking_detail);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ResponseRankStudyTimeEntity.DataBean.StudyRankEntity entity) {
            bindItem(baseViewHolder, entity);
        }

        protected void bindItem(BaseViewHolder baseViewHolder, ResponseRankStudyTimeEntity.DataBean.StudyRankEntity entity) {
            // getAdapterPosition is zero-based, so adding 1 gives the shown rank; for example,
            // position 0 becomes "01".
            int position = baseViewHolder.getAdapterPosition();
            TextView tvRankNum = baseViewHolder.getView(R.id.tvRankNum);
            TextViewUtils.setTextSafely(tvRankNum, formatRank(position + 1));
            ImageView ivAvatar = baseViewHolder.getView(R.id.ivAvatar);
            ImageLoaderUtil.loadCircleImage(RankingStudyTimesDetailFragment.this,entity.getStudentHeadPic(), ivAvatar,R.drawable.icon_default_avatar, R.drawable.icon_default_avatar);
            TextViewUtils.setTextSafely((TextView) baseViewHolder.getView(R.id.tvName), entity.getStudentName());
            TextViewUtils.setTextSafely((TextView) baseViewHolder.getView(R.id.tvContent), entity.getLearnTime());
            TextViewUtils.setTextSafely((TextView) baseViewHolder.getView(R.id.tvUnit),"小时");
            // Only the first three rows get their own colours; every later row uses the same grey.
            if (position == 0) {
                tvRankNum.setTextColor(Color.parseColor("#FF5856"));
            } else if (position == 1) {
                tvRankNum.setTextColor(Color.parseColor("#FF944D"));
            } else if (position == 2) {
                tvRankNum.setTextColor(Color.parseColor("#32DE73"));
            } else {
                tvRankNum.setTextColor(Color.parseColor("#666666"));
            }
        }
    }

    /**
     * Single-digit ranks get a leading zero so they line up with two-digit ones: 7 gives "07" and
     * 12 gives "12".
     */
    private String formatRank(int num) {
        if (num < 10) {
            return "0" + num;
        } else {
            return String.valueOf(num);
        }
    }


}
