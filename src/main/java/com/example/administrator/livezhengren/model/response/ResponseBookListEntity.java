/*
 * Types one page of the book list. DataBean's list holds ListBean items, and pages gives the page
 * total. Each item is a reduced form of the book detail, with the same id, name, picture, prices,
 * camp name, price and end time, basicNum and count. It has no description, source, discount,
 * links or share text.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseBookListEntity extends BaseResponseEntity<ResponseBookListEntity.DataBean> {

    public static class DataBean {

        private List<ListBean> list;
        private int pages;

        public List<ListBean> getList() {
            return list;
        }

        public int getPages() {
            return pages;
        }

        public static class ListBean {

            private int id;
            private String productName;
            private String productPic;
            /**
             * Prices are floats here, as in the detail answer. A change of price type should be
             * made in both classes to keep them alike.
             */
            private float productPrice;
            private float productDiscountPrice;
            private String campName;
            private float campPrice;
            private String campEndTime;
            private int basicNum;
            private int count;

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

            public float getCampPrice() {
                return campPrice;
            }

            public String getCampEndTime() {
                return campEndTime;
            }

            public int getBasicNum() {
                return basicNum;
            }

            public int getCount() {
                return count;
            }
        }
    }
}
