/*
 * Holds an exam history payload in two parts. sectionHistory is one chapter with its sections'
 * finished and exam counts. onlineHistory is a list of past attempts, each with time text, chapter
 * and section names, a score, an attempt count, a rank and a section id. Getters only, so values
 * keep defaults unless filled reflectively.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseExamMainRecordEntity extends BaseResponseEntity<ResponseExamMainRecordEntity.DataBean> {

    public static class DataBean {

        /**
         * A single object, not a list, so callers must check it for null before calling
         * getSectionList().
         */
        private SectionHistoryBean sectionHistory;
        private List<OnlineHistoryBean> onlineHistory;

        public SectionHistoryBean getSectionHistory() {
            return sectionHistory;
        }

        public List<OnlineHistoryBean> getOnlineHistory() {
            return onlineHistory;
        }

        public static class OnlineHistoryBean {

            /**
             * Preformatted text; nothing here parses it into a time.
             */
            private String timeDesc;
            private String chapterName;
            private String sectionName;
            /**
             * The score, attempt count and rank are separate ints, with no relation derived
             * between them here.
             */
            private int sectionExamScore;
            private int sectionExamTimes;
            private int sectionRankNum;
            /**
             * The attempt's only numeric link to a section; its chapter is given by name alone.
             */
            private int sectionId;

            public String getTimeDesc() {
                return timeDesc;
            }

            public String getChapterName() {
                return chapterName;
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

            public int getSectionId() {
                return sectionId;
            }
        }

        public static class SectionHistoryBean {

            private String chapterName;
            private List<SectionListBean> sectionList;

            public String getChapterName() {
                return chapterName;
            }

            public List<SectionListBean> getSectionList() {
                return sectionList;
            }

            /**
             * Same fields as the section bean in ResponseExamChapterSectionEntity, with the two
             * counts in the other order, yet it is a distinct type.
             */
            public static class SectionListBean {

                private int sectionId;
                private String sectionName;
                private int sectionFinishedNum;
                private int sectionExamNum;

                public int getSectionId() {
                    return sectionId;
                }

                public String getSectionName() {
                    return sectionName;
                }

                public int getSectionFinishedNum() {
                    return sectionFinishedNum;
                }

                public int getSectionExamNum() {
                    return sectionExamNum;
                }
            }
        }
    }
}
