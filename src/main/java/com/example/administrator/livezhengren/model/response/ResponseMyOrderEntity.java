/*
 * Describes the payload for a list of orders. Each order holds a total, a status, delivery contact
 * fields, an optional discount object and a list of line items. Every field is private. The only
 * setter is the one for appraiseContent, so all other values reach these objects by reflection or
 * from inside the class.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

/**
 * Parameterizes BaseResponseEntity with List<DataBean>, so the payload type is a list of orders
 * rather than a single object.
 */
public class ResponseMyOrderEntity extends BaseResponseEntity<List<ResponseMyOrderEntity.DataBean>> {

    public static class DataBean {

        private int orderId;
        private String tradeOrder;
        private String createtime;
        private float orderMoney;
        private int orderStatus;
        private String appraiseContent;
        private String orderReceiver;
        private String orderPhone;
        private String orderAddress;
        /**
         * Like every reference field here it defaults to null, because no constructor or
         * initializer assigns it, so callers must check it before calling getFee.
         */
        private DiscountInfoBean discountInfo;
        private List<SubOrderListBean> subOrderList;

        public int getOrderId() {
            return orderId;
        }

        public String getTradeOrder() {
            return tradeOrder;
        }

        public String getCreatetime() {
            return createtime;
        }

        public float getOrderMoney() {
            return orderMoney;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getAppraiseContent() {
            return appraiseContent;
        }

        /**
         * The only setter in DataBean. It lets a caller overwrite the appraisal text on an order
         * object it already holds, while the other order fields stay read-only.
         */
        public void setAppraiseContent(String appraiseContent) {
            this.appraiseContent = appraiseContent;
        }

        public String getOrderReceiver() {
            return orderReceiver;
        }

        public String getOrderPhone() {
            return orderPhone;
        }

        public String getOrderAddress() {
            return orderAddress;
        }

        public DiscountInfoBean getDiscountInfo() {
            return discountInfo;
        }

        public List<SubOrderListBean> getSubOrderList() {
            return subOrderList;
        }

        /**
         * Holds a single float fee and nothing else; no method here subtracts it from orderMoney.
         */
        public static class DiscountInfoBean {

            private float fee;

            public float getFee() {
                return fee;
            }
        }

        /**
         * One entry of subOrderList, with product id, name, picture and a float price. It has no
         * quantity field.
         */
        public static class SubOrderListBean {

            private int orderProductId;
            private String orderProductName;
            private String orderProductPic;
            private float orderPrice;
            private int orderType;

            public int getOrderProductId() {
                return orderProductId;
            }

            public String getOrderProductName() {
                return orderProductName;
            }

            public String getOrderProductPic() {
                return orderProductPic;
            }

            public float getOrderPrice() {
                return orderPrice;
            }

            public int getOrderType() {
                return orderType;
            }
        }
    }
}
