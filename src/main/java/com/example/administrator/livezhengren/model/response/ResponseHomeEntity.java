/*
 * Gathers home screen data in one DataBean: banner items, a headList reused from
 * ResponseNewsListEntity, live units, a sign-in day count, calendar info, a VIP description link
 * and camp items. Each section is read on its own through its getter, and any list or object may
 * be null when unset. LiveListBean is the one type here with a setter. ResponseLiveAdvanceEntity
 * reuses it as its list element, so that setter is available there too.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseHomeEntity extends BaseResponseEntity<ResponseHomeEntity.DataBean> {

    public static class DataBean {

        private List<ScrollListBean> scrollList;
        private List<ResponseNewsListEntity.DataBean.ListBean> headList;
        private List<LiveListBean> liveList;
        private int signDayNum;
        private CalendarInfoBean calendarInfo;
        private String vipDescUrl;
        private List<CampListBean> campList;

        public List<ScrollListBean> getScrollList() {
            return scrollList;
        }

        public List<ResponseNewsListEntity.DataBean.ListBean> getHeadList() {
            return headList;
        }

        public List<LiveListBean> getLiveList() {
            return liveList;
        }

        public int getSignDayNum() {
            return signDayNum;
        }

        public CalendarInfoBean getCalendarInfo() {
            return calendarInfo;
        }

        public String getVipDescUrl() {
            return vipDescUrl;
        }

        public List<CampListBean> getCampList() {
            return campList;
        }

        public static class ScrollListBean {

            private String advPic;
            private String advOuturl;
            private String advTitle;

            public String getAdvPic() {
                return advPic;
            }

            public String getAdvOuturl() {
                return advOuturl;
            }

            public String getAdvTitle() {
                return advTitle;
            }
        }

        /**
         * The flags isLiving, unitIsPublic, isBuy and isAppoint are ints, not booleans, so callers
         * compare them with numeric codes, and an unset flag reads 0.
         */
        public static class LiveListBean {

            private int unitId;
            private String unitName;
            private String unitTeacherName;
            private String unitTeacherPic;
            private String unitBeginTime;
            private int isLiving;
            private int unitIsPublic;
            private int isBuy;
            private int isAppoint;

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

            public String getUnitBeginTime() {
                return unitBeginTime;
            }

            public int getIsLiving() {
                return isLiving;
            }

            public int getUnitIsPublic() {
                return unitIsPublic;
            }

            public int getIsBuy() {
                return isBuy;
            }

            public int getIsAppoint() {
                return isAppoint;
            }

            /**
             * This setter changes only the object already held. Nothing here sends the new value
             * anywhere, so a list that shows this item reflects the change only when it is redrawn
             * from the same object.
             */
            public void setIsAppoint(int isAppoint) {
                this.isAppoint = isAppoint;
            }
        }

        /**
         * calendarInfo itself may be null, so dayNum and calendarUrl can only be reached after a
         * null check.
         */
        public static class CalendarInfoBean {

            private int dayNum;
            private String calendarUrl;

            public int getDayNum() {
                return dayNum;
            }

            public String getCalendarUrl() {
                return calendarUrl;
            }
        }

        /**
         * CampListBean has the same four fields as ResponseMoreActiveEntity.DataBean but is a
         * separate type, so one cannot be passed where the other is expected.
         */
        public static class CampListBean {

            private String campPic1;
            private String campName;
            private String campDesc;
            private String campOuturl;

            public String getCampPic1() {
                return campPic1;
            }

            public String getCampName() {
                return campName;
            }

            public String getCampDesc() {
                return campDesc;
            }

            public String getCampOuturl() {
                return campOuturl;
            }
        }
    }
}
