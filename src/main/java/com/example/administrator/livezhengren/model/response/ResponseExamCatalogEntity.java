/*
 * Holds an exam catalog of chapters with nested sections. Each chapter carries its id, name, two
 * counters and its sections; each section carries its own counter and a rank number. Getters only,
 * so values stay at defaults unless filled reflectively.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseExamCatalogEntity extends BaseResponseEntity<List<ResponseExamCatalogEntity.DataBean>> {

    public static class DataBean {

        private int chapterId;
        private String chapterName;
        /**
         * These counts are stored, not summed from sectionList here, so the chapter count need not
         * equal the sum of its sections' counts.
         */
        private int chapterExamNumIncludeChild;
        private int chapterExamTimes;
        private List<SectionListBean> sectionList;

        public int getChapterId() {
            return chapterId;
        }

        public String getChapterName() {
            return chapterName;
        }

        public int getChapterExamNumIncludeChild() {
            return chapterExamNumIncludeChild;
        }

        public int getChapterExamTimes() {
            return chapterExamTimes;
        }

        public List<SectionListBean> getSectionList() {
            return sectionList;
        }

        public static class SectionListBean {

            private int sectionId;
            private String sectionName;
            private int sectionExamNumIncludeChild;
            /**
             * A plain int; 0 is both the default and a value the payload could send, so an absent
             * rank cannot be told apart from a rank of 0.
             */
            private int sectionRankNum;

            public int getSectionId() {
                return sectionId;
            }

            public String getSectionName() {
                return sectionName;
            }

            public int getSectionExamNumIncludeChild() {
                return sectionExamNumIncludeChild;
            }

            public int getSectionRankNum() {
                return sectionRankNum;
            }
        }
    }
}
