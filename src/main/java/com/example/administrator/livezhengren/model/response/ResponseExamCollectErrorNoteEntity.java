/*
 * Holds a chapter list in which each chapter carries an id, a name, an exam count and a list of
 * sections reduced to id and name. Getters only, so absent fields read as 0 or null.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseExamCollectErrorNoteEntity extends BaseResponseEntity<List<ResponseExamCollectErrorNoteEntity.DataBean>> {

    public static class DataBean {

        private int chapterId;
        private String chapterName;
        private int chapterExamNum;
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

        public List<SectionListBean> getSectionList() {
            return sectionList;
        }

        /**
         * The sections here carry no counts, only an id and a name, unlike the same-named beans in
         * the other exam responses.
         */
        public static class SectionListBean {

            private int sectionId;
            private String sectionName;

            public int getSectionId() {
                return sectionId;
            }

            public String getSectionName() {
                return sectionName;
            }
        }
    }
}
