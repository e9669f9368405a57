/*
 * Lays out picture items as square cells in a four-column grid, with an optional add cell after
 * them. Every change to the list or to the edit and delete flags goes through rebuild, which
 * discards the child views and creates them again from dataList, so each cell's click handlers
 * capture its current index. Data changes also go through changed, which tells the listener the
 * new count. Delete and add taps reach the listener, and drawing the pictures is left to the image
 * loader.
 */
package com.example.administrator.livezhengren.view.imageshowpicker;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of picked pictures, four to a row, each with a delete mark, followed by an add cell while
 * editing is on and fewer than {@link #MAX_COUNT} pictures are shown.
 */
public class ImageShowPickerView extends ViewGroup {

    public static final int MAX_COUNT = 9;
    private static final int COLUMNS = 4;

    /**
     * The add methods stop at MAX_COUNT; getDataList hands out this same list.
     */
    private final List<PickerItem> dataList = new ArrayList<>();
    private PickerImageLoader imageLoader = new PickerImageLoader();
    private PickerListener pickerListener;
    private boolean editable = true;
    private boolean showDel = true;
    private final int spacing;

    public ImageShowPickerView(Context context) {
        this(context, null);
    }

    public ImageShowPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // spacing serves as both the outer padding and the gap between cells; 6 dp at density 3 is
        // 18 px.
        spacing = dp(6);
        setPadding(spacing, spacing, spacing, spacing);
    }

    public void setImageLoaderInterface(PickerImageLoader loader) {
        this.imageLoader = loader;
    }

    public void setShowAnim(boolean showAnim) {
        // null turns off the add and remove animation.
        setLayoutTransition(showAnim ? new LayoutTransition() : null);
    }

    public void setPickerListener(PickerListener listener) {
        this.pickerListener = listener;
    }

    /** Builds the cells; {@link #show()} and {@link #reload()} do the same. */
    public void init() {
        rebuild();
    }

    public void show() {
        rebuild();
    }

    public void reload() {
        rebuild();
    }

    public void setNewData(List<? extends PickerItem> items) {
        // The old items are cleared first, and changed runs even when items is null, so
        // setNewData(null) empties the grid and reports 0.
        dataList.clear();
        addItems(items);
    }

    public void addData(List<? extends PickerItem> items) {
        addItems(items);
    }

    public void addItems(List<? extends PickerItem> items) {
        if (items != null) {
            for (PickerItem item : items) {
                // Items past the limit are dropped silently: with 7 shown, adding 4 keeps only the
                // first 2.
                if (dataList.size() < MAX_COUNT) {
                    dataList.add(item);
                }
            }
        }
        changed();
    }

    public void addItem(PickerItem item) {
        if (dataList.size() < MAX_COUNT) {
            dataList.add(item);
        }
        changed();
    }

    public List<PickerItem> getDataList() {
        // This is the live list, not a copy, so changes made through it appear only after the next
        // rebuild.
        return dataList;
    }

    /** Whether the add cell is offered. */
    public void setEdit(boolean edit) {
        this.editable = edit;
        rebuild();
    }

    /** Whether the delete marks are shown. */
    public void setShowDel(boolean show) {
        this.showDel = show;
        rebuild();
    }

    private void changed() {
        rebuild();
        if (pickerListener != null) {
            pickerListener.onImageChanged(dataList.size(), MAX_COUNT);
        }
    }

    private void rebuild() {
        // Views are recreated rather than updated, so the positions captured by the click handlers
        // match dataList.
        removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            addView(createImageCell(i));
        }
        // The add cell needs editing turned on and a free slot, so 9 pictures leave no add cell.
        if (editable && dataList.size() < MAX_COUNT) {
            addView(createAddCell());
        }
    }

    private View createImageCell(final int position) {
        FrameLayout cell = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        cell.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // With no loader the cell stays a grey placeholder.
        if (imageLoader != null) {
            imageLoader.displayImage(getContext(), dataList.get(position).getPath(), imageView);
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerListener != null) {
                    pickerListener.onImageSelected(dataList, position, dataList.size());
                    pickerListener.onClick(dataList, position, dataList.size());
                    pickerListener.onPreviewClick(dataList, position, dataList.size());
                }
            }
        });
        if (showDel) {
            TextView delete = new TextView(getContext());
            delete.setText("×");
            delete.setGravity(Gravity.CENTER);
            delete.setTextColor(Color.WHITE);
            delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            delete.setBackgroundColor(Color.parseColor("#99000000"));
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is removed before the listener hears of it, so the count passed is
                    // already the new size. changed then rebuilds, so the later cells get their
                    // shifted indices.
                    dataList.remove(position);
                    if (pickerListener != null) {
                        pickerListener.onDelete(position, dataList.size());
                        pickerListener.onDeleteClick(position, dataList.size());
                    }
                    changed();
                }
            });
            int size = dp(20);
            cell.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        }
        return cell;
    }

    private View createAddCell() {
        TextView add = new TextView(getContext());
        add.setText("+");
        add.setGravity(Gravity.CENTER);
        add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        add.setTextColor(Color.parseColor("#BBBBBB"));
        add.setBackgroundColor(Color.parseColor("#F5F5F5"));
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerListener != null) {
                    // Passes the number of free slots: with 7 pictures, 2.
                    pickerListener.onAddClick(MAX_COUNT - dataList.size());
                }
            }
        });
        return add;
    }

    private int cellSize(int width) {
        // Width minus the side padding and three gaps, shared by four columns: 1080 px with 18 px
        // padding and spacing gives (1080 − 36 − 54) / 4 = 247.
        return (width - getPaddingLeft() - getPaddingRight() - (COLUMNS - 1) * spacing) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int size = cellSize(width);
        // The size is negative when the width is smaller than the padding and gaps, so it is
        // clamped at 0; every child is measured as an exact square.
        int spec = MeasureSpec.makeMeasureSpec(Math.max(size, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Rows round up: 5 cells make 2 rows, and 247 + 18 + 247 plus 36 of padding gives 548 px.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        // With no children the view is only as tall as its padding.
        int height = rows == 0 ? 0 : rows * size + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // Cells fill row by row: index 5 sits in column 1 of row 1.
            int left = getPaddingLeft() + (i % COLUMNS) * (size + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (size + spacing);
            getChildAt(i).layout(left, top, left + size, top + size);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
