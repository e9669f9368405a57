/*
 * Lists the user's coupons as pairs of an int discountId and a float fee, both read-only.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseProductMyCouponEntity extends BaseResponseEntity<List<ResponseProductMyCouponEntity.DataBean>> {

    public static class DataBean {

        /**
         * An absent id reads as 0, the int default.
         */
        private int discountId;
        private float fee;

        public int getDiscountId() {
            return discountId;
        }

        public float getFee() {
            return fee;
        }
    }
}
