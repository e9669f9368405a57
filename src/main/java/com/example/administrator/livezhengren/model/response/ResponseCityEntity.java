/*
 * Types a list of cities. Unlike the other responses, data is a List of DataBean, each an id and a
 * city name. DataBean implements Parcelable, so a city can be passed between Android components.
 */
package com.example.administrator.livezhengren.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class ResponseCityEntity extends BaseResponseEntity<List<ResponseCityEntity.DataBean>> {

    public static class DataBean implements Parcelable {

        private int id;
        private String cityName;

        public DataBean() {
        }

        /**
         * Reads in the same order that writeToParcel writes, int id then string cityName; changing
         * one order without the other corrupts both fields.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            cityName = in.readString();
        }

        public int getId() {
            return id;
        }

        public String getCityName() {
            return cityName;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(cityName);
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds only an int and a string, with no file
            // descriptors.
            return 0;
        }

        /**
         * CREATOR is the static field Android looks up to rebuild DataBean objects and arrays from
         * a Parcel.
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
