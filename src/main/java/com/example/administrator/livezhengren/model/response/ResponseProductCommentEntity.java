/*
 * Lists the comments on a product. Each entry gives the commenter's name and head picture, the
 * comment text, an int rating and a creation time kept as a string.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseProductCommentEntity extends BaseResponseEntity<List<ResponseProductCommentEntity.DataBean>> {

    public static class DataBean {

        private String studentName;
        private String studentHeadPic;
        private String appraiseContent;
        /**
         * No range check is applied to the rating; a missing value reads as 0.
         */
        private int appraiseRating;
        private String createtime;

        public String getStudentName() {
            return studentName;
        }

        public String getStudentHeadPic() {
            return studentHeadPic;
        }

        public String getAppraiseContent() {
            return appraiseContent;
        }

        public int getAppraiseRating() {
            return appraiseRating;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
