/*
 * Holds a list-of-classes response. Each DataBean is one class summary with its tags, teachers,
 * prices, purchase counts and a progress value. Fields are private with getters only, so they keep
 * Java defaults unless filled reflectively. The nested ClassTeacherListBean is also used by
 * ResponseClassDetailEntity's detail payload.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

/**
 * The payload is a List of DataBean, so an empty class list and an absent one (null) are separate
 * cases for callers.
 */
public class ResponseClassListEntity extends BaseResponseEntity<List<ResponseClassListEntity.DataBean>> {

    public static class DataBean {

        private int classId;
        private String className;
        private String classCourseName;
        private int totalSectionNum;
        private List<ClassTagListBean> classTagList;
        private List<ClassTeacherListBean> classTeacherList;
        /**
         * Float prices hold decimals approximately; for example, 9.9 is kept as the nearest binary
         * float.
         */
        private float classPrice;
        private float classDiscountPrice;
        /**
         * baseBuyNum and classBuyNum are two separate stored counts; no code here adds them
         * together.
         */
        private int baseBuyNum;
        private int classBuyNum;
        private String campName;
        private float campPrice;
        private String campEndTime;
        /**
         * An int flag, not a boolean; an unfilled value reads as 0.
         */
        private int isBuy;
        /** Cover picture and the percent of sections watched (my classes). */
        private String classPic;
        /**
         * Held as an int, so any fraction must already be rounded away by whatever fills it.
         */
        private int studyProcess;

        public int getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getClassCourseName() {
            return classCourseName;
        }

        public int getTotalSectionNum() {
            return totalSectionNum;
        }

        public List<ClassTagListBean> getClassTagList() {
            return classTagList;
        }

        public List<ClassTeacherListBean> getClassTeacherList() {
            return classTeacherList;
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

        public String getCampName() {
            return campName;
        }

        public float getCampPrice() {
            return campPrice;
        }

        public String getCampEndTime() {
            return campEndTime;
        }

        public int getIsBuy() {
            return isBuy;
        }

        public String getClassPic() {
            return classPic;
        }

        public int getStudyProcess() {
            return studyProcess;
        }

        public static class ClassTagListBean {

            private String categoryName;

            public String getCategoryName() {
                return categoryName;
            }
        }

        /**
         * The shared teacher bean; ResponseClassDetailEntity refers to it by this nested path, so
         * moving or renaming it breaks that file too.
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
    }
}
