/*
 * Describes one class offered for exchange: its price next to needMoney and needScore, its tags,
 * teachers, section count, buy counts, and links for detail and sharing. The payload is a single
 * DataBean. Its lists reuse nested types from ResponseClassDetailEntity and
 * ResponseClassListEntity, so a change to those types also changes what this response can hold.
 * There are no setters, so every value comes from outside the class.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseExchangeClassDetailEntity extends BaseResponseEntity<ResponseExchangeClassDetailEntity.DataBean> {

    public static class DataBean {

        private int classId;
        private String className;
        private String classPic;
        /**
         * classPrice and needMoney are floats, so they hold binary approximations: 19.9f widened
         * to double reads 19.899999618530273, which matters when amounts are formatted or
         * compared.
         */
        private float classPrice;
        private float needMoney;
        private int needScore;
        private List<ResponseClassDetailEntity.DataBean.ClassTagListBean> classTagList;
        private int totalSectionNum;
        private List<ResponseClassListEntity.DataBean.ClassTeacherListBean> classTeacherList;
        /**
         * baseBuyNum and classBuyNum are kept as two separate ints, and nothing here adds them, so
         * any combined count is left to the caller.
         */
        private int baseBuyNum;
        private int classBuyNum;
        private List<ResponseClassDetailEntity.DataBean.ListBean> list;
        private String detailUrl;
        private String shareContent;
        private String shareUrl;

        public int getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getClassPic() {
            return classPic;
        }

        public float getClassPrice() {
            return classPrice;
        }

        public float getNeedMoney() {
            return needMoney;
        }

        public int getNeedScore() {
            return needScore;
        }

        public List<ResponseClassDetailEntity.DataBean.ClassTagListBean> getClassTagList() {
            return classTagList;
        }

        public int getTotalSectionNum() {
            return totalSectionNum;
        }

        public List<ResponseClassListEntity.DataBean.ClassTeacherListBean> getClassTeacherList() {
            return classTeacherList;
        }

        public int getBaseBuyNum() {
            return baseBuyNum;
        }

        public int getClassBuyNum() {
            return classBuyNum;
        }

        public List<ResponseClassDetailEntity.DataBean.ListBean> getList() {
            return list;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }
}
