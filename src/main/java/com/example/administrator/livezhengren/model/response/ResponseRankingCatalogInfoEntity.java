/*
 * Summary payload made of a study counter set, an exam counter set and a single loginNum, each
 * read through a getter.
 */
package com.example.administrator.livezhengren.model.response;

public class ResponseRankingCatalogInfoEntity extends BaseResponseEntity<ResponseRankingCatalogInfoEntity.DataBean> {

    public static class DataBean {

        private StudyDataBean studyData;
        /**
         * One plain count, not split by period like the two nested beans.
         */
        private int loginNum;
        private ExamDataBean examData;

        public StudyDataBean getStudyData() {
            return studyData;
        }

        public int getLoginNum() {
            return loginNum;
        }

        public ExamDataBean getExamData() {
            return examData;
        }

        /**
         * StudyDataBean and ExamDataBean have identical dayNum, weekNum and totalNum fields but
         * are separate types, so neither can be passed where the other is expected.
         */
        public static class StudyDataBean {

            private int dayNum;
            private int weekNum;
            private int totalNum;

            public int getDayNum() {
                return dayNum;
            }

            public int getWeekNum() {
                return weekNum;
            }

            public int getTotalNum() {
                return totalNum;
            }
        }

        public static class ExamDataBean {

            private int dayNum;
            private int weekNum;
            private int totalNum;

            public int getDayNum() {
                return dayNum;
            }

            public int getWeekNum() {
                return weekNum;
            }

            public int getTotalNum() {
                return totalNum;
            }
        }
    }
}
