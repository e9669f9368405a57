/*
 * Holds exam study records as a three-level tree of days, chapters and sections, where each
 * section carries a score, an attempt count and a rank. The payload type given to
 * BaseResponseEntity is List<DataBean>, so the data is a list rather than one object, and a reader
 * walks date, then chapterList, then sectionList.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseExamStudyRecordEntity extends BaseResponseEntity<List<ResponseExamStudyRecordEntity.DataBean>> {

    public static class DataBean {

        private String date;
        /**
         * No constructor or setter here assigns this list, so it stays null until something
         * outside the class writes it, and callers should check it before iterating.
         */
        private List<ChapterListBean> chapterList;

        public String getDate() {
            return date;
        }

        public List<ChapterListBean> getChapterList() {
            return chapterList;
        }

        public static class ChapterListBean {

            private String chapterName;
            private List<SectionListBean> sectionList;

            public String getChapterName() {
                return chapterName;
            }

            public List<SectionListBean> getSectionList() {
                return sectionList;
            }

            public static class SectionListBean {

                private int sectionId;
                private String sectionName;
                private int sectionExamScore;
                private int sectionExamTimes;
                private int sectionRankNum;

                public int getSectionId() {
                    return sectionId;
                }

                public String getSectionName() {
                    return sectionName;
                }

                public int getSectionExamScore() {
                    return sectionExamScore;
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
