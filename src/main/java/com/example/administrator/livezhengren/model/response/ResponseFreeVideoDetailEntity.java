/*
 * Describes one free video section together with two lists of classes. SectionBean holds the
 * section's name, length, teacher name and view count. classList reuses
 * ResponseClassListEntity.DataBean and lbClassList reuses ResponseLiveCenterEntity.DataBean, so
 * each list has the full shape of those types.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseFreeVideoDetailEntity extends BaseResponseEntity<ResponseFreeVideoDetailEntity.DataBean> {

    public static class DataBean {

        private SectionBean section;
        private List<ResponseClassListEntity.DataBean> classList;
        /**
         * Either list stays null when unassigned, so code that shows them should check both before
         * iterating.
         */
        private List<ResponseLiveCenterEntity.DataBean> lbClassList;

        public SectionBean getSection() {
            return section;
        }

        public List<ResponseClassListEntity.DataBean> getClassList() {
            return classList;
        }

        public List<ResponseLiveCenterEntity.DataBean> getLbClassList() {
            return lbClassList;
        }

        public static class SectionBean {

            private String sectionName;
            private int sectionVideoTimes;
            private String sectionTeacherName;
            private int viewNum;

            public String getSectionName() {
                return sectionName;
            }

            public int getSectionVideoTimes() {
                return sectionVideoTimes;
            }

            public String getSectionTeacherName() {
                return sectionTeacherName;
            }

            public int getViewNum() {
                return viewNum;
            }
        }
    }
}
