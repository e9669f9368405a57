/*
 * Holds one exam note plus a list of notes, both typed as ExamNoteBean, so the single note and the
 * list items share fields and handling. Everything is read through getters except setIsBuy.
 * setIsBuy lets callers change the purchase flag on a bean they already hold without re-reading
 * the response. Other fields keep defaults unless filled reflectively.
 */
package com.example.administrator.livezhengren.model.response;

import java.io.Serializable;
import java.util.List;

public class ResponseExamNoteDetailEntity extends BaseResponseEntity<ResponseExamNoteDetailEntity.DataBean> {

    public static class DataBean {

        private ExamNoteBean examNote;
        /**
         * The same bean type as examNote, so code that draws one can also draw the other.
         */
        private List<ExamNoteBean> examNoteList;

        public ExamNoteBean getExamNote() {
            return examNote;
        }

        public List<ExamNoteBean> getExamNoteList() {
            return examNoteList;
        }

        /**
         * Serializable, so a note bean can go through Java serialization; its fields are all
         * String or int, which need no extra handling to serialize.
         */
        public static class ExamNoteBean implements Serializable {

            private int id;
            private String title;
            private String introductions;
            /**
             * An int, unlike the float prices in the class responses; no conversion is done here.
             */
            private int price;
            /**
             * totalCount and basicNum are separate stored ints, and no sum is made here.
             */
            private int totalCount;
            private int basicNum;
            private int isBuy;
            private int isEssence;
            private String createTime;
            private String shareUrl;
            private String url;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getIntroductions() {
                return introductions;
            }

            public int getPrice() {
                return price;
            }

            public int getTotalCount() {
                return totalCount;
            }

            public int getBasicNum() {
                return basicNum;
            }

            public int getIsBuy() {
                return isBuy;
            }

            /**
             * The only mutable field; nothing else in the bean changes along with it.
             */
            public void setIsBuy(int isBuy) {
                this.isBuy = isBuy;
            }

            public int getIsEssence() {
                return isEssence;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
