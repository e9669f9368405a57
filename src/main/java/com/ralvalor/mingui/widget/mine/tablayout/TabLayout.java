package com.ralvalor.mingui.widget.mine.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip over a ViewPager (setupWithViewPager, setSelectedTabIndicatorColor), on the design library's
 * TabLayout, so its app:tab* layout attributes apply.
 */
public class TabLayout extends android.support.design.widget.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
