package com.example.administrator.livezhengren.model.request;

/** Server request "ProductComment": the buyers' evaluations of one product (class, live, book, question bank). */
public class RequestProductCommentEntity {

    private String method = "ProductComment";
    private int productId;

    public RequestProductCommentEntity(int productId) {
        this.productId = productId;
    }
}
