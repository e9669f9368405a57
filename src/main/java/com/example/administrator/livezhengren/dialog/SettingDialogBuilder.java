/*
 * Each theme is its row index 0, 1 or 2 in THEMES order. build() checks the stored index. A tap
 * saves the tapped index first, then applies it to the activity's content frame, then closes the
 * dialog.
 */
package com.example.administrator.livezhengren.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.exam.convert.ExamViewHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;

/**
 * Theme setting of the exam page: the choice is stored as SP_NAME_APP / SP_THEME_MODEL (read when
 * the page opens) and applied to the open page at once.
 */
public class SettingDialogBuilder {

    /**
     * The index in this array is both the saved value and the value passed to applyTheme: 0
     * default, 1 eye-care, 2 night. Reordering it changes what already saved values mean.
     */
    private static final String[] THEMES = {"默认模式", "护眼模式", "夜间模式"};

    private final Activity activity;

    public SettingDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public Dialog build() {
        View view = LayoutInflater.from(activity).inflate(R.layout.base_dialog_list, null);
        final Dialog dialog = DialogHelper.create(activity, view, true);
        ((TextView) view.findViewById(R.id.base_dialog_title)).setText("阅读主题");
        ListView listView = (ListView) view.findViewById(R.id.base_dialog_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, THEMES));
        int theme = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_THEME_MODEL", 0);
        // A missing value reads as 0. A stored value outside 0–2 leaves no row checked instead of
        // failing.
        if (theme >= 0 && theme < THEMES.length) {
            listView.setItemChecked(theme, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_THEME_MODEL", position);
                // The cast relies on an activity's content view being a FrameLayout.
                ExamViewHelper.applyTheme((FrameLayout) activity.findViewById(android.R.id.content), position);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.base_dialog_confirm).setVisibility(View.GONE);
        view.findViewById(R.id.base_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
