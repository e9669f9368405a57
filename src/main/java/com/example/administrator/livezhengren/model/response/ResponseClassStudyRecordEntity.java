package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseClassStudyRecordEntity extends BaseResponseEntity<List<ResponseClassStudyRecordEntity.DataBean>> {

    public static class DataBean {

        private String date;

        public String getDate() {
            return date;
        }
    }
}
