/*
 * Holds one section's question set. The DataBean names the section and its chapter, gives a time
 * value and lists ExamListBean questions. Each question carries its title, options, answer,
 * resolution text and media links, tags, a note, and collect and right/error counters. Each
 * question also has a further examList of the same type, so questions can nest to any depth.
 * Getters only, so fields keep defaults unless filled reflectively; code walking the questions
 * must descend through getExamList() and stop on null or empty.
 */
package com.example.administrator.livezhengren.model.response;

import java.io.Serializable;
import java.util.List;

public class ResponseExamEntity extends BaseResponseEntity<ResponseExamEntity.DataBean> {

    public static class DataBean {

        private int sectionId;
        private String sectionName;
        /**
         * An int with no unit applied here.
         */
        private int sectionExamTime;
        /**
         * sectionChapter is an int and sectionChapterName a separate String; nothing here checks
         * that they agree.
         */
        private int sectionChapter;
        private String sectionChapterName;
        private List<ExamListBean> examList;

        public int getSectionId() {
            return sectionId;
        }

        public String getSectionName() {
            return sectionName;
        }

        public int getSectionExamTime() {
            return sectionExamTime;
        }

        public int getSectionChapter() {
            return sectionChapter;
        }

        public String getSectionChapterName() {
            return sectionChapterName;
        }

        public List<ExamListBean> getExamList() {
            return examList;
        }

        /**
         * One question; it refers to its own type through examList, so a question may hold
         * sub-questions shaped exactly like itself.
         */
        public static class ExamListBean {

            private int examId;
            /**
             * examType and isSingle are ints, not enums, so any value passes through unchecked.
             */
            private int examType;
            private String examTitle;
            private List<OptionListBean> optionList;
            /**
             * The answer String is held apart from optionIsRight on each option, and nothing here
             * checks that the two agree.
             */
            private String examAnswer;
            private String examResolution;
            private String examResolutionVideo;
            private String examVoiceUrl;
            private List<TagListBean> tagList;
            private String examNote;
            private int isCollect;
            private int examCollectNum;
            private int examRightNum;
            private int examErrorNum;
            /**
             * A stored int, not computed from examRightNum and examErrorNum; for example, 3 right
             * and 1 wrong would give 75 if derived, but the field holds whatever was sent.
             */
            private int rightRate;
            private int isSingle;
            /**
             * The sub-questions; null when none are sent, so a recursive walk must stop on null as
             * well as on an empty list.
             */
            private List<ExamListBean> examList;

            public int getExamId() {
                return examId;
            }

            public int getExamType() {
                return examType;
            }

            public String getExamTitle() {
                return examTitle;
            }

            public List<OptionListBean> getOptionList() {
                return optionList;
            }

            public String getExamAnswer() {
                return examAnswer;
            }

            public String getExamResolution() {
                return examResolution;
            }

            public String getExamResolutionVideo() {
                return examResolutionVideo;
            }

            public String getExamVoiceUrl() {
                return examVoiceUrl;
            }

            public List<TagListBean> getTagList() {
                return tagList;
            }

            public String getExamNote() {
                return examNote;
            }

            public int getIsCollect() {
                return isCollect;
            }

            public int getExamCollectNum() {
                return examCollectNum;
            }

            public int getExamRightNum() {
                return examRightNum;
            }

            public int getExamErrorNum() {
                return examErrorNum;
            }

            public int getRightRate() {
                return rightRate;
            }

            public int getIsSingle() {
                return isSingle;
            }

            public List<ExamListBean> getExamList() {
                return examList;
            }

            /**
             * Serializable, unlike the ExamListBean that holds it, so option and tag beans can go
             * through Java serialization on their own while a whole question cannot.
             */
            public static class OptionListBean implements Serializable {

                private String optionName;
                /**
                 * An int flag on each option; several options may carry it, and nothing here
                 * limits it to one.
                 */
                private int optionIsRight;

                public String getOptionName() {
                    return optionName;
                }

                public int getOptionIsRight() {
                    return optionIsRight;
                }
            }

            public static class TagListBean implements Serializable {

                private String categoryName;

                public String getCategoryName() {
                    return categoryName;
                }
            }
        }
    }
}
