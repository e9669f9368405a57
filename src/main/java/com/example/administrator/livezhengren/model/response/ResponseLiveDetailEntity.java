package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseLiveDetailEntity extends BaseResponseEntity<ResponseLiveDetailEntity.DataBean> {

    public static class DataBean {

        private int classCourse;
        private String classPic;
        private List<ResourseListBean> resourseList;

        public int getClassCourse() {
            return classCourse;
        }

        public String getClassPic() {
            return classPic;
        }

        public List<ResourseListBean> getResourseList() {
            return resourseList;
        }

        public static class ClassTeacherListBean {

            private String teacherName;

            public String getTeacherName() {
                return teacherName;
            }
        }

        public static class ResourseListBean {

            private int resourseId;
            private String resourseName;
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

            public static class UnitListBean {

                private int unitId;
                private String unitName;
                private String unitDescription;
                private String unitShareUrl;
                private String unitTeacherName;
                private String unitTeacherPic;
                private String unitBeginTime;
                private int unitIsPublic;
                private int unitCourse;
                private int giftNum;
                private int isBuy;
                private int isLiving;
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
