/*
 * Holds a flat list of error-question categories, each just an id and a name read through getters;
 * the fields stay at defaults (0, null) unless filled reflectively.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseErrorExamCategoryEntity extends BaseResponseEntity<List<ResponseErrorExamCategoryEntity.DataBean>> {

    public static class DataBean {

        private int categoryId;
        private String categoryName;

        public int getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
