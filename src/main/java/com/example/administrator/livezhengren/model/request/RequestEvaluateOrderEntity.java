/*
 * Holds an order id, an int rating and a free-text content string; the rating is not range-checked
 * and content may be null.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "EvaluateOrder". */
public class RequestEvaluateOrderEntity {

    private String method = "EvaluateOrder";
    private int orderId;
    private int rating;
    private String content;

    public RequestEvaluateOrderEntity(int orderId, int rating, String content) {
        this.orderId = orderId;
        this.rating = rating;
        this.content = content;
    }
}
