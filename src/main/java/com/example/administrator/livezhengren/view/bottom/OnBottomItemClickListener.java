package com.example.administrator.livezhengren.view.bottom;

import android.view.View;

/** Told which tab of a {@link BottomNavigatorView} was tapped. */
public interface OnBottomItemClickListener {
    void onItemClick(int position, View v);
}
