/*
 * Holds two independent lists in one DataBean. classList has each class's year, course, unit
 * count, picture and liveProcess. studyHistory has each unit's history time, study times, total
 * times and studyProcess. The lists share no ids, so each is read through its own getter, and
 * either may be null when unset.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseMyLiveEntity extends BaseResponseEntity<ResponseMyLiveEntity.DataBean> {

    public static class DataBean {

        private List<ClassListBean> classList;
        private List<StudyHistoryBean> studyHistory;

        public List<ClassListBean> getClassList() {
            return classList;
        }

        public List<StudyHistoryBean> getStudyHistory() {
            return studyHistory;
        }

        public static class ClassListBean {

            private int classId;
            private String className;
            /**
             * classBelongYear is a String, not a number, so any sorting or comparison on it is
             * done as text.
             */
            private String classBelongYear;
            private String classCourseName;
            private int unitNum;
            private String classPic;
            /**
             * liveProcess here and studyProcess below are ints with no range check, and nothing
             * here relates them to unitNum or unitTotalTimes.
             */
            private int liveProcess;

            public int getClassId() {
                return classId;
            }

            public String getClassName() {
                return className;
            }

            public String getClassBelongYear() {
                return classBelongYear;
            }

            public String getClassCourseName() {
                return classCourseName;
            }

            public int getUnitNum() {
                return unitNum;
            }

            public String getClassPic() {
                return classPic;
            }

            public int getLiveProcess() {
                return liveProcess;
            }
        }

        public static class StudyHistoryBean {

            private int unitId;
            private String unitName;
            private String unitTeacherPic;
            private String historyTime;
            /**
             * A ratio such as 900 of 3600 needs 900 * 100 / 3600 = 25 in int arithmetic, because
             * 900 / 3600 alone truncates to 0.
             */
            private int studyTimes;
            private int unitTotalTimes;
            private int studyProcess;

            public int getUnitId() {
                return unitId;
            }

            public String getUnitName() {
                return unitName;
            }

            public String getUnitTeacherPic() {
                return unitTeacherPic;
            }

            public String getHistoryTime() {
                return historyTime;
            }

            public int getStudyTimes() {
                return studyTimes;
            }

            public int getUnitTotalTimes() {
                return unitTotalTimes;
            }

            public int getStudyProcess() {
                return studyProcess;
            }
        }
    }
}
