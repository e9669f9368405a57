/*
 * Groups live study history by date. The payload is a list of DataBean, each a date with its
 * units, and each unit has its teacher, total length, study time, progress and last history time.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseLiveStudyRecordEntity extends BaseResponseEntity<List<ResponseLiveStudyRecordEntity.DataBean>> {

    public static class DataBean {

        private String date;
        private List<UnitListBean> unitList;

        public String getDate() {
            return date;
        }

        public List<UnitListBean> getUnitList() {
            return unitList;
        }

        /** One live unit replayed that day; progress is the replay position in seconds. */
        public static class UnitListBean {

            private int unitId;
            private String unitName;
            private String unitTeacherName;
            private String unitTeacherPic;
            /**
             * unitTotalTimes, studyTimes and progress are separate ints. A percentage such as 600
             * of 1800 needs 600 * 100 / 1800 = 33, because 600 / 1800 in int arithmetic truncates
             * to 0.
             */
            private int unitTotalTimes;
            private int studyTimes;
            private int progress;
            private String historyTime;

            public int getUnitId() {
                return unitId;
            }

            public String getUnitName() {
                return unitName;
            }

            public String getUnitTeacherName() {
                return unitTeacherName;
            }

            public String getUnitTeacherPic() {
                return unitTeacherPic;
            }

            public int getUnitTotalTimes() {
                return unitTotalTimes;
            }

            public int getStudyTimes() {
                return studyTimes;
            }

            public int getProgress() {
                return progress;
            }

            public String getHistoryTime() {
                return historyTime;
            }
        }
    }
}
