package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseRankLoginNumEntity extends BaseResponseEntity<List<ResponseRankLoginNumEntity.DataBean>> {

    public static class DataBean {
    }
}
