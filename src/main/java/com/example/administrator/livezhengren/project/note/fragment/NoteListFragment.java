/*
 * Shows one paged, pull-to-refresh list of exam notes, with its list type taken from the
 * TRANSMIT_TYPE argument that newInstance sets. loadData posts a request holding the stored user
 * and major ids, the hosting NoteActivity's selected category, the list type and pageIndex. With
 * needLoading true it loads a first page that replaces the data and reports errors through the
 * empty layout; with false it appends a page and reports through the adapter's load-more footer.
 * Refresh, login and category-switch events reset pageIndex to 1, and a purchase event from the
 * detail screen marks matching rows bought in place.
 */
package com.example.administrator.livezhengren.project.note.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.model.eventbus.EventBusLoginEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusNoteBuySucEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusNoteSwitchCategoryEntity;
import com.example.administrator.livezhengren.model.request.RequestExamNoteListEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamNoteListEntity;
import com.example.administrator.livezhengren.project.note.activity.NoteActivity;
import com.example.administrator.livezhengren.project.note.activity.NoteDetailActivity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类名称：NoteListFragment
 * 类描述：笔记 - 列表
 */
public class NoteListFragment extends MyLazyFragment {

    /**
     * Values that newInstance can pass as the list type, which loadData then sends unchanged in
     * each request.
     */
    public final static int TYPE_FIRST = 1;
    public final static int TYPE_SECOND = 2;
    public final static int TYPE_THIRD = 3;

    @BindView(R.id.emptyLayout)    MimgUIEmptyView       emptyLayout;
    @BindView(R.id.refreshLayout)  SmartRefreshLayout    refreshLayout;
    @BindView(R.id.rvContent)      RecyclerView          rvContent;

