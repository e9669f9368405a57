/*
 * Holds one page of exam notes: a list of ListBean summaries and a pages count. Everything is read
 * through getters except setIsBuy, and fields keep defaults unless filled reflectively.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseExamNoteListEntity extends BaseResponseEntity<ResponseExamNoteListEntity.DataBean> {

    public static class DataBean {

        private List<ListBean> list;
        /**
         * A stored total that reads 0 both when unset and when sent as 0; nothing here checks it
         * against the list size.
         */
        private int pages;

        public List<ListBean> getList() {
            return list;
        }

        public int getPages() {
            return pages;
        }

        /**
         * The summary of one note; it shares several field names with
         * ResponseExamNoteDetailEntity.ExamNoteBean but is a separate type, so one cannot stand in
         * for the other.
         */
        public static class ListBean {

            private int id;
            private String title;
            private String introductions;
            private int isEssence;
            private int isBuy;
            private int price;
            private int totalCount;
            private int basicNum;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getIntroductions() {
                return introductions;
            }

            public int getIsEssence() {
                return isEssence;
            }

            public int getIsBuy() {
                return isBuy;
            }

            /**
             * Changes the flag on an item in place; because getList returns the stored list, every
             * holder of that list sees the change.
             */
            public void setIsBuy(int isBuy) {
                this.isBuy = isBuy;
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
        }
    }
}
