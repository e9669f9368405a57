/*
 * Describes one live class offered for exchange: its price, needMoney and needScore, unit counts,
 * next-unit info, teachers, buy counts, links and resources. The payload is a single DataBean. It
 * borrows UnitInfoBean from ResponseLiveCenterEntity, and ClassTeacherListBean and
 * ResourseListBean from ResponseLiveDetailEntity. As a result each teacher here has only
 * teacherName and no picture, and each resource carries full UnitListBean items. Edits to those
 * shared types change this response too.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseExchangeLiveDetailEntity extends BaseResponseEntity<ResponseExchangeLiveDetailEntity.DataBean> {

    public static class DataBean {

        private int classId;
        private String className;
        private String classPic;
        private float classPrice;
        private float needMoney;
        private int needScore;
        /**
         * Nothing ties playedUnitNum to unitNum. A caller that shows a ratio such as 5 of 12 must
         * guard against unitNum being 0 when it is unset.
         */
        private int unitNum;
        private int playedUnitNum;
        /**
         * unitInfo is a single object, not a list, and it is null unless assigned, so reading its
         * unitBeginTime needs a null check first.
         */
        private ResponseLiveCenterEntity.DataBean.UnitInfoBean unitInfo;
        private List<ResponseLiveDetailEntity.DataBean.ClassTeacherListBean> classTeacherList;
        private int baseBuyNum;
        private int classBuyNum;
        private String classDetailUrl;
        private String shareContent;
        private String classShareUrl;
        private int classCourse;
        private List<ResponseLiveDetailEntity.DataBean.ResourseListBean> resourseList;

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

        public int getUnitNum() {
            return unitNum;
        }

        public int getPlayedUnitNum() {
            return playedUnitNum;
        }

        public ResponseLiveCenterEntity.DataBean.UnitInfoBean getUnitInfo() {
            return unitInfo;
        }

        public List<ResponseLiveDetailEntity.DataBean.ClassTeacherListBean> getClassTeacherList() {
            return classTeacherList;
        }

        public int getBaseBuyNum() {
            return baseBuyNum;
        }

        public int getClassBuyNum() {
            return classBuyNum;
        }

        public String getClassDetailUrl() {
            return classDetailUrl;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getClassShareUrl() {
            return classShareUrl;
        }

        public int getClassCourse() {
            return classCourse;
        }

        public List<ResponseLiveDetailEntity.DataBean.ResourseListBean> getResourseList() {
            return resourseList;
        }
    }
}
