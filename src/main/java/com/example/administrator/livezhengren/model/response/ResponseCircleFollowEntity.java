/*
 * Types the follow view. data carries the followed users as FollowUserListBean items, each with an
 * id, a name and a head picture. It also carries followPage, a page of posts in the PageInfoBean
 * shape from ResponseBBSEntity.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseCircleFollowEntity extends BaseResponseEntity<ResponseCircleFollowEntity.DataBean> {

    public static class DataBean {

        private List<FollowUserListBean> followUserList;
        /**
         * Reusing PageInfoBean gives each post here the same fields, setters and nested replies as
         * in ResponseBBSEntity.
         */
        private ResponseBBSEntity.DataBean.PageInfoBean followPage;

        public List<FollowUserListBean> getFollowUserList() {
            return followUserList;
        }

        public ResponseBBSEntity.DataBean.PageInfoBean getFollowPage() {
            return followPage;
        }

        public static class FollowUserListBean {

            private int id;
            private String studentName;
            private String studentHeadPic;

            public int getId() {
                return id;
            }

            public String getStudentName() {
                return studentName;
            }

            public String getStudentHeadPic() {
                return studentHeadPic;
            }
        }
    }
}
