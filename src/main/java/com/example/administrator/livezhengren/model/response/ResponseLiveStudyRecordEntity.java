package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseLiveStudyRecordEntity extends BaseResponseEntity<List<ResponseLiveStudyRecordEntity.DataBean>> {

    public static class DataBean {

        private String date;

        public String getDate() {
            return date;
        }
    }
}