    ListAdapter adapter;
    int listType;
    /**
     * Page number that the next loadData call will request; it starts at 1 and is reset to 1
     * before every full reload.
     */
    int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview_refresh;
    }

    public static NoteListFragment newInstance(int type) {
        NoteListFragment fragment = new NoteListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TRANSMIT_TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInit() {
        EventBus.getDefault().register(this);
        // listType must be set before the first loadData below, because every request carries it.
        listType = getArguments().getInt("TRANSMIT_TYPE");
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ListAdapter();
        // The load-more listener is attached with rvContent before setAdapter; it fetches the page
        // in pageIndex and appends it.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(false);
            }
        }, rvContent);
        rvContent.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The row's id opens the detail screen, whose purchase event later comes back to
                // eventBuySuc.
                ResponseExamNoteListEntity.DataBean.ListBean item = (ResponseExamNoteListEntity.DataBean.ListBean) baseQuickAdapter.getItem(position);
                if (item != null) {
                    NoteDetailActivity.start(context, item.getId());
                }
            }
        });
        // The first page loads before the refresh listener is attached.
        loadData(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh starts over from page 1 and replaces the current rows.
                pageIndex = 1;
                loadData(true);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBuySuc(EventBusNoteBuySucEntity eventBusEntity) {
        if (eventBusEntity == null || adapter == null) {
            return;
        }
        List<ResponseExamNoteListEntity.DataBean.ListBean> listBeans = adapter.getData();
        int noteIndex = -1;
        // The loop scans every row and marks each one with the bought id; noteIndex ends at the
        // last match, and that row is the one refreshed.
        for (int i = 0; i < listBeans.size(); i++) {
            ResponseExamNoteListEntity.DataBean.ListBean item = listBeans.get(i);
            if (item.getId() == eventBusEntity.noteId) {
                item.setIsBuy(1);
                noteIndex = i;
            }
        }
        if (noteIndex != -1) {
            adapter.notifyItemChanged(noteIndex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogin(EventBusLoginEntity eventBusEntity) {
        pageIndex = 1;
        loadData(true);
    }

    /**
     * The new category is not taken from the event; loadData reads it from
     * NoteActivity.selectedCategoryId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchCategory(EventBusNoteSwitchCategoryEntity eventBusEntity) {
        if (eventBusEntity == null) {
            return;
        }
        pageIndex = 1;
        loadData(true);
    }

    private void loadData(boolean needLoading) {
        if (needLoading) {
            // Load-more is turned off during a full reload so the footer cannot start a parallel
            // page request; onFinish turns it back on.
            adapter.setEnableLoadMore(false);
        }
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        int majorId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
        int categoryId = 0;
        // The category stays 0 when the fragment is hosted by any activity other than
        // NoteActivity.
        if(getActivity() instanceof NoteActivity){
            categoryId = ((NoteActivity) getActivity()).selectedCategoryId;
        }
        // Requests are tagged with TAG, the same tag that onDestroy cancels.
        HttpHelper.postWithTag(new RequestExamNoteListEntity(userId, categoryId, majorId, listType, pageIndex), TAG, new Callback() {
            @Override
            public void onSuccess(String s) {
                if (ActivityUtils.isFragmentInvalid(NoteListFragment.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseExamNoteListEntity entity = MingToolGsonHelper.toBean(s, ResponseExamNoteListEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        if (entity.getData() != null && entity.getData().getList() != null && entity.getData().getList().size() > 0) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            if (needLoading) {
                                adapter.setNewData(entity.getData().getList());
                            } else {
                                adapter.addData(entity.getData().getList());
                            }
                            // Worked case with pages = 3: page 1 completes and pageIndex becomes
                            // 2, page 2 becomes 3, and page 3 equals pages, so loading ends. A
                            // single-page result ends loading with loadMoreEnd(true).
                            if (entity.getData().getPages() == 1) {
                                adapter.loadMoreEnd(true);
                            } else if (entity.getData().getPages() == pageIndex) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                                pageIndex += 1;
                            }
                        } else {
                            // An empty first page shows the empty prompt, while an empty appended
                            // page is reported as a load-more failure.
                            if (needLoading) {
                                EmptyViewUtils.showEmptyPrompt(emptyLayout, emptyRetryListener);
                            } else {
                                adapter.loadMoreFail();
                            }
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                        if (needLoading) {
                            EmptyViewUtils.showServiceError(emptyLayout, emptyRetryListener);
                        } else {
                            adapter.loadMoreFail();
                        }
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                    if (needLoading) {
                        EmptyViewUtils.showServiceError(emptyLayout, emptyRetryListener);
                    } else {
                        adapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                if (needLoading) {
                    EmptyViewUtils.showNetError(emptyLayout, emptyRetryListener);
                } else {
                    adapter.loadMoreFail();//上拉加载--加载失败
                }
            }

            @Override
            public void onFinish() {
                if (NoteListFragment.this.refreshLayout != null) {
                    // The refresh indicator closes with a 1000 ms delay after every outcome.
                    NoteListFragment.this.refreshLayout.finishRefresh(1000);
                }
                if (adapter != null) {
                    // Load-more is turned back on after every outcome, undoing the disable made at
                    // the start of a full reload.
                    adapter.setEnableLoadMore(true);
                }
            }
        });
    }

    /**
     * Shows the loading state and reloads from the current pageIndex, which the error paths leave
     * unchanged.
     */
    View.OnClickListener emptyRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadData(true);
        }
    };

    /**
     * Binds list entries into item_note_list rows. Unlike the detail screen's rows, these show no
     * date.
     */
    class ListAdapter extends BaseQuickAdapter<ResponseExamNoteListEntity.DataBean.ListBean, BaseViewHolder> {
        public ListAdapter() {
            super(R.layout.item_note_list);
        }

        @Override
        protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, ResponseExamNoteListEntity.DataBean.ListBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, ResponseExamNoteListEntity.DataBean.ListBean item) {
            TextView tvName;
            TextView tvDesc;
            TextView tvNewest;
            TextView tvRead;
            TextView tvPayScore;
            TextView tvQuality;
            TextView tvIsBuy;

            tvName = holder.getView(R.id.tvName);
            tvDesc = holder.getView(R.id.tvDesc);
            tvNewest = holder.getView(R.id.tvNewest);
            tvRead = holder.getView(R.id.tvReadNum);
            tvPayScore = holder.getView(R.id.tvPayScore);
            tvQuality = holder.getView(R.id.tvQuality);
            tvIsBuy = holder.getView(R.id.tvIsBuy);

            TextViewUtils.setTextSafely(tvName, item.getTitle());
            TextViewUtils.setTextSafely(tvDesc, item.getIntroductions());

            // The newest badge is always hidden; the essence and bought badges appear only when
            // their flag is non-zero.
            tvNewest.setVisibility(View.GONE);
            tvQuality.setVisibility(item.getIsEssence() == 0 ? View.GONE : View.VISIBLE);
            tvIsBuy.setVisibility(item.getIsBuy() == 0 ? View.GONE : View.VISIBLE);

            TextViewUtils.setTextSafely(tvPayScore, item.getPrice());
            // The shown count is totalCount plus basicNum, e.g. 40 + 10 gives "已有50人阅读".
            TextViewUtils.setTextSafely(tvRead, "已有" +  (item.getTotalCount() + item.getBasicNum()) + "人阅读");
        }

    }

    @Override
    public void onDestroy() {
        // Cancels in-flight list requests and unregisters before destruction, so no callback or
        // event reaches a torn-down fragment.
        HttpHelper.cancel(TAG);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
