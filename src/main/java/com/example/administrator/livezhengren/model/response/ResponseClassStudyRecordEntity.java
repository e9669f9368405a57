/*
 * Holds a study-history response grouped by day. Each DataBean pairs a date string with a list of
 * entries. Each entry carries a section's id, name and timing numbers, along with its class's id,
 * name, course name and picture. Getters only, so values stay at defaults unless filled
 * reflectively.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseClassStudyRecordEntity extends BaseResponseEntity<List<ResponseClassStudyRecordEntity.DataBean>> {

    public static class DataBean {

        /**
         * The date is a String; grouping and ordering come from the payload, and nothing here
         * sorts or parses them.
         */
        private String date;
        private List<ListBean> list;

        public String getDate() {
            return date;
        }

        public List<ListBean> getList() {
            return list;
        }

        /** One video section watched that day. */
        public static class ListBean {

            private int sectionId;
            private String sectionName;
            private int sectionVideoTimes;
            private int classId;
            private String className;
            private String classCourseName;
            private String classPic;
            /**
             * studyTime and sectionVideoTimes are separate ints, and historyTime is unparsed text;
             * comparing or formatting them is left to callers.
             */
            private int studyTime;
            private String historyTime;

            public int getSectionId() {
                return sectionId;
            }

            public String getSectionName() {
                return sectionName;
            }

            public int getSectionVideoTimes() {
                return sectionVideoTimes;
            }

            public int getClassId() {
                return classId;
            }

            public String getClassName() {
                return className;
            }

            public String getClassCourseName() {
                return classCourseName;
            }

            public String getClassPic() {
                return classPic;
            }

            public int getStudyTime() {
                return studyTime;
            }

            public String getHistoryTime() {
                return historyTime;
            }
        }
    }
}
