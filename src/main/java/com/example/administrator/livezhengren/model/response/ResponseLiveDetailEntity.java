/*
 * Describes one live class in full: price and discount, unit counts, next-unit info, teachers, buy
 * counts, links, and a list of resources. Data nests from DataBean to resourseList, and from each
 * resource to its unitList, where a UnitListBean holds the ids, times and flags of one unit.
 * UnitListBean is also the whole payload of ResponseLiveUnitDetailEntity. ClassTeacherListBean and
 * ResourseListBean are reused by ResponseExchangeLiveDetailEntity, and only getters exist.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseLiveDetailEntity extends BaseResponseEntity<ResponseLiveDetailEntity.DataBean> {

    public static class DataBean {

        private int classCourse;
        private String classPic;
        private List<ResourseListBean> resourseList;
        private int classId;
        private String className;
        private float classPrice;
        /**
         * classPrice and classDiscountPrice are set independently and never compared here. A
         * caller that shows the difference computes it itself, as in 299.0f - 199.0f = 100.0f, and
         * non-round amounts carry float rounding.
         */
        private float classDiscountPrice;
        private int unitNum;
        private int playedUnitNum;
        /**
         * This field reuses ResponseLiveCenterEntity's UnitInfoBean, so it exposes only
         * unitBeginTime and is null when unset.
         */
        private ResponseLiveCenterEntity.DataBean.UnitInfoBean unitInfo;
        private List<ClassTeacherListBean> classTeacherList;
        private int baseBuyNum;
        private int classBuyNum;
        /**
         * isBuy exists here at class level and again on each UnitListBean. These are separate
         * fields, so a unit's value may differ from the class's.
         */
        private int isBuy;
        private String classDetailUrl;
        private String shareContent;
        private String classShareUrl;

        public int getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public float getClassPrice() {
            return classPrice;
        }

        public float getClassDiscountPrice() {
            return classDiscountPrice;
        }

        public int getUnitNum() {
            return unitNum;
        }

        public int getPlayedUnitNum() {
            return playedUnitNum;
        }

        public ResponseLiveCenterEntity.DataBean.UnitInfoBean getUnitInfo() {
            return unitInfo;
        }

        public List<ClassTeacherListBean> getClassTeacherList() {
            return classTeacherList;
        }

        public int getBaseBuyNum() {
            return baseBuyNum;
        }

        public int getClassBuyNum() {
            return classBuyNum;
        }

        public int getIsBuy() {
            return isBuy;
        }

        public String getClassDetailUrl() {
            return classDetailUrl;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getClassShareUrl() {
            return classShareUrl;
        }

        public int getClassCourse() {
            return classCourse;
        }

        public String getClassPic() {
            return classPic;
        }

        public List<ResourseListBean> getResourseList() {
            return resourseList;
        }

        /**
         * With only teacherName here, unitTeacherPic on each unit is the one teacher picture field
         * this response offers.
         */
        public static class ClassTeacherListBean {

            private String teacherName;

            public String getTeacherName() {
                return teacherName;
            }
        }

        public static class ResourseListBean {

            private int resourseId;
            private String resourseName;
            /**
             * Each resource has its own playedUnitNum, and nothing sums these into the class-level
             * count, so the two can disagree.
             */
            private int playedUnitNum;
            private List<UnitListBean> unitList;

            public int getResourseId() {
                return resourseId;
            }

            public String getResourseName() {
                return resourseName;
            }

            public int getPlayedUnitNum() {
                return playedUnitNum;
            }

            public List<UnitListBean> getUnitList() {
                return unitList;
            }

            /**
             * Every field is an int or a String, so a whole unit passes through Java serialization
             * with all its values.
             */
            public static class UnitListBean implements java.io.Serializable {

                private int unitId;
                private String unitName;
                private String unitDescription;
                private String unitShareUrl;
                private String unitTeacherName;
                private String unitTeacherPic;
                /**
                 * unitBeginTime is plain text, so sorting it as text can misorder values of
                 * different widths: "9:00".compareTo("10:00") is positive because '9' is greater
                 * than '1'.
                 */
                private String unitBeginTime;
                private int unitIsPublic;
                private int unitCourse;
                private int giftNum;
                private int isBuy;
                private int isLiving;
                /**
                 * The ids from unitMediaId to ccBackId, and unitLiveCommond, are Strings, so
                 * leading zeros and non-digit characters survive, and comparisons must use equals
                 * rather than ==.
                 */
                private String unitMediaId;
                private String ccUserId;
                private String unitRoomId;
                private String unitLiveId;
                private String ccBackId;
                private String unitLiveCommond;

                public int getUnitId() {
                    return unitId;
                }

                public String getUnitName() {
                    return unitName;
                }

                public String getUnitDescription() {
                    return unitDescription;
                }

                public String getUnitShareUrl() {
                    return unitShareUrl;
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

                public int getUnitIsPublic() {
                    return unitIsPublic;
                }

                public int getUnitCourse() {
                    return unitCourse;
                }

                public int getGiftNum() {
                    return giftNum;
                }

                public int getIsBuy() {
                    return isBuy;
                }

                public int getIsLiving() {
                    return isLiving;
                }

                public String getUnitMediaId() {
                    return unitMediaId;
                }

                public String getCcUserId() {
                    return ccUserId;
                }

                public String getUnitRoomId() {
                    return unitRoomId;
                }

                public String getUnitLiveId() {
                    return unitLiveId;
                }

                public String getCcBackId() {
                    return ccBackId;
                }

                public String getUnitLiveCommond() {
                    return unitLiveCommond;
                }
            }
        }
    }
}
