package com.example.administrator.livezhengren.project.exam.convert;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Applies the exam reading theme (0 默认, 1 护眼, 2 夜间) to a page's content frame: a translucent
 * layer over the page that lets touches through; theme 0 removes it.
 */
public class ExamViewHelper {

    private static final String TAG_THEME_LAYER = "exam_theme_layer";

    public static void applyTheme(FrameLayout content, int theme) {
        if (content == null) {
            return;
        }
        View layer = content.findViewWithTag(TAG_THEME_LAYER);
        if (theme != 1 && theme != 2) {
            if (layer != null) {
                content.removeView(layer);
            }
            return;
        }
        if (layer == null) {
            layer = new View(content.getContext());
            layer.setTag(TAG_THEME_LAYER);
            content.addView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        layer.setBackgroundColor(theme == 1 ? Color.parseColor("#3390C060") : Color.parseColor("#99000000"));
        layer.bringToFront();
    }
}
