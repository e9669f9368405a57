/*
 * Types one page of posts together with one student's profile. data holds a StudentInfo with
 * follow and fan counts, and a PageInfoBean whose list carries the posts and whose pages gives the
 * page total. Each post embeds its replies as ResponseBBSCommentEntity list items.
 * ResponseCircleFollowEntity reuses PageInfoBean for its followPage, so both answers share one
 * post shape.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseBBSEntity extends BaseResponseEntity<ResponseBBSEntity.DataBean> {

    public static class DataBean {

        private StudentInfo student;
        private PageInfoBean pageInfo;

        public StudentInfo getStudent() {
            return student;
        }

        public PageInfoBean getPageInfo() {
            return pageInfo;
        }

        /**
         * Profile of the shown student. isFollow is an int rather than a boolean, and it has no
         * setter, so it keeps the value that arrived with the answer.
         */
        public static class StudentInfo {

            private String studentHeadPic;
            private String studentName;
            private int follow;
            private int fans;
            private int isFollow;

            public String getStudentHeadPic() {
                return studentHeadPic;
            }

            public String getStudentName() {
                return studentName;
            }

            public int getFollow() {
                return follow;
            }

            public int getFans() {
                return fans;
            }

            public int getIsFollow() {
                return isFollow;
            }
        }

        /**
         * Shared page shape: list is one page of posts and pages is the page total. Any field
         * added here also appears in the follow response.
         */
        public static class PageInfoBean {

            private List<ListBean> list;
            private int pages;

            public List<ListBean> getList() {
                return list;
            }

            public int getPages() {
                return pages;
            }

            /**
             * One post. The author, text, picture and video fields are read-only, but the five
             * count and flag fields have setters so the held item can change in place; for
             * example, setPraiseNum(getPraiseNum() + 1) together with setIsPraise alters the shown
             * post without a new request.
             */
            public static class ListBean {

                private int id;
                private int studentId;
                private String studentName;
                private String studentHeadPic;
                private String courseName;
                private String createTime;
                private String content;
                /**
                 * getPicUrls and getReplyList hand out these lists themselves, so a caller that
                 * changes a returned list changes this post.
                 */
                private List<String> picUrls;
                private String videoId;
                private String videoPic;
                private int videoDisplayType;
                private int praiseNum;
                private int isPraise;
                private int attendNum;
                private int isAttend;
                private int replyNum;
                /**
                 * Replies reuse the comment response's item type, so each reply carries the same
                 * four strings as a comment.
                 */
                private List<ResponseBBSCommentEntity.DataBean.ListBean> replyList;

                public int getId() {
                    return id;
                }

                public int getStudentId() {
                    return studentId;
                }

                public String getStudentName() {
                    return studentName;
                }

                public String getStudentHeadPic() {
                    return studentHeadPic;
                }

                public String getCourseName() {
                    return courseName;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public String getContent() {
                    return content;
                }

                public List<String> getPicUrls() {
                    return picUrls;
                }

                public String getVideoId() {
                    return videoId;
                }

                public String getVideoPic() {
                    return videoPic;
                }

                public int getVideoDisplayType() {
                    return videoDisplayType;
                }

                public int getPraiseNum() {
                    return praiseNum;
                }

                /**
                 * Nothing keeps praiseNum in step with isPraise; each setter changes only its own
                 * field.
                 */
                public void setPraiseNum(int praiseNum) {
                    this.praiseNum = praiseNum;
                }

                public int getIsPraise() {
                    return isPraise;
                }

                public void setIsPraise(int isPraise) {
                    this.isPraise = isPraise;
                }

                public int getAttendNum() {
                    return attendNum;
                }

                public void setAttendNum(int attendNum) {
                    this.attendNum = attendNum;
                }

                public int getIsAttend() {
                    return isAttend;
                }

                public void setIsAttend(int isAttend) {
                    this.isAttend = isAttend;
                }

                public int getReplyNum() {
                    return replyNum;
                }

                /**
                 * replyNum is set apart from replyList, so the count and the list length can
                 * differ, for example replyNum 5 with two replies in the list.
                 */
                public void setReplyNum(int replyNum) {
                    this.replyNum = replyNum;
                }

                public List<ResponseBBSCommentEntity.DataBean.ListBean> getReplyList() {
                    return replyList;
                }
            }
        }
    }
}
