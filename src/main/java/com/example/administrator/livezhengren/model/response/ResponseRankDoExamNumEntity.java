package com.example.administrator.livezhengren.model.response;

public class ResponseRankDoExamNumEntity extends BaseResponseEntity<ResponseRankDoExamNumEntity.DataBean> {

    public static class DataBean {
    }
}
