/*
 * Holds the create-order response, whose payload is a single object carrying the new order's id.
 */
package com.example.administrator.livezhengren.model.response;

public class ResponseCreatOrderEntity extends BaseResponseEntity<ResponseCreatOrderEntity.DataBean> {

    public static class DataBean {

        /**
         * Stays 0 if the payload lacks it.
         */
        private int orderId;

        public int getOrderId() {
            return orderId;
        }
    }
}
