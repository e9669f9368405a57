/*
 * Shows a full-screen pager of images given as URLs, opened at a chosen index with a current/total
 * counter. start copies the URL list into a String array extra; initView reads it and the position
 * back, builds one ImageFragment per URL with that URL in its arguments, and updates the counter
 * as pages change. Each fragment loads its URL into a zoomable PhotoView, and tapping the photo
 * closes the activity.
 */
package com.example.administrator.livezhengren.project.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.base.MyNormalFragment;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;

import java.util.List;

public class ExamImageShowActivity extends MyActivity {
    @BindView(R.id.vpContent)
    MingUIViewPager vpContent;
    @BindView(R.id.llIndicator)
    RelativeLayout llIndicator;
    @BindView(R.id.tvCurrent)
    TextView tvCurrent;
    @BindView(R.id.tvTotal)
    TextView tvTotal;

    int position;
    String[] urls;

    //根据用户传递的url集合和默认位置显示ViewPager和数字指标
    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);

        //获取默认位置和图片地址
        position = getIntent().getIntExtra("TRANSMIT_POSITION", 0);
        urls = getIntent().getStringArrayExtra("TRANSMIT_ARRAYSTRING");

        // The counter is 1-based: position 0 of 5 URLs shows 1 and 5.
        tvCurrent.setText(String.valueOf(position + 1));
        tvTotal.setText(String.valueOf(urls.length));

        //设置ViewPager
        vpContent.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets its own fragment whose only argument is its URL, which the
                // fragment reads back in loadImage.
                ImageFragment imageFragment = new ImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("TRANSMIT_URL", urls[position]);
                imageFragment.setArguments(bundle);
                return imageFragment;
            }

            @Override
            public int getCount() {
                return urls.length;
            }
        });
        // Jumps to the requested page after the adapter is set; onPageSelected keeps the counter
        // in step from then on.
        vpContent.setCurrentItem(position);

        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tvCurrent.setText(String.valueOf(position+1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //使用/需要显示的图片可以用这个方法的封装
    public static void start(Context context, int position, List<String> urls) {
        Intent intent = new Intent(context, ExamImageShowActivity.class);
        intent.putExtra("TRANSMIT_POSITION", position);

        // Copies the list into an array so it fits a String[] Intent extra, which initView reads
        // with getStringArrayExtra.
        String[] urlArrays = new String[urls.size()];
        for (int i = 0; i < urls.size(); i++) {
            urlArrays[i] = urls.get(i);
        }
        intent.putExtra("TRANSMIT_ARRAYSTRING", urlArrays);

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_imageshow;
    }

    public static class ImageFragment extends MyNormalFragment{
        PhotoView photoView;

        @Override
        public void loadImage() {
            // Loads the URL that the pager adapter stored in this fragment's arguments into the
            // PhotoView.
            ImageLoaderUtil.loadImage(this, getArguments().getString("TRANSMIT_URL"), photoView);
        }

        @Override
        protected void initView() {
            photoView = (PhotoView)getView().findViewById(R.id.photo_view);

            //点击图片关闭Activity
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    // A tap on the photo closes the whole viewer, not just this page.
                    getActivity().finish();
                }
            });
        }


        @Override
        protected int getLayoutId() {
            return R.layout.fragment_image;
        }
    }
}
