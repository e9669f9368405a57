package com.example.administrator.livezhengren.project.video.fragment;

import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;

/**
 * 高端面授: face-to-face classes are arranged through the online service, so the tab tells that
 * and opens the service chat.
 */
public class HighEndClassFragment extends MyLazyFragment {

    public static HighEndClassFragment newInstance() {
        return new HighEndClassFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_high_end_class;
    }

    @OnClick(R.id.tvConsult)
    public void onViewClicked() {
        HtmlActivity.startKefu(mActivity);
    }
}
