/*
 * Holds a per-chapter list for error-prone questions. Each chapter DataBean carries its id, name,
 * exam count, a proportion and a list of sections. Each section has its own exam and finished
 * counts. Getters only, so fields keep defaults unless filled reflectively.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseEasyErrorEntity extends BaseResponseEntity<List<ResponseEasyErrorEntity.DataBean>> {

    public static class DataBean {

        private int chapterId;
        private String chapterName;
        private int chapterExamNum;
        /**
         * Held as an int, so the proportion arrives already scaled to a whole number; no scaling
         * is done here.
         */
        private int chapterExamProportion;
        private List<SectionListBean> sectionList;

        public int getChapterId() {
            return chapterId;
        }

        public String getChapterName() {
            return chapterName;
        }

        public int getChapterExamNum() {
            return chapterExamNum;
        }

        public int getChapterExamProportion() {
            return chapterExamProportion;
        }

        public List<SectionListBean> getSectionList() {
            return sectionList;
        }

        public static class SectionListBean {

            private int sectionId;
            private String sectionName;
            private int sectionExamNum;
            /**
             * sectionFinishedNum and sectionExamNum are separate ints; a ratio such as 3 of 10
             * must be computed by callers, who also need to guard against sectionExamNum being 0.
             */
            private int sectionFinishedNum;

            public int getSectionId() {
                return sectionId;
            }

            public String getSectionName() {
                return sectionName;
            }

            public int getSectionExamNum() {
                return sectionExamNum;
            }

            public int getSectionFinishedNum() {
                return sectionFinishedNum;
            }
        }
    }
}
