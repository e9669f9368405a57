/*
 * Shows the first-launch guide as a ViewPager of text pages built in code, one per entry of PAGES,
 * and reveals the enter button on the last page. Tapping the button records in shared preferences
 * that the guide has been seen. It then opens major selection when no course id is stored, or the
 * main screen otherwise, and finishes the guide.
 */
package com.example.administrator.livezhengren;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.project.extra.activity.SelectMajorActivity;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;

/**
 * First-launch guide: a few swipeable pages; the last one leads on (major selection when none is
 * chosen yet, else the main page) and marks the first launch as done.
 */
public class WelcomeActivity extends MyActivity {

    /**
     * Each entry is one page's text; the newline splits it into a title line and a subtitle line.
     */
    private static final String[] PAGES = {"名师直播\n随时随地在线学习", "海量题库\n章节练习与模拟考试", "学习圈子\n与同学一起交流进步"};
    /**
     * One background per page, read at the same index as PAGES, so it needs at least as many
     * entries or instantiateItem throws.
     */
    private static final int[] COLORS = {0xFF2F7BF6, 0xFF0DA357, 0xFFA55A2C};

    @Override
    protected int getLayoutId() {
        return R.layout.base_activity_welcome;
    }

    @Override
    protected void initView() {
        final View enter = findViewById(R.id.base_welcome_enter);
        ViewPager pager = (ViewPager) findViewById(R.id.base_welcome_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, since instantiateItem returns the TextView it
                // adds.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setGravity(Gravity.CENTER);
                page.setTextSize(24);
                page.setTextColor(Color.WHITE);
                page.setBackgroundColor(COLORS[position]);
                page.setText(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view instantiateItem added, once the pager no longer keeps that
                // page.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // onPageSelected fires only on a change, so the button's state on the first page
                // comes from the layout; with three pages only position 2 shows it.
                enter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the guide as seen in the app's preference file.
                MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_ISFIRST_ENTERAPP", false);
                // A stored course id of 0, or none at all since 0 is the default, means no major
                // has been picked yet.
                if (MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID", 0) == 0) {
                    SelectMajorActivity.start(WelcomeActivity.this, SelectMajorActivity.FROM_MAIN);
                } else {
                    MainActivity.start(WelcomeActivity.this);
                }
                // Finishing removes the guide from the back stack, so back does not return to it.
                finish();
            }
        });
    }
}
