/*
 * Lists activities, each with an id, a title, a description, a picture, a detail page address and
 * an isAppoint flag.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseSubSchoolActiveEntity extends BaseResponseEntity<List<ResponseSubSchoolActiveEntity.DataBean>> {

    public static class DataBean {

        private int id;
        private String title;
        private String description;
        private String pic;
        private String detailUrl;
        /**
         * isAppoint is an int rather than a boolean, so callers compare it against a code; nothing
         * here limits it to 0 or 1.
         */
        private int isAppoint;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getPic() {
            return pic;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public int getIsAppoint() {
            return isAppoint;
        }
    }
}
