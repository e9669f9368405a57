package com.example.administrator.livezhengren.model.response;

import java.io.Serializable;
import java.util.List;

public class ResponseFreeVideoEntity extends BaseResponseEntity<ResponseFreeVideoEntity.DataBean> {

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {

            private int sectionId;
            private String sectionVideoUrl2;

            public int getSectionId() {
                return sectionId;
            }

            public String getSectionVideoUrl2() {
                return sectionVideoUrl2;
            }
        }
    }
}
