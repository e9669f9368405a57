/*
 * setUrlList rebuilds the children, one ImageView per url up to nine, and starts a Glide load for
 * each. onMeasure and onLayout then work out the column count and cell size from the child count
 * alone. Padding is subtracted before the cell size is computed, and the same spacing separates
 * cells both across and down. Each click handler keeps its child's index and gives the listener a
 * copy of the list.
 */
package com.example.administrator.livezhengren.view.nineimage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to nine pictures of a post in a square grid: one picture takes two thirds of the width, four
 * make a 2x2 grid, any other count fills rows of three. A tap reports the picture and the whole list.
 */
public class NineGridLayoutImp extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private final ArrayList<String> urlList = new ArrayList<>();
    private OnImageClickListener onImageClickListener;
    /**
     * The gap between cells is 4 dp converted to pixels and truncated.
     */
    private final int spacing;

    public NineGridLayoutImp(Context context) {
        this(context, null);
    }

    public NineGridLayoutImp(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setUrlList(List<String> urls) {
        urlList.clear();
        if (urls != null) {
            // Urls past MAX_COUNT are dropped, and a null list leaves the grid empty.
            urlList.addAll(urls.subList(0, Math.min(urls.size(), MAX_COUNT)));
        }
        removeAllViews();
        for (int i = 0; i < urlList.size(); i++) {
            // Copied for each iteration so each child reports its own position.
            final int index = i;
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageClickListener != null) {
                        // The receiver gets a copy, so changing it does not change the grid's own
                        // list.
                        onImageClickListener.onImageClick(imageView, index, urlList.get(index), new ArrayList<>(urlList));
                    }
                }
            });
            addView(imageView);
            Glide.with(getContext()).load(urlList.get(i)).into(imageView);
        }
        requestLayout();
    }

    public void setOnBbsImageClick(OnImageClickListener listener) {
        this.onImageClickListener = listener;
    }

    private int columns() {
        int count = getChildCount();
        // One picture gives one column, four give two columns, and any other count gives three; 5
        // pictures, for example, make rows of 3 and 2.
        return count == 1 ? 1 : (count == 4 ? 2 : 3);
    }

    private int cellSize(int width) {
        int count = getChildCount();
        if (count == 1) {
            // A single picture is two thirds of the inner width, with no spacing deducted.
            return width * 2 / 3;
        }
        // The width minus two gaps, split in three. Four pictures keep this size in two columns,
        // so the right third stays empty: a width of 1000 with a spacing of 8 gives cells of 328.
        return (width - 2 * spacing) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0) {
            // With no pictures the view has no height.
            setMeasuredDimension(width, 0);
            return;
        }
        int inner = width - getPaddingLeft() - getPaddingRight();
        int size = cellSize(inner);
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Ceiling division: 7 pictures in 3 columns give 3 rows.
        int rows = (count + columns() - 1) / columns();
        // Height is the rows of cells, the gaps between rows and the vertical padding. Width keeps
        // the size given by the spec.
        setMeasuredDimension(width, rows * size + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        int size = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < getChildCount(); i++) {
            // Cells are placed row by row: index 4 with 3 columns sits in column 1 of row 1.
            int left = getPaddingLeft() + (i % columns) * (size + spacing);
            int top = getPaddingTop() + (i / columns) * (size + spacing);
            getChildAt(i).layout(left, top, left + size, top + size);
        }
    }

    public interface OnImageClickListener {
        void onImageClick(ImageView imageView, int index, String url, ArrayList<String> urlList);
    }
}
