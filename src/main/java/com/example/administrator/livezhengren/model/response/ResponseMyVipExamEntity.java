/*
 * Models the payload for a user's VIP exam material as two parallel trees. chapterList holds
 * chapters with their sections directly, and resourcesList holds resources, each with its own
 * chapters and sections. Both trees end in section records that carry an id, a name and three
 * counters. The section types at the two depths are separate classes with identical fields, so a
 * value from one tree cannot be assigned to the other without copying. Every member is a getter
 * over a private field.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

/**
 * The payload is one DataBean object rather than a list.
 */
public class ResponseMyVipExamEntity extends BaseResponseEntity<ResponseMyVipExamEntity.DataBean> {

    public static class DataBean {

        /**
         * Either list is null if the source never fills it, since no initializer creates an empty
         * list.
         */
        private List<ResourcesListBean> resourcesList;
        private List<ChapterListBean> chapterList;

        public List<ResourcesListBean> getResourcesList() {
            return resourcesList;
        }

        public List<ChapterListBean> getChapterList() {
            return chapterList;
        }

        /**
         * Top-level chapter node; chapterType is an int code whose meaning is not defined here.
         */
        public static class ChapterListBean {

            private String chapterName;
            private int chapterType;
            private List<SectionListBean> sectionList;

            public String getChapterName() {
                return chapterName;
            }

            public int getChapterType() {
                return chapterType;
            }

            public List<SectionListBean> getSectionList() {
                return sectionList;
            }

            /**
             * Leaf record. sectionExamNum, sectionExamTimes and sectionRankNum are primitive ints,
             * so an absent value reads as 0 and cannot be told apart from a real zero.
             */
            public static class SectionListBean {

                private int sectionId;
                private String sectionName;
                private int sectionExamNum;
                private int sectionExamTimes;
                private int sectionRankNum;

                public int getSectionId() {
                    return sectionId;
                }

                public String getSectionName() {
                    return sectionName;
                }

                public int getSectionExamNum() {
                    return sectionExamNum;
                }

                public int getSectionExamTimes() {
                    return sectionExamTimes;
                }

                public int getSectionRankNum() {
                    return sectionRankNum;
                }
            }
        }

        /**
         * resourseChapterNum and testPaperNum are stored beside resourseChapters, and nothing here
         * checks that resourseChapterNum equals the size of that list.
         */
        public static class ResourcesListBean {

            private String resourseName;
            private int resourseChapterNum;
            private int testPaperNum;
            private List<ResourseChaptersBean> resourseChapters;

            public String getResourseName() {
                return resourseName;
            }

            public int getResourseChapterNum() {
                return resourseChapterNum;
            }

            public int getTestPaperNum() {
                return testPaperNum;
            }

            public List<ResourseChaptersBean> getResourseChapters() {
                return resourseChapters;
            }

            /**
             * Same shape as ChapterListBean but a distinct class, and its sections use
             * SectionListBeanX instead.
             */
            public static class ResourseChaptersBean {

                private String chapterName;
                private int chapterType;
                private List<SectionListBeanX> sectionList;

                public String getChapterName() {
                    return chapterName;
                }

                public int getChapterType() {
                    return chapterType;
                }

                public List<SectionListBeanX> getSectionList() {
                    return sectionList;
                }

                /**
                 * Holds the same fields as ChapterListBean.SectionListBean under another name.
                 * Java gives the two no common type beyond Object, so code walking both trees
                 * needs separate handling or a conversion.
                 */
                public static class SectionListBeanX {

                    private int sectionId;
                    private String sectionName;
                    private int sectionExamNum;
                    private int sectionExamTimes;
                    private int sectionRankNum;

                    public int getSectionId() {
                        return sectionId;
                    }

                    public String getSectionName() {
                        return sectionName;
                    }

                    public int getSectionExamNum() {
                        return sectionExamNum;
                    }

                    public int getSectionExamTimes() {
                        return sectionExamTimes;
                    }

                    public int getSectionRankNum() {
                        return sectionRankNum;
                    }
                }
            }
        }
    }
}
