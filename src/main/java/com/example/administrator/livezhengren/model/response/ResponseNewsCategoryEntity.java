/*
 * Carries the list of news categories, each an id and a name. A category can be flattened into an
 * Android Parcel and rebuilt from it, so it can be passed between Android components.
 */
package com.example.administrator.livezhengren.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class ResponseNewsCategoryEntity extends BaseResponseEntity<List<ResponseNewsCategoryEntity.DataBean>> {

    public static class DataBean implements Parcelable {

        private int categoryId;
        private String categoryName;

        /**
         * No-argument constructor kept beside the Parcel one so an instance can also be created
         * without a Parcel.
         */
        public DataBean() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them, int then string. Changing one
         * side without the other garbles both values.
         */
        protected DataBean(Parcel in) {
            categoryId = in.readInt();
            categoryName = in.readString();
        }

        public int getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(categoryId);
            dest.writeString(categoryName);
        }

        @Override
        public int describeContents() {
            // Zero means the parcelled form contains no file descriptors.
            return 0;
        }

        /**
         * Android's Parcel code finds this static factory by the name CREATOR when it rebuilds a
         * category; newArray only allocates an empty array of the requested size.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
