/*
 * Holds the data payload of a class-detail response as a tree of plain beans. At the top sit the
 * class header fields. Below them is a list of resources, each split into course categories, then
 * chapters, then sections. Every field is private and has only a getter, so nothing here writes a
 * value, and fields stay at Java defaults (0, 0.0f, null) unless filled reflectively. The teacher
 * entries reuse the bean type nested in ResponseClassListEntity, so the two files share that
 * shape. Callers walk the tree from the top: getList(), then getCourseCategoryList(), then
 * getChapterList(), then getSectionList(); any level's list may be null because nothing here
 * initializes it.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

/**
 * The generic argument makes the payload that BaseResponseEntity carries a single DataBean, not a
 * list.
 */
public class ResponseClassDetailEntity extends BaseResponseEntity<ResponseClassDetailEntity.DataBean> {

    /**
     * Root of the payload; counts and prices are kept as raw numbers, with no formatting or
     * rounding done here.
     */
    public static class DataBean {

        private String className;
        private List<ListBean> list;
        private int classId;
        private String classCourseName;
        private String classPic;
        /**
         * The prices are float, so a decimal such as 19.9 is stored as the nearest binary value,
         * not exactly.
         */
        private float classPrice;
        private float classDiscountPrice;
        private String campName;
        private float campPrice;
        /**
         * The camp end time is kept as an unparsed String; any date handling is left to callers.
         */
        private String campEndTime;
        /**
         * This ClassTagListBean is a separate type from the same-named one in
         * ResponseClassListEntity, even though both hold only categoryName.
         */
        private List<ClassTagListBean> classTagList;
        private int totalSectionNum;
        /**
         * This field is typed with ResponseClassListEntity's nested teacher bean, so renaming or
         * moving that class breaks this field too.
         */
        private List<ResponseClassListEntity.DataBean.ClassTeacherListBean> classTeacherList;
        private int baseBuyNum;
        private int classBuyNum;
        private String detailUrl;
        private String shareContent;
        private String shareUrl;
        /**
         * An int flag, not a boolean; callers compare the number, and an unfilled value reads as
         * 0.
         */
        private int isBuy;

        public String getClassName() {
            return className;
        }

        public int getClassId() {
            return classId;
        }

        public String getClassCourseName() {
            return classCourseName;
        }

        public String getClassPic() {
            return classPic;
        }

        public float getClassPrice() {
            return classPrice;
        }

        public float getClassDiscountPrice() {
            return classDiscountPrice;
        }

        public String getCampName() {
            return campName;
        }

        public float getCampPrice() {
            return campPrice;
        }

        public String getCampEndTime() {
            return campEndTime;
        }

        public List<ClassTagListBean> getClassTagList() {
            return classTagList;
        }

        public int getTotalSectionNum() {
            return totalSectionNum;
        }

        public List<ResponseClassListEntity.DataBean.ClassTeacherListBean> getClassTeacherList() {
            return classTeacherList;
        }

        public int getBaseBuyNum() {
            return baseBuyNum;
        }

        public int getClassBuyNum() {
            return classBuyNum;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public int getIsBuy() {
            return isBuy;
        }

        /**
         * Returns the stored list itself, not a copy, so a caller that edits it changes what every
         * other holder of this bean sees; it is null if never filled.
         */
        public List<ListBean> getList() {
            return list;
        }

        public static class ClassTagListBean {

            private String categoryName;

            public String getCategoryName() {
                return categoryName;
            }
        }

        /**
         * One resource of the class; chapterNum and sectionNum are stored counts, not computed
         * from courseCategoryList, so they can disagree with the nested lists.
         */
        public static class ListBean {

            private int resourseId;
            private String resourseName;
            /**
             * A per-resource purchase flag, separate from the class-level isBuy in DataBean; no
             * code here links the two.
             */
            private int isBuy;
            private int chapterNum;
            private int sectionNum;
            private List<CourseCategoryListBean> courseCategoryList;

            public int getResourseId() {
                return resourseId;
            }

            public String getResourseName() {
                return resourseName;
            }

            public int getIsBuy() {
                return isBuy;
            }

            public int getChapterNum() {
                return chapterNum;
            }

            public int getSectionNum() {
                return sectionNum;
            }

            public List<CourseCategoryListBean> getCourseCategoryList() {
                return courseCategoryList;
            }

            /**
             * The third level of the tree; the id, the visibility flag and both counts arrive as
             * stored numbers and are not derived from chapterList.
             */
            public static class CourseCategoryListBean {

                private int id;
                private String categoryName;
                /**
                 * An int flag; nothing here filters out categories by it, so code that shows the
                 * tree must check it itself.
                 */
                private int isVisible;
                private int chapterNum;
                private int sectionNum;
                private List<ChapterListBean> chapterList;

                public int getId() {
                    return id;
                }

                public String getCategoryName() {
                    return categoryName;
                }

                public int getIsVisible() {
                    return isVisible;
                }

                public int getChapterNum() {
                    return chapterNum;
                }

                public int getSectionNum() {
                    return sectionNum;
                }

                public List<ChapterListBean> getChapterList() {
                    return chapterList;
                }

                /**
                 * The chapter level holds only its id, its name and its section list, with no
                 * counts of its own.
                 */
                public static class ChapterListBean {

                    private int chapterId;
                    private String chapterName;
                    private List<SectionListBean> sectionList;

                    public int getChapterId() {
                        return chapterId;
                    }

                    public String getChapterName() {
                        return chapterName;
                    }

                    public List<SectionListBean> getSectionList() {
                        return sectionList;
                    }

                    /**
                     * The leaf of the tree: one section with its media links and timing numbers.
                     */
                    public static class SectionListBean {

                        private int id;
                        private String sectionName;
                        private String sectionVideoUrl2;
                        /**
                         * sectionVideoTimes and studyTime are plain ints with no unit conversion
                         * here; their units are whatever the payload carries.
                         */
                        private int sectionVideoTimes;
                        /**
                         * An int flag, handled the same way as isBuy: it is compared as a number,
                         * and 0 when unfilled.
                         */
                        private int isAudition;
                        private int studyTime;
                        /**
                         * A String link that stays null when the payload omits it.
                         */
                        private String sectionDocUrl;

                        public int getId() {
                            return id;
                        }

                        public String getSectionName() {
                            return sectionName;
                        }

                        public String getSectionVideoUrl2() {
                            return sectionVideoUrl2;
                        }

                        public int getSectionVideoTimes() {
                            return sectionVideoTimes;
                        }

                        public int getIsAudition() {
                            return isAudition;
                        }

                        public int getStudyTime() {
                            return studyTime;
                        }

                        public String getSectionDocUrl() {
                            return sectionDocUrl;
                        }
                    }
                }
            }
        }
    }
}
