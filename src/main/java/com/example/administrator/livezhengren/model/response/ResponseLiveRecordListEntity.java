/*
 * Groups live units by date. The payload is a list of DataBean, each a date string with its
 * unitList, and each unit has a name, course name, teacher, start time and int flags for buy, live
 * and public state. A reader walks each date and then its units.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseLiveRecordListEntity extends BaseResponseEntity<List<ResponseLiveRecordListEntity.DataBean>> {

    public static class DataBean {

        private String date;
        private List<UnitListBean> unitList;

        public String getDate() {
            return date;
        }

        public List<UnitListBean> getUnitList() {
            return unitList;
        }

        /**
         * This UnitListBean is a separate type from the one in ResponseLiveDetailEntity and has no
         * media, room or replay ids, so it cannot be passed where that type is expected.
         */
        public static class UnitListBean {

            private int unitId;
            private String unitName;
            private String unitCourseName;
            private String unitTeacherName;
            private String unitTeacherPic;
            private String unitBeginTime;
            private int isBuy;
            private int isLiving;
            private int unitIsPublic;

            public int getUnitIsPublic() {
                return unitIsPublic;
            }

            public int getUnitId() {
                return unitId;
            }

            public String getUnitName() {
                return unitName;
            }

            public String getUnitCourseName() {
                return unitCourseName;
            }

            public String getUnitTeacherName() {
                return unitTeacherName;
            }

            public String getUnitTeacherPic() {
                return unitTeacherPic;
            }

            public String getUnitBeginTime() {
                return unitBeginTime;
            }

            public int getIsBuy() {
                return isBuy;
            }

            public int getIsLiving() {
                return isLiving;
            }
        }
    }
}
