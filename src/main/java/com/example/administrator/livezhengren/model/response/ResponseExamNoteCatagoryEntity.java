/*
 * Holds a list of exam-note categories, each an id and a name. Unlike the other response beans
 * here, it has setters, so callers can change or build a category in code after it is read.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseExamNoteCatagoryEntity extends BaseResponseEntity<List<ResponseExamNoteCatagoryEntity.DataBean>> {

    public static class DataBean {

        private int categoryId;
        private String categoryName;

        public int getCategoryId() {
            return categoryId;
        }

        /**
         * The setter has no checks, so any int, including 0 or a negative, is stored.
         */
        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }
}
