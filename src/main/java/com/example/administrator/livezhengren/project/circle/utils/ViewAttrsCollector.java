package com.example.administrator.livezhengren.project.circle.utils;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Records the id, alpha, screen position and size of views at one moment, for a transition back to them. */
public class ViewAttrsCollector {

    private final ArrayList<ViewAttrs> attrs = new ArrayList<>();

    public static ViewAttrsCollector collect(View... views) {
        ViewAttrsCollector collector = new ViewAttrsCollector();
        for (View view : views) {
            if (view == null) {
                continue;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            collector.attrs.add(new ViewAttrs(view.getId(), view.getAlpha(), location[0], location[1],
                    view.getWidth(), view.getHeight()));
        }
        return collector;
    }

    public ArrayList<ViewAttrs> getAttrs() {
        return attrs;
    }

    public List<ViewAttrs> getAttrsList() {
        return attrs;
    }
}
