/*
 * Describes one exam resource offered for exchange: its price, needMoney and needScore, its
 * section count, its detail and share links, and its chapters. The payload is a single DataBean,
 * and the chapter list reuses ResponseVipExamDetailEntity.DataBean.ResourseChaptersBean, so
 * chapters here have the same shape as chapters there.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseExchangeExamDetailEntity extends BaseResponseEntity<ResponseExchangeExamDetailEntity.DataBean> {

    public static class DataBean {

        private int resourseId;
        private String resourseName;
        private String resoursePic;
        private float resoursePrice;
        private float needMoney;
        /**
         * If nothing assigns them, needScore reads 0 and needMoney reads 0.0f, and neither can be
         * told apart from a real zero cost.
         */
        private int needScore;
        private int totalSectionNum;
        private String detailUrl;
        private String shareContent;
        private String shareUrl;
        private List<ResponseVipExamDetailEntity.DataBean.ResourseChaptersBean> resourseChapters;

        public int getResourseId() {
            return resourseId;
        }

        public String getResourseName() {
            return resourseName;
        }

        public String getResoursePic() {
            return resoursePic;
        }

        public float getResoursePrice() {
            return resoursePrice;
        }

        public float getNeedMoney() {
            return needMoney;
        }

        public int getNeedScore() {
            return needScore;
        }

        public int getTotalSectionNum() {
            return totalSectionNum;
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

        public List<ResponseVipExamDetailEntity.DataBean.ResourseChaptersBean> getResourseChapters() {
            return resourseChapters;
        }
    }
}
