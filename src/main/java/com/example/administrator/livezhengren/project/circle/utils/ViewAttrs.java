/*
 * Holds one view's id, alpha, on-screen position and size so they can travel between Activities as
 * a Parcelable inside an Intent extra. The Parcel constructor reads the fields back in exactly the
 * order writeToParcel writes them, and CREATOR is what Android uses to rebuild each entry. pivotX
 * and pivotY can be set and read, but they are not written to the parcel, so a copy read back from
 * an Intent has both at 0.
 */
package com.example.administrator.livezhengren.project.circle.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 目的：view属性，记录了id、透明度、屏幕坐标、宽、高
 */
public class ViewAttrs implements Parcelable {
    private int id;
    private float alpha;
    /**
     * Top-left corner in screen coordinates, as the transition code compares it with
     * getLocationOnScreen.
     */
    private int screenX;
    private int screenY;
    /**
     * Size in pixels; the transition code divides these by the view's own size to get a scale.
     */
    private int width;
    private int height;
    private float pivotX;
    private float pivotY;

    public ViewAttrs(int id,float alpha, int screenX, int screenY, int width, int height) {
        this.id = id;
        this.alpha = alpha;
        this.screenX = screenX;
        this.screenY = screenY;
        this.width = width;
        this.height = height;
    }

    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    @Override
    public String toString() {
        return "ViewAttrs{" +
                "id=" + id +
                ", alpha=" + alpha +
                ", screenX=" + screenX +
                ", screenY=" + screenY +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getScreenX() {
        return screenX;
    }

    public void setScreenX(int screenX) {
        this.screenX = screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    public void setScreenY(int screenY) {
        this.screenY = screenY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    /**
     * ViewAttrs 序列化到 Parcel 的时候，调用此方法
     *
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, alpha, screenX, screenY, width, height) must match the Parcel
        // constructor exactly; changing one without the other shifts every later field.
        dest.writeInt(id);
        dest.writeFloat(alpha);
        dest.writeInt(screenX);
        dest.writeInt(screenY);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * 从 Parcel 查出数据，反序列化到 ViewAttrs 对象的时候，调用此方法
     *
     * @param in
     */
    protected ViewAttrs(Parcel in) {
        id = in.readInt();
        alpha = in.readFloat();
        screenX = in.readInt();
        screenY = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * 创建ViewAttrs的工具类变量，用来从 Parcel 中创建 {@link #ViewAttrs} instance.
     */
    public static final Creator<ViewAttrs> CREATOR = new Creator<ViewAttrs>() {
        /**
         * 反序列化到ViewAttrs
         * @param in
         * @return
         */
        @Override
        public ViewAttrs createFromParcel(Parcel in) {
            return new ViewAttrs(in);
        }

        /**
         * 创建指定长度的ViewAttrs[]
         * @param size
         * @return
         */
        @Override
        public ViewAttrs[] newArray(int size) {
            // Used when an array of this type is created from a parcel.
            return new ViewAttrs[size];
        }
    };
}
