/*
 * Types the detail of one book product. data is a single DataBean rather than a list. It holds the
 * name, picture, and normal and discounted prices; a camp offer with its own name, description,
 * price and end time; the source, basicNum, count and minDiscount; and links for the detail, the
 * directory and sharing.
 */
package com.example.administrator.livezhengren.model.response;

public class ResponseBookDetailEntity extends BaseResponseEntity<ResponseBookDetailEntity.DataBean> {

    public static class DataBean {

        private int id;
        private String productName;
        private String productPic;
        /**
         * Prices are floats, so decimal amounts such as 0.1 are not held exactly.
         */
        private float productPrice;
        private float productDiscountPrice;
        private String campName;
        private String campDesc;
        private float campPrice;
        /**
         * campEndTime is a plain string, not a parsed time; any comparison with the current time
         * needs parsing first.
         */
        private String campEndTime;
        private String productFrom;
        /**
         * basicNum and count are separate ints, and this class never combines them.
         */
        private int basicNum;
        private int count;
        /**
         * minDiscount is an int while every price field is a float, so it cannot hold a fractional
         * amount.
         */
        private int minDiscount;
        private String detailUrl;
        private String drectoryUrl;
        private String shareContent;
        private String shareUrl;

        public int getId() {
            return id;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductPic() {
            return productPic;
        }

        public float getProductPrice() {
            return productPrice;
        }

        public float getProductDiscountPrice() {
            return productDiscountPrice;
        }

        public String getCampName() {
            return campName;
        }

        public String getCampDesc() {
            return campDesc;
        }

        public float getCampPrice() {
            return campPrice;
        }

        public String getCampEndTime() {
            return campEndTime;
        }

        public String getProductFrom() {
            return productFrom;
        }

        public int getBasicNum() {
            return basicNum;
        }

        public int getCount() {
            return count;
        }

        public int getMinDiscount() {
            return minDiscount;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getDrectoryUrl() {
            return drectoryUrl;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }
}
