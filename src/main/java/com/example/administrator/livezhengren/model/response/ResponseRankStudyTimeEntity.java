/*
 * Study-time rankings grouped as day, week and total lists of one entry type, StudyRankEntity. It
 * mirrors the exam-count ranking but has learnTime in place of examNum.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseRankStudyTimeEntity extends BaseResponseEntity<ResponseRankStudyTimeEntity.DataBean> {

    public static class DataBean {

        private List<StudyRankEntity> dayRank;
        private List<StudyRankEntity> weekRank;
        private List<StudyRankEntity> totalRank;

        public List<StudyRankEntity> getDayRank() {
            return dayRank;
        }

        public List<StudyRankEntity> getWeekRank() {
            return weekRank;
        }

        public List<StudyRankEntity> getTotalRank() {
            return totalRank;
        }

        public static class StudyRankEntity {

            private String studentName;
            private String studentHeadPic;
            /**
             * learnTime is an int whose unit is not stated here, and the getter returns it
             * unchanged.
             */
            private int learnTime;

            public String getStudentName() {
                return studentName;
            }

            public String getStudentHeadPic() {
                return studentHeadPic;
            }

            public int getLearnTime() {
                return learnTime;
            }
        }
    }
}
