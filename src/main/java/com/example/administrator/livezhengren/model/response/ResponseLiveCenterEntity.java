/*
 * Lists live classes, each DataBean with names, unit counts, next-unit info, teachers, camp
 * fields, prices and buy state. UnitInfoBean is reused by ResponseExchangeLiveDetailEntity and
 * ResponseLiveDetailEntity, and DataBean by ResponseFreeVideoDetailEntity. A field added or
 * removed here therefore shows up in all of them.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseLiveCenterEntity extends BaseResponseEntity<List<ResponseLiveCenterEntity.DataBean>> {

    public static class DataBean {

        private int classId;
        private String className;
        private String classCourseName;
        /**
         * totalUnitNum, unitNum and playedUnitNum sit side by side, and nothing here checks that
         * one stays within another.
         */
        private int totalUnitNum;
        private int unitNum;
        private int playedUnitNum;
        private UnitInfoBean unitInfo;
        private List<ClassTeacherListBean> classTeacherList;
        private String campName;
        /**
         * campPrice, classPrice and classDiscountPrice are floats, so 0.1f widened to double reads
         * 0.10000000149011612, and amounts shown to users need rounding.
         */
        private float campPrice;
        private String campEndTime;
        private float classPrice;
        private float classDiscountPrice;
        private int baseBuyNum;
        private int classBuyNum;
        private int isBuy;

        public int getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getClassCourseName() {
            return classCourseName;
        }

        public int getTotalUnitNum() {
            return totalUnitNum;
        }

        public int getUnitNum() {
            return unitNum;
        }

        public int getPlayedUnitNum() {
            return playedUnitNum;
        }

        public UnitInfoBean getUnitInfo() {
            return unitInfo;
        }

        public List<ClassTeacherListBean> getClassTeacherList() {
            return classTeacherList;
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

        public float getClassPrice() {
            return classPrice;
        }

        public float getClassDiscountPrice() {
            return classDiscountPrice;
        }

        public int getBaseBuyNum() {
            return baseBuyNum;
        }

        public int getClassBuyNum() {
            return classBuyNum;
        }

        public int getIsBuy() {
            return isBuy;
        }

        /**
         * This teacher bean has teacherPic, while ResponseLiveDetailEntity declares its own
         * ClassTeacherListBean with only teacherName, so the two cannot be swapped.
         */
        public static class ClassTeacherListBean {

            private String teacherName;
            private String teacherPic;

            public String getTeacherName() {
                return teacherName;
            }

            public String getTeacherPic() {
                return teacherPic;
            }
        }

        /**
         * unitBeginTime is a String whose format is not fixed here, so any time arithmetic needs
         * the caller to parse it first.
         */
        public static class UnitInfoBean {

            private String unitBeginTime;

            public String getUnitBeginTime() {
                return unitBeginTime;
            }
        }
    }
}
