/*
 * Models exam-count rankings as three lists in one object, for day, week and total. All three
 * share the entry type ExamRankEntity, which holds a student's name, head picture and examNum.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseRankDoExamNumEntity extends BaseResponseEntity<ResponseRankDoExamNumEntity.DataBean> {

    public static class DataBean {

        private List<ExamRankEntity> dayRank;
        private List<ExamRankEntity> weekRank;
        private List<ExamRankEntity> totalRank;

        public List<ExamRankEntity> getDayRank() {
            return dayRank;
        }

        public List<ExamRankEntity> getWeekRank() {
            return weekRank;
        }

        public List<ExamRankEntity> getTotalRank() {
            return totalRank;
        }

        /**
         * Shared by all three lists, so a change to this class alters every ranking period at
         * once. An absent examNum reads as 0.
         */
        public static class ExamRankEntity {

            private String studentName;
            private String studentHeadPic;
            private int examNum;

            public String getStudentName() {
                return studentName;
            }

            public String getStudentHeadPic() {
                return studentHeadPic;
            }

            public int getExamNum() {
                return examNum;
            }
        }
    }
}
