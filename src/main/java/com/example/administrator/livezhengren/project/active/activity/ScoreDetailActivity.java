/*
 * Shows the points record of the user whose id is stored in the user preferences. On start it
 * posts one request for that id, and the callback either fills the list or switches the empty
 * layout to an empty, service-error or network-error state. Each of those states carries
 * retryListener, which repeats the same request. A successful response supplies three things used
 * together: the total for the header row, the records for the adapter, and ruleUrl, which the rule
 * link needs before it opens anything.
 */
package com.example.administrator.livezhengren.project.active.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestScoreDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseScoreDetailEntity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

public class ScoreDetailActivity extends MyActivity {
    public static final String TAG = "ScoreDetailActivity";
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        //加载积分明细
        loadScoreDetail();
    }

    /**
     * Shared by the empty and error states below. It puts the empty layout back into loading
     * before it sends the request again, so each tap starts a new request.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //显示加载中
            EmptyViewUtils.showLoading(emptyLayout);
            //重新加载积分明细
            loadScoreDetail();
        }
    };

    private void loadScoreDetail() {
        // The id is read from preferences on every call, so a retry sends whatever id is stored at
        // that moment.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestScoreDetailEntity(userId), TAG, new Callback() {
            @Override
            public void onSuccess(String json) {
                // Stops here when ActivityUtils reports the activity invalid or the bound list is
                // null, so no view below is touched in that case.
                if (ActivityUtils.isActivityInvalid(ScoreDetailActivity.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseScoreDetailEntity response = MingToolGsonHelper.toBean(json, ResponseScoreDetailEntity.class);
                if (response != null) {//解析成功
                    if (response.getStatusCode() == 200) {
                        // Only a parsed body with status 200 and a non-null data object reaches
                        // showScoreDetail. An empty record list still counts as data, so the
                        // header with the total shows with no rows under it.
                        if (response.getData() != null) {//有数据
                            //隐藏布局
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            //展示积分明细
                            showScoreDetail(response.getData());
                        } else {//为空
                            //显示空布局
                            EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                        }
                    } else {//服务异常
                        // Any status other than 200 gets the same screen as a parse failure: a
                        // toast, then the service-error state with retry.
                        ToastUtils.show(R.string.response_300_error);
                        //显示服务器异常
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    }
                } else {//解析失败
                    ToastUtils.show(R.string.response_parse_error);
                    //显示服务器异常
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure shows the exception message and the network-error state, which
                // also retries on tap.
                ToastUtils.show(e.getMessage());
                //显示网络异常
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    /**
     * Null until the first successful load. onViewClicked checks it, so tapping the rule link
     * before then does nothing.
     */
    String ruleUrl;
    /**
     * Builds a fresh adapter on each call. The header is added before setAdapter and the records
     * are set after, so the total sits above the rows.
     */
    private void showScoreDetail(ResponseScoreDetailEntity.DataBean data) {
        ruleUrl = data.getRuleUrl();
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        ScoreDetailAdapter adapter = new ScoreDetailAdapter();
        adapter.addHeaderView(createHeaderView(data.getStudentScore()));
        rvContent.setAdapter(adapter);
        adapter.setNewData(data.getRecordList());
    }

    private View createHeaderView(int studentScore) {
        // Inflated against rvContent with attachToRoot false, so the list's layout params apply
        // while the adapter, not the inflater, attaches the view.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_score_detail_headview, rvContent, false);
        TextView tvMyScore = headerView.findViewById(R.id.tvMyScore);
        TextViewUtils.setTextSafely(tvMyScore, studentScore);
        return headerView;
    }

    class ScoreDetailAdapter extends BaseQuickAdapter<ResponseScoreDetailEntity.DataBean.RecordListBean, BaseViewHolder> {

        public ScoreDetailAdapter() {
            super(R.layout.item_score_detail);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResponseScoreDetailEntity.DataBean.RecordListBean item) {
            TextView tvDesc = helper.getView(R.id.tvDesc);
            TextViewUtils.setTextSafely(tvDesc, item.getTradeDesc());

            TextView tvTime = helper.getView(R.id.tvTime);
            TextViewUtils.setTextSafely(tvTime, item.getCreateTime());

            TextView tvScore = helper.getView(R.id.tvScore);
            // tradeType 1 marks a gain and any other value a deduction. For example, tradeType 1
            // with score 20 shows "+20", and tradeType 2 with score 5 shows "-5".
            TextViewUtils.setTextSafely(tvScore, (item.getTradeType() == 1 ? "+" : "-") + item.getScore());
        }
    }

    @OnClick({R.id.iv_back, R.id.tvScoreRule})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvScoreRule://积分规则
                if (!TextUtils.isEmpty(ruleUrl)) {
                    HtmlActivity.startWithUrl(this, ruleUrl, "积分规则");
                }
                break;
        }
    }

    /**
     * Needs only a Context. No extras are passed, because the user id is read from preferences
     * when loading.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ScoreDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score_detail;
    }
}
