/*
 * Pairs one studentScore with a list of products, each with a type, id, name, picture, price,
 * needMoney and needScore. Nothing here compares studentScore with any needScore, so that check is
 * left to the caller.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

/** Answer of "ExchangeProduct". productType: 1 course, 2 live class, 3 question bank (ExchangeConfirmOrderActivity.TYPE_*). */
public class ResponseExchangeProductEntity extends BaseResponseEntity<ResponseExchangeProductEntity.DataBean> {

    public static class DataBean {

        private int studentScore;
        private List<ProductBean> productList;

        public int getStudentScore() {
            return studentScore;
        }

        public List<ProductBean> getProductList() {
            return productList;
        }

        public static class ProductBean {

            /**
             * productType is a plain int with no range check. A value outside the documented codes
             * is kept as it is, so it must be handled by whatever switches on it.
             */
            private int productType;
            private int productId;
            private String productName;
            private String productPic;
            private float productPrice;
            private float needMoney;
            private int needScore;

            public int getProductType() {
                return productType;
            }

            public int getProductId() {
                return productId;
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

            public float getNeedMoney() {
                return needMoney;
            }

            public int getNeedScore() {
                return needScore;
            }
        }
    }
}
