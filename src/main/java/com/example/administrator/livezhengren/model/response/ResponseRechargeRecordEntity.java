/*
 * Recharge history payload: one list of records plus a pages count. Each record has a creation
 * time string, an order number and a float amount.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseRechargeRecordEntity extends BaseResponseEntity<ResponseRechargeRecordEntity.DataBean> {

    public static class DataBean {

        private List<ListBean> list;
        /**
         * Stored beside list with no paging logic in this class; an absent value reads as 0.
         */
        private int pages;

        public List<ListBean> getList() {
            return list;
        }

        public int getPages() {
            return pages;
        }

        public static class ListBean {

            private String createTime;
            private String orderNo;
            private float rechargeFee;

            public String getCreateTime() {
                return createTime;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public float getRechargeFee() {
                return rechargeFee;
            }
        }
    }
}
