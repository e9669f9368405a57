/*
 * Fetches news categories with a "NewsCategory" request, then builds one NewsFragment page per
 * non-null category in a view pager and links the tab layout to it. The categories list is shared
 * by the page titles, the type button and the result handler. The type button opens
 * NewsTypeActivity with the list and the current page. A result carrying a position moves the
 * pager there. The request is tagged so onDestroy can cancel it, and error states offer a retry
 * that reloads the categories.
 */
package com.example.administrator.livezhengren.project.extra.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.BaseFragmentAdapter;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestOnlyMethodEntity;
import com.example.administrator.livezhengren.model.response.ResponseNewsCategoryEntity;
import com.example.administrator.livezhengren.project.extra.fragment.NewsFragment;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.ArrayList;
import java.util.Collections;

public class NewsActivity extends MyActivity {

    public final static String TAG = "NewsActivity";

    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /**
     * Null until a load succeeds; pager positions index straight into this list.
     */
    ArrayList<ResponseNewsCategoryEntity.DataBean> categories;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    protected void initData() {
        //设置沉浸式状态栏
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        loadCategories();
    }

    private void loadCategories() {
        RequestOnlyMethodEntity entity = new RequestOnlyMethodEntity("NewsCategory");
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onSuccess(String json) {

                // Stops if the activity is no longer valid or the pager is unbound when the
                // response arrives.
                if(ActivityUtils.isActivityInvalid(NewsActivity.this) || ViewUtils.isNull(vpContent)) {
                    return;
                }

                ResponseNewsCategoryEntity responseNewsCategoryEntity = MingToolGsonHelper.toBean(json, ResponseNewsCategoryEntity.class);
                if(responseNewsCategoryEntity != null) {
                    if(responseNewsCategoryEntity.getStatusCode() == 200) {
                        if(responseNewsCategoryEntity.getData() != null && responseNewsCategoryEntity.getData().size() > 0) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            // This keeps the response's own list, so the null removal below edits
                            // that object in place.
                            categories = (ArrayList<ResponseNewsCategoryEntity.DataBean>) responseNewsCategoryEntity.getData();
                            // Removing nulls before building pages keeps each pager position equal
                            // to its index here, which getPageTitle and the position result depend
                            // on.
                            categories.removeAll(Collections.singleton(null));
                            NewsPagerAdapter pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());
                            for(int i = 0; i < categories.size(); i++) {
                                ResponseNewsCategoryEntity.DataBean dataBean = categories.get(i);
                                if(dataBean != null) {
                                    pagerAdapter.addFragment(NewsFragment.newInstance(dataBean));
                                }
                            }
                            vpContent.setAdapter(pagerAdapter);
                            tabLayout.setupWithViewPager(vpContent);
                        } else {
                            // A successful but empty response shows the empty view, not an error.
                            EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadCategories();
        }
    };

    @OnClick({R.id.iv_back, R.id.iv_share, R.id.iv_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_share:
                break;
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_type:
                // The type screen opens only after categories have loaded.
                if(categories != null && categories.size() > 0) {
                    NewsTypeActivity.startForResult(this, categories, vpContent.getCurrentItem());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 1001 and result code 1002 is handled; -1 marks a missing
        // position.
        if (data != null && requestCode == 1001 && resultCode == 1002) {
            int position = data.getIntExtra("TRANSMIT_POSITION", -1);
            // Out-of-range positions are dropped; for example, position 3 with three categories
            // fails the size check.
            if (position != -1 && categories != null && position < categories.size()) {
                if (vpContent != null) {
                    vpContent.setCurrentItem(position);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NewsActivity.class);
        context.startActivity(intent);
    }

    class NewsPagerAdapter extends BaseFragmentAdapter {
        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside the list, or a list not yet loaded, get an empty title.
            if(categories != null && position < categories.size()) {
                return categories.get(position).getCategoryName();
            }

            return "";
        }
    }
}
