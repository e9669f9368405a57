/*
 * Lists coupons for a product, each with a title, two float amounts fee and minFee, and an end
 * time kept as a string.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseProductCouponEntity extends BaseResponseEntity<List<ResponseProductCouponEntity.DataBean>> {

    public static class DataBean {

        private String title;
        private float fee;
        /**
         * No method here compares fee with minFee or parses endTime; any such check happens in the
         * caller.
         */
        private float minFee;
        private String endTime;

        public String getTitle() {
            return title;
        }

        public float getFee() {
            return fee;
        }

        public float getMinFee() {
            return minFee;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
