/*
 * Lists provinces as pairs of an id and a name. Each pair can be written to an Android Parcel and
 * read back.
 */
package com.example.administrator.livezhengren.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class ResponseProvinceEntity extends BaseResponseEntity<List<ResponseProvinceEntity.DataBean>> {

    public static class DataBean implements Parcelable {

        private int id;
        private String provinceName;

        public DataBean() {
        }

        /**
         * Must read id before provinceName, mirroring writeToParcel; reordering either side mixes
         * up the values.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            provinceName = in.readString();
        }

        public int getId() {
            return id;
        }

        public String getProvinceName() {
            return provinceName;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(provinceName);
        }

        @Override
        public int describeContents() {
            // Zero: the parcelled form contains no file descriptors.
            return 0;
        }

        /**
         * Android's Parcel code looks up this static factory by name to rebuild provinces;
         * newArray allocates an empty array of the given size.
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
