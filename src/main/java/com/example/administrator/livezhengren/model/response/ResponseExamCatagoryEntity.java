/*
 * Holds a flat list of exam categories, each with an id, a name, note text and a picture string.
 * Getters only, so the beans are read-only to callers, and an absent field reads as 0 or null.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseExamCatagoryEntity extends BaseResponseEntity<List<ResponseExamCatagoryEntity.DataBean>> {

    public static class DataBean {

        private int categoryId;
        private String categoryName;
        private String categoryNote;
        private String categoryPic;

        public int getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCategoryNote() {
            return categoryNote;
        }

        public String getCategoryPic() {
            return categoryPic;
        }
    }
}
