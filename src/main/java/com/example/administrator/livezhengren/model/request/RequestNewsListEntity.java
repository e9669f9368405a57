package com.example.administrator.livezhengren.model.request;

/** Server request "NewsList": the news of one category. */
public class RequestNewsListEntity {

    private String method = "NewsList";
    private int categoryId;

    public RequestNewsListEntity(int categoryId) {
        this.categoryId = categoryId;
    }
}
